/*
 * Pages through every stored SaveImageInfo at full screen, starting from the position extra sent
 * by the grid. A click on the back view or the pager closes it.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.SaveImageInfo;

import java.util.List;

import me.dorvodex.adapter.MyImageDownLoadBigAdapter;
import me.dorvodex.view.HackyViewPager;

public class MyDownLoadBigActicity extends Activity implements View.OnClickListener{
	HackyViewPager viewPager;
	List<SaveImageInfo> recommendInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydownload_bigimage);
		recommendInfos = SaveImageInfo.getAll();
		// Needs the "position" extra; getExtras returns null when an intent has no extras at all.
		int positon = getIntent().getExtras().getInt("position");
		viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
		viewPager.setAdapter(new MyImageDownLoadBigAdapter(this, recommendInfos));
		viewPager.setCurrentItem(positon);
		findViewById(R.id.back).setOnClickListener(this);
		viewPager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
