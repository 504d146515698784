package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu's analytics SDK, which no registry serves: page and event calls are only
 * logged.
 */
public class StatService {

	/**
	 * Not even logged here, while Baidu's SDK records the page start.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.d("CUI", "event " + eventId + " " + label);
	}
}
