package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu's push SDK, which no registry serves: no push service is started.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("CUI", "push not started, api_key " + apiKey);
	}

	public static void activityStoped(Context context) {
	}
}
