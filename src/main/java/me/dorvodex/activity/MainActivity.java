package me.dorvodex.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dorvodex.fragment.MeinvJIngxuanActivity;
import com.dorvodex.fragment.MostNewFragment;
import com.dorvodex.fragment.MyCommentActivity;
import com.dorvodex.fragment.PersonalActivity;
import com.dorvodex.fragment.ShowFragment;
import com.dorvodex.fragmentactivity.HuaTiActivity;
import com.dorvodex.fragmentactivity.RecommendFragmentActivity;

/**
 * The main screen: one tab for each top-level screen that no other screen opens.
 */
public class MainActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		// Tabs appear in the order they are added, and the first one is shown on start.
		addTab("最新", MostNewFragment.class);
		addTab("精选", MeinvJIngxuanActivity.class);
		addTab("我的", PersonalActivity.class);
		addTab("设置", SettingActivity.class);
		addTab("分类", RecommendFragmentActivity.class);
		addTab("美女秀", ShowFragment.class);
		addTab("今日热搜", TodayMostActivity.class);
		addTab("动态图", RecommendActivity.class);
		addTab("话题", HuaTiActivity.class);
		addTab("我的评论", MyCommentActivity.class);
		addTab("分析", FengxiActivity.class);
	}

	private void addTab(String label, Class<?> screen) {
		// The label is also the tab's tag. Each tab runs its screen as an embedded activity
		// started from the intent.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, screen)));
	}
}
