package cn.bmob.v3.datatype;

import android.content.Context;
import android.net.Uri;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Replacement of the Bmob file: uploading copies the file into the store's "files" folder, and
 * its URL is then that copy's file: URL.
 */
public class BmobFile {
	private File file;
	private String fileUrl;

	public BmobFile(File file) {
		this.file = file;
	}

	public void uploadblock(final Context context, final UploadFileListener listener) {
		LocalStore.post(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(LocalStore.dir(context), "files");
					dir.mkdirs();
					File copy = new File(dir, LocalStore.newId() + "_" + file.getName());
					OutputStream out = new FileOutputStream(copy);
					try {
						out.write(LocalStore.read(new FileInputStream(file)));
					} finally {
						out.close();
					}
					fileUrl = Uri.fromFile(copy).toString();
				} catch (Exception e) {
					listener.onFailure(500, e.toString());
					return;
				}
				listener.onSuccess();
			}
		});
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
