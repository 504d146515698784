/*
 * Shows pages of image records for one fixed category in two views, a grid backed by infos and a
 * list backed by listinfos, with one switch button choosing which is visible. onActivityCreated
 * wires both views to this fragment's scroll and click handlers, and while nothing is loaded yet
 * it has requestHttp ask for the first page. getImageInfo sends each page request. Its success
 * callback appends the page to both lists and swaps footers once a short page shows the end.
 * Stopping a scroll on the last row asks for the next page, and a tap opens MotoBigPicActicity for
 * the tapped record.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class XiaohuaMeinvFragment  extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,HttpInterface,View.OnClickListener{
	/**
	 * Captured in onCreate and used for the adapters, footer inflation, intents and the transition
	 * animation.
	 */
	private Activity context;
	/**
	 * Grid data: while more pages may follow, its last entry is a null placeholder that serves as
	 * the grid's footer cell.
	 */
	private ArrayList<ImageInfo> infos=new ArrayList<ImageInfo>();
	/**
	 * List data: it receives every page in arrival order, so its size is the offset of the next
	 * page.
	 */
	private ArrayList<ImageInfo> listinfos=new ArrayList<ImageInfo>();
	private MostNewdAdapter listAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ImageButton grid_list_switch;
	private GridView gView;
	private ListView lv;
	RecommendAdapter recommendAdapter;
	/**
	 * Page size: each request asks for 12 records, and a reply with fewer than 12 marks the end of
	 * the data.
	 */
	private static int getcount=12;
	/**
	 * True from sending a request until its reply or failure arrives, so page requests never
	 * overlap.
	 */
	boolean isdownload=false;
	
	/**
	 * Set once a short page arrives, and then stops scroll-triggered paging.
	 */
	private boolean isLoadFinished;
	private ProgressBar pbBar;
	/**
	 * Set when a page is empty or short. It decides which footer the list shows, and it outlives a
	 * rebuilt view because it belongs to the fragment.
	 */
	private boolean isFinished=false;
	private boolean isDownloading=false;
	private View footerview,bottom_footerview;
	TextView footerView;
	private boolean isFirst=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view=getView();
		grid_list_switch=(ImageButton) view.findViewById(R.id.grid_list_switch);
		grid_list_switch.setOnClickListener(this);
		gView=(GridView) view.findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar=(ProgressBar) view.findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		recommendAdapter=new RecommendAdapter(context, infos);
		gView.setAdapter(recommendAdapter);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv=(ListView) view.findViewById(R.id.recomend_lv);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		footerview= LayoutInflater.from(context).inflate(R.layout.s_photo, null);
		bottom_footerview=LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);
		// When the view is rebuilt after the data has already run out, the list gets the
		// end-of-data footer directly instead of the loading one.
		if(infos.size()>0&&isFinished){
			lv.addFooterView(bottom_footerview);
		}else{
			lv.addFooterView(footerview);
		}
		listAdapter=new MostNewdAdapter(context,listinfos);
		lv.setAdapter(listAdapter);
		// The first page is asked for only while the grid holds nothing, so rebuilding the view
		// over loaded data sends no request.
		if(infos.size() < 1) {
	            requestHttp();
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and onActivityCreated then finds its children
		// through getView.
		return inflater.inflate(R.layout.recommend, null);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops on the last row and no page is pending. isdownload is
		// set here and cleared when the reply arrives, so a second idle event cannot send a
		// duplicate request.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1&&!isLoadFinished&&!isdownload){
			// The next page starts right after the pictures shown, footer row left out.
			getImageInfo(listinfos.size(),getcount,false);
			Log.d("CUI", "到底部了");
			isdownload=true;
		}
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(view.getLastVisiblePosition()==view.getCount()-1&&!isFinished&&!isDownloading){
				Log.d("CUI", "bottom----");
				isDownloading=true;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both views depend on infos being filled, because each page goes into both lists.
		if(infos==null||infos.size()==0)
			return;
		// The grid's null placeholder cell and the list's footer row hold no picture.
		if(App.isGridSwitch()?infos.get(position)==null:position==listinfos.size())
			return;
		// App's grid flag, toggled in onClick, tells which view the tap came from and so which
		// list the position indexes.
		if(App.isGridSwitch()){
			ImageInfo info =infos.get(position);
			Intent intent=new Intent(context,MotoBigPicActicity.class);
			intent.putExtra("url", info.getImageSmallUrl());
			intent.putExtra("zan", info.getUseNumber());
			intent.putExtra("commentnumber", info.getCommentnumber());
			intent.putExtra("position", position);
			intent.putExtra("name", info.getImageTitle());
			intent.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
			startActivityForResult(intent, 0);
			
			context.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
		}else{
			ImageInfo info =listinfos.get(position);
			// In list mode the tap also reports a "use" to the server and bumps the local count
			// before opening the picture, so the row shows the new number at once.
			BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
			info.setUseNumber(info.getUseNumber()+1);
			TextView UseTextView=(TextView) ((View) listAdapter.getItem(position)).findViewById(R.id.zan);
			UseTextView.setText(String.valueOf(info.getUseNumber()));
			Intent intent=new Intent(context,MotoBigPicActicity.class);
			intent.putExtra("url", info.getImageSmallUrl());
			intent.putExtra("zan", info.getUseNumber());
			intent.putExtra("commentnumber", info.getCommentnumber());
			intent.putExtra("position", position);
			intent.putExtra("name", info.getImageTitle());
			intent.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
			startActivityForResult(intent, 0);
			context.overridePendingTransition(android.R.anim.slide_in_left,
		                android.R.anim.slide_out_right);
		}

	}

	/**
	 * Requests range records starting at offset start. For example, after two full pages listinfos
	 * holds 24, so the next scroll asks for start 24, range 12. With isrefresh true the grid
	 * contents are replaced instead of appended.
	 */
	void getImageInfo(int start,int range,final boolean isrefresh){
		RequestParams params=new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("category", "校花");
		BeautyShowAPI.getImageInfoByCategory(params, new ImageInfoAsyncHttpResponse(){

			@Override
			public void onSuccess(List<ImageInfo> tempinfos) {
				isdownload=false;
				if(!isrefresh){
					// The null placeholder left by the previous full page is dropped before the
					// new page goes in, so a placeholder only ever sits at the very end.
					if(recommendAdapter.isFooterViewEnable())
						infos.remove(infos.get(infos.size()-1));
					// A reply of 5 records, fewer than 12, ends paging: the records are appended
					// and the grid footer is turned off, with no new placeholder.
					if(tempinfos.size()<getcount){
						isLoadFinished=true;
						infos.addAll(tempinfos);
						recommendAdapter.setFootreViewEnable(false);
						recommendAdapter.notifyDataSetChanged();
					}else{
						infos.addAll(tempinfos);
						recommendAdapter.notifyDataSetChanged();
						// A full page adds a fresh null placeholder as the grid's footer cell;
						// onItemClick skips it and the next success removes it.
						infos.add(null);
						recommendAdapter.setFootreViewEnable(true);
						Log.d("CUI", "DDDDDDD");
					}
				}else{
					infos.clear();
					infos.addAll(tempinfos);
					recommendAdapter.notifyDataSetChanged();
				}
				pbBar.setVisibility(View.INVISIBLE);
				isDownloading = false;
					// An empty or short reply swaps the list's loading footer for the end-of-data
					// footer, while a full reply of 12 keeps the loading footer.
					if (tempinfos == null || tempinfos.size() == 0) {
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					} else {
						if (tempinfos.size() < getcount) {
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						}
				}
				// The list gets every page, whether or not the call is a refresh.
				listinfos.addAll(tempinfos);
				
				
				listAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(String info) {
				// The spinner stops and the next stop at the bottom asks again; a still-empty page
				// is asked for again through requestHttp after a pause, not at once.
				isdownload=false;
				pbBar.setVisibility(View.INVISIBLE);
				pbBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestHttp();
					}
				}, 3000);
			}});
	}

	@Override
	public void requestHttp() {
		// A first page already asked for is not asked again, when the page is selected meanwhile.
		if(infos!=null&&infos.size()==0&&!isdownload){
			// The first page starts at offset 0. isdownload is set right after sending, so scroll
			// events and repeat calls wait for the reply.
			getImageInfo(0, getcount, false);
			isdownload=true;
			Log.d("CUI", "RE:"+this.getClass().getName());
			pbBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Flips App's shared grid flag and shows exactly one of the two views. The icon reflects
		// the current mode, and the same flag steers onItemClick.
		case R.id.grid_list_switch:
			if(App.isGridSwitch()){
				grid_list_switch.setImageResource(R.drawable.listview_select);
				App.setGridSwitch(false);
				gView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}else{
				grid_list_switch.setImageResource(R.drawable.gridview_select);
				App.setGridSwitch(true);
				gView.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			break;
		}
	}
}
