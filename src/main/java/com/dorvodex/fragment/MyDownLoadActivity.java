/*
 * Shows every stored SaveImageInfo in a grid through MyDownLoadAdapter. Tapping a cell opens
 * MyDownLoadBigActicity at that cell's position, and the back view closes the screen.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.SaveImageInfo;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.MyDownLoadAdapter;

public class MyDownLoadActivity extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private Activity context;
	private List<SaveImageInfo> infos = new ArrayList<SaveImageInfo>();
	GridView gView;
	TextView footerView;
	MyDownLoadAdapter recommendAdapter;
	boolean isdownload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download);
		context = this;
		findViewById(R.id.back).setOnClickListener(this);
		gView = (GridView) findViewById(R.id.recommend_gv);
		gView.setOnItemClickListener(this);
	
		// Read once in onCreate, so images saved later only appear after the screen is reopened.
		infos = SaveImageInfo.getAll();
		recommendAdapter = new MyDownLoadAdapter(context, infos);
		gView.setAdapter(recommendAdapter);
		// The selector is transparent, so a tapped cell shows no highlight.
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置点击后颜色
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, MyDownLoadBigActicity.class);
		// The full-screen view loads its own list from SaveImageInfo.getAll, so this index selects
		// the same image only while getAll keeps the same order.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
