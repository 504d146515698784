package com.dorvodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.dorvodex.database.orm.SaveImageInfo;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.dorvodex.app.Util;

/**
 * Saving pictures to the gallery, and the flags that gate ads and the "install an app first" prompt.
 */
public class FileUtil {
	/**
	 * All three flags share this one private preferences file. Another name here would read the
	 * defaults instead of the stored values.
	 */
	private static final String PREFERENCE = "preference";

	/**
	 * Saves the picture into the image folder, has the media scanner add it to the gallery and
	 * records it as a SaveImageInfo row (key and path: the saved file).
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// The file is named by the current time in milliseconds.
		File file = new File(FileUtils.getImageFilePath(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// 100 is the highest JPEG quality.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.d("CUI", "save image failed: " + e);
			// When the write fails, nothing is scanned and no row is recorded.
			return;
		}
		// With a null MIME type the scanner infers the type from the ".jpg" extension. The null
		// callback means nothing is told when the scan finishes.
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		SaveImageInfo info = new SaveImageInfo();
		info.setImageBigUrl(Uri.fromFile(file).toString());
		info.setImageBigPath(file.getAbsolutePath());
		info.setDate(Util.getCurrentTime());
		SaveImageInfo.setSaveImageInfo(info);
	}

	/**
	 * Whether ads and the app-install prompt are shown; on unless turned off.
	 */
	public static boolean getIsAppVisible(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("isAppVisible", true);
	}

	/**
	 * Whether a recommended app has been installed.
	 */
	public static boolean getIsDownload(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("isDownload", false);
	}

	public static void setIsDownload(boolean isDownload, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
		editor.putBoolean("isDownload", isDownload);
		// commit writes synchronously and blocks until the value is on disk.
		editor.commit();
	}
}
