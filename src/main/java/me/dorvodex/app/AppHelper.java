/*
 * Holds static UI state captured from an activity by initAppInfo: resources, the current activity,
 * the main thread id, a Handler, and the display density. RunRunnable and the dp/px converters
 * depend on those values, so initAppInfo must run first, on the main thread.
 */
package me.dorvodex.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class AppHelper
{
	public static Resources Resource;
	public static Activity CurrentActivity;

	public static final String ApplicationName = "www.appname.example";
	private static long MainThreadID;
	public static Handler mainHandler;
	public static Size winSizepx;

	public static Size winSizedp;
	public static float density;

	public static int densityDPI;

	public static void initAppInfo(Activity activity)
	{
		Resource = activity.getResources();
		CurrentActivity = activity;
		MainThreadID = Thread.currentThread().getId();
		// new Handler() binds to the looper of the calling thread, so posted runnables run on the
		// thread that called initAppInfo.
		mainHandler = new Handler();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		density = dm.density;
		densityDPI = dm.densityDpi;
	}

	public static void setFullScreen(Activity activity) {
		//全屏显示  
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
	public static void RunRunnable(Runnable nowRun)
	{
		// Runs the task inline on the recorded thread; from any other thread it posts the task to
		// that thread's queue.
		if (MainThreadID == Thread.currentThread().getId())
		{
			nowRun.run();
		} else
		{
			mainHandler.post(nowRun);
		}
	}

	public static void RunRunnable(Runnable nowRun, long delayMillis)
	{
		// Always posts, even from the main thread, so the task runs no sooner than the delay.
		mainHandler.postDelayed(nowRun, delayMillis);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px( float dpValue) {  
	  
		// For example, density 2.0 and 16 dp give 32 px. Before initAppInfo the density is 0, so
		// every value maps to 0.
		return Math.round(density * dpValue);  
	}  
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */ 
	public static int px2dip(float pxValue) {  
		  
		// Before initAppInfo the density is 0, so the division yields Infinity or NaN and
		// Math.round returns Integer.MAX_VALUE or 0.
		return Math.round(pxValue / density); 
	} 
	
	public static String getPhoneNumble() {
		TelephonyManager mTelephonyMgr = (TelephonyManager)CurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);   
		// Needs phone-state permission, and may return null or an empty string when the SIM does
		// not expose a number.
		return mTelephonyMgr.getLine1Number(); // 获取本机号码   
	}
	public class Size
	{
		public int width;

		public int height;

		public Size()
		{
		}

		public Size(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
	}
}
