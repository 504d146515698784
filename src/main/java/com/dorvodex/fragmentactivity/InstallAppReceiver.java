/*
 * On a package-added broadcast, marks the download flag true in FileUtil and shows a toast; other
 * actions are ignored.
 */
package com.dorvodex.fragmentactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorvodex.util.FileUtil;

public class InstallAppReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reacts to any newly installed package, since the package in the Intent data is not
		// checked.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			FileUtil.setIsDownload(true, context);
			Toast.makeText(context, "已安装成功，打开试试哦", Toast.LENGTH_LONG).show();
			Log.d("CUI","安装");	
			FileUtil.setIsDownload(true, context);
		}
	}

}
