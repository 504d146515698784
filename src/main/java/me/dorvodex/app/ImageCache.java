/*
 * Keeps two process-wide static maps shared by every caller: one from keys to Bitmaps and one from
 * keys to Activities. Entries stay strongly referenced until the matching clear method runs. A put
 * with an existing key replaces the old value, and a get for an absent key returns null.
 */
package me.dorvodex.app;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache
{
	private static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	
	private static HashMap<String, Activity> iPhotoefectActivityCache = new HashMap<String, Activity>();
	/**
	 * 存入图片缓存
	 * @param key
	 * @param bmp
	 */
	public static void put(String key, Bitmap bmp)
	{
		imageCache.put(key, bmp);
	}
	
	/**
	 * 获得图片缓存
	 * @param key
	 * @return
	 */
	public static Bitmap get(String key)
	{
		return imageCache.get(key);
	}
	
	/**
	 * 清空所有图片缓存
	 */
	public static void clear()
	{
		imageCache.clear();
	}
	
	public static void putActivity(String key, Activity activity)
	{
		iPhotoefectActivityCache.put(key, activity);
	}
	
	
	public static Activity getActivity(String key)
	{
		return iPhotoefectActivityCache.get(key);
	}
	
	public static void clearActivity()
	{
		iPhotoefectActivityCache.clear();
	}
	
}
