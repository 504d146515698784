package me.dorvodex.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dorvodex.fragmentactivity.HuaTiActivity;

/**
 * The main screen: one tab for each top-level screen that no other screen opens.
 */
public class MainActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		addTab("话题", HuaTiActivity.class);
		addTab("设置", SettingActivity.class);
		addTab("今日热搜", TodayMostActivity.class);
	}

	private void addTab(String label, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, screen)));
	}
}
