package me.dorvodex.app;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small helpers for the screens.
 */
public class ToolsUtils {

	/**
	 * Shows a warning dialog when neither Wi-Fi nor mobile data is connected; does nothing when one
	 * is.
	 */
	public static void showNetworkDialog(Activity activity) {
		if (App.isWifiConnected(activity) || App.isMobileConnected(activity)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("网络未连接").setMessage("请检查网络设置")
				.setPositiveButton("确定", null).show();
	}
}
