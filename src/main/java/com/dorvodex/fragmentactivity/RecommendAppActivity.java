/*
 * Shows a list of app entries loaded from the "apks" table, newest first. onCreate builds the
 * image options and wires the list to an AppAdapter over the infos list and the progressViews and
 * useViews maps. It also registers a package-added receiver and calls getApk. getApk's callback
 * appends parsed AppInfo rows to infos and notifies the adapter, so the adapter and this activity
 * share one list. onDestroy unregisters the receiver that onCreate registered.
 */
package com.dorvodex.fragmentactivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindCallback;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorvodex.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dorvodex.adapter.AppAdapter;

import org.json.JSONArray;

public class RecommendAppActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

	private Animation operatingAnim;

	ImageView loading;

	private Animation imageoperatingAnim;

	private AppAdapter adapter;

	private ListView lv;

	private ImageButton back;

	private View footerview;

	private TextView title;

	/**
	 * Page size passed to getApps when the list is scrolled to its end.
	 */
	private int request_count = 10;

	private TextView notConnectNetwork;

	private List<AppInfo> infos;

	/**
	 * Both flags gate the bottom-of-list load in onScrollStateChanged; isDownloading is set to
	 * true once that load is started.
	 */
	private boolean isFinished = false;
	private boolean isDownloading = false;
	
	private ProgressBar app_detail_progress;

	private  int selectedPosition;
	private Button app_detail_use;
	private ImageView download;
	private TextView temp_ring_disc;
	private Dialog dialog;
	private TextView progress_text;
	/**
	 * Set by onScroll as firstVisibleItem + visibleItemCount - 1. For example, first item 3 with 5
	 * visible gives 7.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int currentPosition = -1;
	DisplayImageOptions options;
	/**
	 * Both maps are passed into AppAdapter, so the adapter and this activity hold the same
	 * instances.
	 */
	private HashMap<Integer, ProgressBar> progressViews = new HashMap<Integer, ProgressBar>();
	private HashMap<Integer, Button> useViews = new HashMap<Integer, Button>();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apps);
		// Each image shows the deep_red colour while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, decoded as RGB_565 and drawn with rounded
		// corners of radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.deep_red)
				.showImageForEmptyUri(R.color.deep_red)
				.showImageOnFail(R.color.deep_red).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		infos = new ArrayList<AppInfo>();
		lv = (ListView) findViewById(R.id.altlas_lv);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("应用下载");
		// 判断是否为空
		if (adapter == null) {
			// The adapter wraps the same infos list that getApk later fills, so
			// notifyDataSetChanged is enough to show new rows.
			adapter = new AppAdapter(this, infos, progressViews, useViews);
			lv.setAdapter(adapter); // 设置适配器
		} else
			adapter.notifyDataSetChanged();
		installedReceiver = new InstallAppReceiver();
		IntentFilter install = new IntentFilter();
		install.addAction(Intent.ACTION_PACKAGE_ADDED);
		// The package data scheme is needed because ACTION_PACKAGE_ADDED broadcasts carry a
		// package: URI; without it the filter would match nothing.
		install.addDataScheme("package");
		registerReceiver(installedReceiver, install);
		getApk();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void getApps(final int offset, int range) {
	}
	
	InstallAppReceiver installedReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver call made in onCreate so the receiver does not outlive the
		// activity.
		if (installedReceiver != null)
		unregisterReceiver(installedReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		// Back is the only view given this listener, so any click here finishes the activity.
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The bottom is reached when the last visible position equals the list's last
			// position. For example, with 10 rows and position 9 visible, the next load starts at
			// offset 10.
			if (view.getLastVisiblePosition() == (view.getCount() - 1))// 判断是否滚动到底部
				if (!isFinished && !isDownloading) {
					// The offset is adapter.getCount(), the number of rows already loaded, so the
					// next page continues after them.
					getApps(adapter.getCount(), request_count);
					Log.d("CUI", "bottom----");
					isDownloading = true;
				}
		}

	}
	
	void getApk() {
		BmobQuery query = new BmobQuery("apks");
		// "-createdAt" sorts by creation time in descending order, newest first.
		query.order("-createdAt");
		query.findObjects(RecommendAppActivity.this, new FindCallback() {
			
			@Override
			public void onSuccess(JSONArray obj) {
				// A null or empty result changes nothing. Otherwise fastjson parses the rows into
				// AppInfo objects, which are appended to whatever infos already holds rather than
				// replacing it.
				if (null != obj && obj.length() > 0) {
					Log.d("CUI", "obj:" + obj.toString());
					infos.addAll(JSON.parseArray(obj.toString(), AppInfo.class));
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				// A failure only logs the error code, and the list stays as it was.
				Log.d("CUI", "arg0:" + arg0);
				
			}
		});
	}
}
