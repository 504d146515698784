package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Baidu's Frontia SDK application, which no registry serves: a plain Application;
 * initFrontiaApplication does nothing.
 */
public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
