/*
 * Image helpers that shrink photo files into rotated JPEG copies on external storage, plus a few
 * device checks. modifyPic reads the EXIF rotation with readPictureDegree and passes the source
 * path to createImageThumbnail. That method decodes at one tenth size through getBitmapByPath,
 * fits the result in a square with scaleImageSize, scales and rotates it with zoomBitmap, and
 * writes it through saveImageToSD. getKernelVersion parses /proc/version, and ifNeedSaveCrop
 * matches that text against fixed kernel strings; NeedoutPutXY checks the phone model.
 */
package me.dorvodex.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class BitmapUtils {
	/**
	 * Absolute folder path, with a trailing slash, that Makedir creates; it is a different folder
	 * from the one modifyPic writes to.
	 */
	public final static String FILE_SAVEPATH = "/sdcard/mobileshow/photo/";

	/**
	 * Shrinks both sides by one factor so the longer side equals square_size, keeping the aspect
	 * ratio; e.g. 400x300 with 200 gives ratio 0.5 and 200x150, with fractions truncated. If both
	 * sides already fit, the same array comes back unchanged and is never enlarged.
	 */
	public static int[] scaleImageSize(int[] img_size, int square_size) {
		if (img_size[0] > square_size || img_size[1] > square_size) {
			double ratio = ((double) square_size)
					/ Math.max(img_size[0], img_size[1]);
			img_size = new int[] { (int) (img_size[0] * ratio),
					(int) (img_size[1] * ratio) };
		}
		return img_size;
	}

	/**
	 * Returns false only when external storage is not mounted and true otherwise; when the folder
	 * is absent it is created along with any missing parents.
	 */
	public static boolean Makedir() {
		boolean makedir = true;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File savedir = new File(FILE_SAVEPATH);

			if (!savedir.exists()) {
				savedir.mkdirs();
				makedir = true;
			}
		} else {
			makedir = false;
		}
		return makedir;
	}

	/**
	 * Scales to exactly w by h, then rotates by angle; e.g. 400x300 to 200x150 uses factors 0.5
	 * and 0.5, and at 90 degrees the result is 150x200. A null bitmap gives null.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h, int angle) {
		Bitmap newbmp = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			matrix.postScale(scaleWidht, scaleHeight);
			matrix.postRotate(angle);
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		}
		return newbmp;
	}

	/**
	 * Writes a downsized, EXIF-corrected JPEG of imgpath under a timestamped diy_ name and returns
	 * that path. If imgpath cannot be decoded, imgpath itself is returned. An IOException while
	 * writing is only printed, so the new path is still returned.
	 */
	public static String modifyPic(String imgpath, Context context, int size) {
		String file_sec = DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";

		String filePath = Environment.getExternalStorageDirectory()
				+ "/photo_mobileshow";
		File save_photo_file = new File(filePath);
		if (!save_photo_file.exists()) {
			save_photo_file.mkdir();
		}

		String fileName = "/sdcard/photo_mobileshow/diy_" + file_sec;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

		// 压缩图片尺寸，10则宽和高均缩小为原图像的1/10
		bitmapOptions.inSampleSize = 10;

		File file = new File(imgpath);
		// BitmapFactory ignores EXIF orientation, so the angle is read separately and applied by
		// rotation.
		int degree = readPictureDegree(file.getAbsolutePath());
		Bitmap bitmap = BitmapFactory.decodeFile(imgpath, bitmapOptions);
		if (bitmap != null) {
			// createImageThumbnail decodes imgpath again from disk, so it receives the path and
			// degree rather than this bitmap.
			bitmap = rotaingImageView(degree, bitmap);

			try {
				// 100 is the JPEG quality given to saveImageToSD; size is the square bound.
				int ratio = 100;
				BitmapUtils.createImageThumbnail(context, imgpath, fileName,
						size, ratio, degree);

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			fileName = imgpath;
		}
		return fileName;
	}

	/**
	 * Compresses to JPEG in memory, then writes the bytes to filePath, replacing any file there. A
	 * null bitmap writes nothing, but the 300 ms sleep still runs and filePath is still returned.
	 */
	public static String saveImageToSD(String filePath, Bitmap bitmap,
			int quality) throws IOException {

		if (bitmap != null) {
			FileOutputStream fos = new FileOutputStream(filePath);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			byte[] bytes = stream.toByteArray();
			fos.write(bytes);
			fos.close();
		}
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * E.g. a 4000x3000 photo decodes at 400x300 with inSampleSize 10; square_size 200 gives
	 * 200x150, then zoomBitmap rotates by angle and the JPEG goes to thumbfilePath. If decoding
	 * fails, nothing is written and no exception is raised.
	 */
	public static void createImageThumbnail(Context context,
			String largeImagePath, String thumbfilePath, int square_size,
			int quality, int angle) throws IOException {
		Log.v("createImageThumbnail", "started");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 10;

		Bitmap cur_bitmap = getBitmapByPath(largeImagePath, opts);
		if (cur_bitmap != null) {
			int[] cur_img_size = { cur_bitmap.getWidth(), cur_bitmap.getHeight() };
			int[] new_img_size = scaleImageSize(cur_img_size, square_size);
			Bitmap thb_bitmap = zoomBitmap(cur_bitmap, new_img_size[0],
					new_img_size[1], angle);
			saveImageToSD(thumbfilePath, thb_bitmap, quality);
		}
	}

	/**
	 * Decodes a file through a stream with the given options; a missing file or an
	 * OutOfMemoryError is logged and yields null. When the file is missing, fis is still null, so
	 * the close call throws and the inner catch logs that.
	 */
	public static Bitmap getBitmapByPath(String filePath,
			BitmapFactory.Options opts) {

		Bitmap bitmap = null;
		FileInputStream fis = null;
		File file;
		try {
			file = new File(filePath);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.v("JXDIY", "FileNotFoundException" + e.getMessage());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.v("JXDIY", "OutOfMemoryError" + e.getMessage());
		} finally {
			try {
				fis.close();
			} catch (Exception ee) {

				Log.v("JXDIY", "Exception" + ee.getMessage());
			}
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees 0, 90, 180 or 270; a missing tag, any
	 * other value such as a mirrored one, or an IOException gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotation only, with no scaling: 90 or 270 swaps the sides, so 400x300 becomes 300x400.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizedBitmap;
	}

	public static String getKernelVersion() {
		String strRet = null;
		try {
			Process localProcess = Runtime.getRuntime().exec(
					"cat /proc/version");
			InputStream outs = localProcess.getInputStream();
			InputStreamReader isrout = new InputStreamReader(outs);
			BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
			String result = "";
			while ((result = brout.readLine()) != null) {
				String keyword = "version ";
				int index = result.indexOf(keyword);
				result = result.substring(index + keyword.length());
				index = result.indexOf("(gcc ");
				strRet = result.substring(0, index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRet;
	}

	/**
	 * True only when DeviceInfo.getPhoneModel returns one fixed model string; a null model gives
	 * false because equals is called on the literal.
	 */
	public static boolean NeedoutPutXY() {
		boolean bRet = false;
		String PhoneModel = DeviceInfo.getPhoneModel();
		if ("ME525".equals(PhoneModel)) {
			bRet = true;
		}
		return bRet;
	}

	public static boolean ifNeedSaveCrop() {
		boolean bRet = false;

		String KernelVersion = getKernelVersion();
		// getKernelVersion returns null when no version is read: no such kernel then.
		if (KernelVersion == null) {
			bRet = false;
		} else if (KernelVersion.contains("2.6.32.9")) {
			bRet = true;
		} else if (KernelVersion.contains("prodcm@zch68")) {
			bRet = true;
		}

		return bRet;
	}

	public static boolean isFileExist(String path) {
		File f = new File(path);
		return f.exists();
	}
}
