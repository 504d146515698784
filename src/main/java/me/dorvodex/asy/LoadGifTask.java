/*
 * Downloads a GIF from a URL on a background thread, caches it in a meitu directory on external
 * storage and shows it in a GifImageView. The constructor sets a loading image and resolves the
 * cache directory. doInBackground returns a cached or freshly saved file path, or the "error"
 * marker. onPostExecute then runs on the UI thread and either decodes that path or shows the error
 * image.
 */
package me.dorvodex.asy;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;

import com.bengbuyuhang.meinvdashengjiao.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 下载并缓存GIF图片，然后在GifImageView中展示
 */
public class LoadGifTask extends AsyncTask<String, Void, String> {

	private GifImageView gifImageView;

	private static final String errorCode = "error";

	private String rootDir;

	public LoadGifTask(GifImageView gifImageView) {
		this.gifImageView = gifImageView;

		rootDir = getFilePath();
		gifImageView.setImageResource(R.drawable.loding);
	}

	@Override
	protected String doInBackground(String... params) {
		// 缓存文件名取整个网址（编码后），每个网址一个文件
		String urlString = params[0];

		String pathFileString = null;
		try {
			// URLEncoder turns slashes and colons into %-escapes, so each URL maps to one flat
			// file name inside rootDir.
			pathFileString = rootDir + "/" + URLEncoder.encode(urlString, "UTF-8");

			// 1. 利用 网址 检查本地
			if (new File(pathFileString).exists()) {
				// 2. 调用展示
				return pathFileString;
			}

			URL url;
			url = new URL(urlString);

			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();

			// 2. 缓存
			saveToFile(pathFileString, inStream);
		} catch (MalformedURLException e) {
			// Both failure paths return the errorCode marker, which onPostExecute compares
			// against.
			pathFileString = errorCode;
			e.printStackTrace();
		} catch (IOException e) {
			pathFileString = errorCode;
			e.printStackTrace();
		}

		return pathFileString;
	}

	@Override
	protected void onPostExecute(String filePathString) {
		super.onPostExecute(filePathString);

		// Any other string is treated as a file path, and if decoding it fails the error image is
		// shown too.
		if (filePathString.equals(errorCode)) {
			gifImageView.setImageResource(R.drawable.error);
		} else {
			GifDrawable gifFromStream;
			try {
				gifFromStream = new GifDrawable(filePathString);
				gifImageView.setImageDrawable(gifFromStream);
			} catch (Resources.NotFoundException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			} catch (IOException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		}
	}

	public void saveToFile(String fileName, InputStream in) throws IOException {
		int BUFFER_SIZE = 1024;

		byte[] buf = new byte[BUFFER_SIZE];
		BufferedInputStream bis = new BufferedInputStream(in);
		// Overwrites any partial file; if a read or write fails the streams are closed and the
		// partial file is deleted, so a later call downloads again.
		FileOutputStream fos = new FileOutputStream(fileName);
		boolean saved = false;
		try {
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			saved = true;
		} finally {
			fos.close();
			bis.close();
			if (!saved)
				new File(fileName).delete();
		}

	}

	public String getFilePath() {

		// The cache directory is fixed at meitu under the external storage root and is created
		// with any missing parents.
		String sdCardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();

		File file = new File(sdCardPathString + "/meitu");

		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getAbsolutePath();
	}

}
