/*
 * Shows one category of pictures from BeautyShowAPI in pages of getcount, as a grid over infos or
 * a list over listinfos. A flag held by App picks which view is visible and which list a click
 * indexes. onActivityCreated wires both views to this fragment and asks for the first page through
 * requestHttp only when nothing is loaded. onScrollStateChanged asks for later pages when
 * scrolling stops on the last row. The getImageInfo callback appends each page to both lists,
 * keeps a null placeholder at the end of infos while more may follow, and swaps the list's loading
 * footer for an end footer after a short page.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;
import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.app.App;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class XiaoQingxinMeinvFragment extends Fragment  implements OnItemClickListener,OnScrollListener,HttpInterface,OnClickListener {

	private GridView gView;
	RecommendAdapter recommendAdapter;
	private MostNewdAdapter listAdapter;
	private ListView lv;
	/**
	 * Grid data; while more pages may follow, its last element is a null placeholder for the
	 * footer cell, which is taken out before the next page is added.
	 */
	private ArrayList<ImageInfo> infos =new  ArrayList<ImageInfo>();
	/**
	 * List data: the same pictures with no placeholder, so its size is the number loaded and
	 * serves as the next page's start.
	 */
	private ArrayList<ImageInfo> listinfos =new  ArrayList<ImageInfo>();
	private ProgressBar pbBar;
	private Activity context;
	/**
	 * Set when a page request starts and cleared by either callback; requestHttp and the first
	 * scroll check start nothing while it is true.
	 */
	boolean isdownload = false;
	/**
	 * Page size sent as range; a page shorter than this means no more. It is static, so every
	 * instance shares it.
	 */
	private static int getcount = 12;
	private ImageButton grid_list_switch;
	  private PullToRefreshLayout mPullToRefreshLayout;
	  private View footerview;
	  private View bottom_footerview;
	  /**
	   * Set by a short or empty page; onActivityCreated reads it to pick the footer for a rebuilt
	   * list.
	   */
	  private boolean isFinished = false;
	  /**
	   * Set only by the second scroll check and cleared on success; nothing reads it to start a
	   * request.
	   */
	  private boolean isDownloading = false;
	  private boolean isLoadFinished; 
	  TextView footerView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 context = this.getActivity();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 View view = this.getView();
		 grid_list_switch = (ImageButton) view.findViewById(R.id.grid_list_switch);
		 grid_list_switch.setOnClickListener(this);
		 gView= (GridView) view.findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar = (ProgressBar) view.findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		recommendAdapter = new RecommendAdapter(context, infos);
		gView.setAdapter(recommendAdapter);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv = (ListView) view.findViewById(R.id.recomend_lv);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		 footerview = LayoutInflater.from(context).inflate(R.layout.s_photo, null);
		 bottom_footerview = LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);
		// Lists and flags outlive the view, so a rebuilt list already loaded to the end gets the
		// end footer at once. Otherwise it gets the loading footer, which the callback swaps
		// later.
		if(infos.size() > 0 && isFinished){
			lv.addFooterView(bottom_footerview);
		}else {
			lv.addFooterView(footerview);
		}
		listAdapter = new MostNewdAdapter(context, listinfos);
		lv.setAdapter(listAdapter);
		if (infos.size()<1) {
			requestHttp();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.recommend, null);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped on the last row, no short page has
		// arrived yet, and no request is pending; start is right after the pictures shown, footer
		// left out.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)&& !isLoadFinished && !isdownload) {
			// Example: after two full pages listinfos holds 24, so this asks for start 24, range
			// 12.
			getImageInfo(listinfos.size(), getcount, false);
			Log.d("CUI", "到底部了");
			isdownload = true;
		}
		
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)&& !isFinished&& !isDownloading) {
			Log.d("CUI", "bottom----");
			isDownloading = true;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on an empty grid, the grid's null placeholder cell or the list's footer row do
		// nothing.
		if (infos ==null ||  infos.size() == 0 ||  (App.isGridSwitch() ? infos.get(position) == null : position == listinfos.size())) {

		}else {
			if(App.isGridSwitch()){
				ImageInfo info = infos.get(position);
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				intent.putStringArrayListExtra("images", (ArrayList<String>)info.getBigImagesURL());
				startActivityForResult(intent, 0);
				context.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}else {
				ImageInfo info = listinfos.get(position);
				// The open is counted on the server and locally before the intent is built, so the
				// "zan" extra carries the raised number.
				BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
				info.setUseNumber(info.getUseNumber()+1);
				// The item MostNewdAdapter returns is cast to the row's View; its zan text is set
				// directly, with no notifyDataSetChanged.
				View b = (View) listAdapter.getItem(position);
				TextView UseTextView = (TextView) (b.findViewById(R.id.zan)); 
				UseTextView.setText(String.valueOf(info.getUseNumber()));
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				intent.putStringArrayListExtra("images", (ArrayList<String>)info.getBigImagesURL());
				startActivityForResult(intent, 0);
				context.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		}

	}
	/**
	 * Sends start, range and the category literal; with isrefresh true the callback replaces the
	 * grid's contents instead of appending to them.
	 */
	void getImageInfo(int start,int range,final boolean isrefresh){
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("category","小清新");
		BeautyShowAPI.getImageInfoByCategory(params,
				new ImageInfoAsyncHttpResponse() {
					@Override
					public void onSuccess(List<ImageInfo> tempinfos) {
						isdownload = false;
						if (!isrefresh) {
							// When the previous full page left its null placeholder at the end, it
							// is taken out before the new pictures go in.
							if (recommendAdapter.isFooterViewEnable())
								infos.remove(infos.get(infos.size()-1));
							if (tempinfos.size()< getcount) { // 当返回的数据数量少于申请的数量时，设置加载完成标志
								isLoadFinished = true;
								infos.addAll(tempinfos);
								recommendAdapter.setFootreViewEnable(false);
								recommendAdapter.notifyDataSetChanged();
							}else {
								// A full page may have more behind it: the pictures go in, then a
								// null placeholder for the footer cell.
								infos.addAll(tempinfos);
								recommendAdapter.notifyDataSetChanged();
								infos.add(null);
								recommendAdapter.setFootreViewEnable(true);
								Log.d("CUI", "DDDDDDD");
							}
						}else {
							infos.clear();
							infos.addAll(tempinfos);
							recommendAdapter.notifyDataSetChanged();
						}

						pbBar.setVisibility(View.INVISIBLE);
						isDownloading = false; // 表明本次加载完毕
						// Example: a page of 7 when 12 were asked for sets isFinished and swaps
						// the loading footer for the end footer; a page of 12 leaves the loading
						// footer.
						if (tempinfos == null || tempinfos.size() == 0) {
							isFinished = true; // 表明加载完成
							lv.removeFooterView(footerview); // 移除默认Footer View
							lv.addFooterView(bottom_footerview); // 添加加载完成Footer View
						}else if (tempinfos.size()< getcount) {
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						}
						listinfos.addAll(tempinfos);
						listAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailed(String info) {
						// The spinner stops and the next stop at the bottom asks again; a still-empty page
						// is asked for again through requestHttp after a pause, not at once.
						isdownload = false;
						pbBar.setVisibility(View.INVISIBLE);
						// Runs after 3000 ms; requestHttp does nothing once infos holds pictures,
						// so only a failed first page is retried this way.
						pbBar.postDelayed(new Runnable() {
							@Override
							public void run() {
								requestHttp();
							}
						}, 3000);
					}
				});
	}
	@Override
	public void requestHttp() {
		if (infos != null) {
			// A first page still on its way is not asked for again.
			if (infos.size() == 0 && !isdownload) {
				getImageInfo(0, getcount,false);
				isdownload = true;
				Log.d("CUI", "RE:"+this);
				// The spinner shows only for the first page; either callback hides it.
				pbBar.setVisibility(View.VISIBLE);
			}
		}
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.grid_list_switch:
			// App holds the flag, not this fragment, so WeimeiMeinvFragment's click handling reads
			// the same value.
			if(App.isGridSwitch()){
				grid_list_switch.setImageResource(R.drawable.listview_select);
				App.setGridSwitch(false);
				gView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}else {
				grid_list_switch.setImageResource(R.drawable.gridview_select);
				App.setGridSwitch(true);
				gView.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			break;
		}
		
	}
}
