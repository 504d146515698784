/*
 * Shows one category of pictures, 12 at a time, as either a grid or a list that a header button
 * swaps between, and a tap opens the picture viewer. Both views are fed by getImageInfo. Its reply
 * is appended to infos for the grid and to listinfos for the list, so the two hold the same
 * pictures except for the grid's trailing null placeholder. The first page is asked for from
 * onActivityCreated through requestHttp. Later pages are asked for when either view stops
 * scrolling at its last row, starting at listinfos.size(). isdownload allows one request at a
 * time, and a page shorter than 12 sets isLoadFinished and isFinished, which end paging and put
 * the end footer under the list.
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
import android.widget.AbsListView.OnScrollListener;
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

public class QizhiMeinvFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnScrollListener,HttpInterface,View.OnClickListener{
	/**
	 * Host activity, stored in onCreate and used as the context for adapters, inflation and
	 * intents.
	 */
	private Activity context;
	RecommendAdapter recommendAdapter;
	/**
	 * Grid data; while more pages may come, its last entry is a null that the grid adapter shows
	 * as a loading cell.
	 */
	private ArrayList<ImageInfo> infos=new ArrayList<ImageInfo>();
	/**
	 * List data: the same pictures in the same order, never with the null entry, so its size is
	 * the offset of the next page.
	 */
	private ArrayList<ImageInfo> listinfos=new ArrayList<ImageInfo>();
	private GridView gView;
	private ListView lv;
	private MostNewdAdapter listAdapter;
	private ProgressBar pbBar;
	/**
	 * Set when a request goes out and cleared by either reply, so neither scrolling nor
	 * requestHttp starts a second request meanwhile.
	 */
	boolean isdownload=false;
	/**
	 * Page size sent as range; a reply with fewer items than this is taken as the last page.
	 */
	private static int getcount=12;
	/**
	 * Set once a short or empty page arrives; it picks the end footer for the list.
	 */
	private boolean isFinished = false;
	private boolean isDownloading = false;
	TextView footerView;
	private View footerview;
	private View bottom_footerview;
	private PullToRefreshLayout mPullToRefreshLayout;  
	/**
	 * Set by a short page and never cleared here, so scroll paging stops for the rest of this
	 * instance.
	 */
	private boolean isLoadFinished;
	private ImageButton grid_list_switch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout inflated in onCreateView, so the views are looked up here
		// rather than in onCreate.
		View view = getView();
		grid_list_switch=(ImageButton)view.findViewById(R.id.grid_list_switch);
		grid_list_switch.setOnClickListener(this);
	  	gView=(GridView)view.findViewById(R.id.recommend_gv);
	  	gView.setOnScrollListener(this);
	  	pbBar=(ProgressBar)view.findViewById(R.id.recommend_progress);
	  	gView.setOnItemClickListener(this);
	  	recommendAdapter=new RecommendAdapter(context,infos);
	  	gView.setAdapter(recommendAdapter);
        gView.setSelector(new ColorDrawable(Color.TRANSPARENT));    
        
        lv=(ListView)view.findViewById(R.id.recomend_lv);
        lv.setOnScrollListener(this);
    	lv.setOnItemClickListener(this);
    	footerview = LayoutInflater.from(context).inflate(
				R.layout.s_photo, null);
    	bottom_footerview = LayoutInflater.from(context).inflate(
				R.layout.bottom_footerview, null);
		
		// On a fresh instance infos is empty and the loading footer goes on; the end footer is
		// added only when the view is rebuilt after the last page has come in.
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		listAdapter=new MostNewdAdapter(context,listinfos);
        lv.setAdapter(listAdapter);
  	// A rebuilt view keeps the infos and listinfos already loaded instead of asking again.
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
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			// Grid paging: only fires when the last row is visible and no request is in flight;
			// isdownload blocks duplicates until the reply clears it. The next page starts right
			// after the pictures shown, footer slot left out.
			if (view.getLastVisiblePosition() == (view .getCount() - 1)&&!isLoadFinished&&!isdownload) {
				getImageInfo(listinfos.size(), getcount, false);
				Log.d("CUI", "到底部了");
				isdownload=true;
				
			}
			// This second check only sets isDownloading; getImageInfo's reply clears it again.
			if (view.getLastVisiblePosition() == (view .getCount() - 1)&&!isFinished&&!isDownloading) {
				Log.d("CUI", "bottom----");
				isDownloading = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the grid's null placeholder cell or the list's footer row opens nothing.
		if(infos==null||infos.size()==0||(App.isGridSwitch()?infos.get(position)==null:position==listinfos.size())){
			return;
		}
		
		// App's global switch tells which view is showing, so it also tells which list the
		// position indexes.
		if(App.isGridSwitch()){
			ImageInfo info = infos.get(position);
			Intent intent = new Intent(context, MotoBigPicActicity.class);
			intent.putExtra("url", info.getImageSmallUrl());
			intent.putExtra("zan", info.getUseNumber());
			intent.putExtra("commentnumber", info.getCommentnumber());
			intent.putExtra("position", position);
			intent.putExtra("name", info.getImageTitle());
			intent.putStringArrayListExtra("images",(ArrayList<String>) info.getBigImagesURL());
			startActivityForResult(intent, 0);
			context.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else{
			 // listinfos is indexed by the raw position; the footer row past the end is left out
			 // above.
			 ImageInfo info = listinfos.get(position);
			 // A list tap counts as a use: the server is told, and the count is raised locally and
			 // written into the row's zan text at once, so the viewer gets the raised number.
			 BeautyShowAPI.updateNumber(info.getImageSmallUrl(),"use");
			 info.setUseNumber(info.getUseNumber()+1);
			 // The adapter's item at this position is cast to the row's View so its zan text can
			 // be changed in place.
			 View v=(View)listAdapter.getItem(position);
			 TextView UseTextView=(TextView)v.findViewById(R.id.zan);
			 UseTextView.setText(String.valueOf(info.getUseNumber()));
			Intent intent = new Intent(context, MotoBigPicActicity.class);
			intent.putExtra("url", info.getImageSmallUrl());
			intent.putExtra("zan", info.getUseNumber());
			intent.putExtra("commentnumber", info.getCommentnumber());
			intent.putExtra("position", position);
			intent.putExtra("name", info.getImageTitle());
			intent.putStringArrayListExtra("images",(ArrayList<String>) info.getBigImagesURL());
			startActivityForResult(intent, 0);
			context.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
		
		
	}
	/**
	 * Asks for range items from offset start in a fixed category; when isrefresh is true the grid
	 * data is replaced instead of appended, while the list data is always appended.
	 */
	void getImageInfo(final int start, int range, final boolean isrefresh) {
		RequestParams params=new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("category", "气质");
		BeautyShowAPI.getImageInfoByCategory(params, new ImageInfoAsyncHttpResponse() {
			
			@Override
			public void onSuccess(List<ImageInfo> tempinfos) {
				isdownload=false;
				
				if(!isrefresh){
					
					// The old null placeholder is dropped first so the new page goes right after
					// the last real picture.
					if (recommendAdapter.isFooterViewEnable()) {
						infos.remove(infos.get(infos.size() - 1));
					}
					// E.g. a first page of 12 leaves 12 pictures plus null in infos and 12 in
					// listinfos, so the next offset is 12; a second page of 5 drops the null,
					// leaves 17 in each and sets isLoadFinished.
					if(tempinfos.size()<getcount){
						isLoadFinished=true;
						infos.addAll(tempinfos);
						recommendAdapter.setFootreViewEnable(false);
						recommendAdapter.notifyDataSetChanged();
					}else{
						infos.addAll(tempinfos);
						recommendAdapter.notifyDataSetChanged();
						// null entry stands for the grid's loading footer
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
				// The list decides its end on its own from the same page and swaps its loading
				// footer for the end footer.
				if (tempinfos == null || tempinfos.size() == 0) {
					isFinished = true;
					lv.removeFooterView(footerview);
					lv.addFooterView(bottom_footerview);
					
				}else if(tempinfos.size()<getcount){
					isFinished = true;
					lv.removeFooterView(footerview);
					lv.addFooterView(bottom_footerview);
				}
				

				listinfos.addAll(tempinfos);
				listAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailed(String s) {
				// The spinner stops and the next stop at the bottom asks again; a still-empty page
				// is asked for again through requestHttp after a pause, not at once.
				isdownload=false;
				pbBar.setVisibility(View.INVISIBLE);
				// The retry is posted on the progress bar's handler and runs 3000 ms later.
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
		// Only the initial load goes through here, once until its reply; later pages come from
		// scrolling.
		if(infos!=null&&infos.size()==0&&!isdownload){
			getImageInfo(0, getcount, false);
			isdownload=true;
			Log.d("CUI", "RE:" + this);
			// The spinner stays up until a reply from getImageInfo hides it.
			pbBar.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grid_list_switch:
			// Each press flips App's grid flag and shows exactly one of the two views; onItemClick
			// reads the same flag.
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

		default:
			break;
		}
		
	}
}
