/*
 * Shows pictures of one fixed category in either a GridView or a ListView, loading them from
 * BeautyShowAPI in pages of getcount items. onActivityCreated wires both views and asks for the
 * first page through requestHttp. After that, each idle scroll that ends on the last row asks
 * getImageInfo for the next page. Each reply is appended both to infos, which backs the grid, and
 * to listinfos, which backs the list. App's grid switch, flipped by the button, picks which view
 * is visible and which list a tap reads from.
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

	public class MeixingMeinvFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HttpInterface,
			View.OnClickListener {
	    /**
	     * Page size sent as range; a reply with fewer items than this is taken as the end of the
	     * data.
	     */
	    private static int getcount = 12;
	    private Activity context;
	    private GridView gView;
	    private ImageButton grid_list_switch;
	    private ProgressBar pbBar;
	    /**
	     * Backs the grid; after a full page it ends with one null entry that the adapter draws as
	     * a footer cell.
	     */
	    private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	    /**
	     * Backs the list and gets the same pictures as infos but never the null entry, so its size
	     * is the offset of the next page.
	     */
	    private ArrayList<ImageInfo> listinfos = new ArrayList<ImageInfo>();
	    RecommendAdapter recommendAdapter;
	    private MostNewdAdapter listAdapter;
	    /**
	     * Set when a paging request for the grid starts and cleared when its reply arrives, so one
	     * idle scroll at the bottom cannot start a second request for the same page.
	     */
	    boolean isdownload = false;
	    private PullToRefreshLayout mPullToRefreshLayout;
	    /**
	     * Set when a page comes back short or empty; it also decides which footer a rebuilt list
	     * view starts with.
	     */
	    private boolean isFinished = false;
	    /**
	     * Set when an idle scroll reaches the bottom while data remains, and cleared by each
	     * successful reply; only that bottom check reads it.
	     */
	    private boolean isDownloading = false;
	    private ListView lv;
	    TextView footerView;
	    private View bottom_footerview;
	    private View footerview;
	    /**
	     * Set when a grid page comes back short; after that, reaching the bottom starts no more
	     * requests.
	     */
	    private boolean isLoadFinished;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        context = getActivity();
	    }


	    /**
	     * Runs after onCreateView, so getView returns the inflated layout. infos and isFinished
	     * outlive the view, so a rebuilt view gets the end footer if all data was loaded before. A
	     * request is made only when nothing was loaded yet.
	     */
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        View view = getView();
	        grid_list_switch = (ImageButton) view.findViewById(R.id.grid_list_switch);
			grid_list_switch.setOnClickListener(this);
			//初始化GridView
	        gView = (GridView) view.findViewById(R.id.recommend_gv);
	        gView.setOnScrollListener(this);
	        pbBar = (ProgressBar) view.findViewById(R.id.recommend_progress);
	        gView.setOnItemClickListener(this);
	        recommendAdapter = new RecommendAdapter(context, infos);
	        gView.setAdapter(recommendAdapter);
	        gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	        //初始化ListView
	        lv = (ListView)view.findViewById(R.id.recomend_lv);
	        lv.setOnScrollListener(this);
	        lv.setOnItemClickListener(this);
	        // Loading footer, swapped for bottom_footerview once a short or empty page arrives.
	        footerview = LayoutInflater.from(context).inflate(R.layout.s_photo, null);
	        		
	        bottom_footerview = LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);
	        if((infos.size()>0&&isFinished)){
	        	lv.addFooterView(bottom_footerview);
	        }else{
	        	lv.addFooterView(footerview);
	        }
	        listAdapter = new MostNewdAdapter(context, listinfos);
	        lv.setAdapter(listAdapter);
	        if (infos.size() < 1) {
	            requestHttp();
	        }
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.recommend, null);
	    }
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
		}
		@Override
		public void onStop() {
			super.onStop();
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState ==  SCROLL_STATE_IDLE){
				// The next page starts right after the pictures shown, footer left out, and only
				// loads when the last visible row is the last row.
				if(view.getLastVisiblePosition()==view.getCount()-1&&!isLoadFinished&&!isdownload){
					getImageInfo(listinfos.size(), getcount, false);
					Log.d("CUI", "到底部了");
					isdownload = true;
				}
				//滚动到底部
				if(view.getLastVisiblePosition()==view.getCount()-1&&!isFinished&&!isDownloading){
					Log.d("CUI", "bottom----");
					isDownloading = true;
				}
			}
		}


		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Checks infos even in list mode, as both lists are filled from the same replies.
			if(infos==null||infos.size()==0){
				return;
			}
	        //防止recommendAdapter FooterView错误
	        // The grid's null placeholder cell and the list's footer row hold no picture.
	        if (App.isGridSwitch() ? infos.get(position) == null : position == listinfos.size())
	            return;
			if (App.isGridSwitch()) {
				ImageInfo info = infos.get(position);
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				intent.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
				startActivityForResult(intent, 0);
				context.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			} else {
				// A list tap first counts a use on the server and in the local item, then opens
				// the same big-picture screen as the grid.
				ImageInfo info = listinfos.get(position);

				// 向服务器发送赞的
				BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
				// update use number
				info.setUseNumber(info.getUseNumber() + 1);
				// update thumbnail textview use textview
				View subView = ((View) listAdapter.getItem(position));
				// The adapter's item at this position is cast to the row view, and its zan text is
				// set directly so the new count shows without notifying the adapter.
				TextView UseTextView = (TextView) subView.findViewById(R.id.zan);
				UseTextView.setText(String.valueOf(info.getUseNumber()));

				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				intent.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
				startActivityForResult(intent, 0);
				context.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}

	    /**
	     * Asks the server for range items of the category starting at offset start. Its reply
	     * appends to the grid data, or replaces it when isrefresh is set, and always appends to
	     * listinfos; both callbacks clear isdownload. Example: after a first full page, infos
	     * holds 12 pictures plus a null and listinfos holds 12, so the next call starts at 12.
	     */
	    void getImageInfo(final int start, int range, final boolean isrefresh) {
	        RequestParams params = new RequestParams();
	        params.add("start", String.valueOf(start));
	        params.add("range", String.valueOf(range));
	        params.add("category", "女星");
	        BeautyShowAPI.getImageInfoByCategory(params, new ImageInfoAsyncHttpResponse() {

	            @Override
	            public void onSuccess(List<ImageInfo> tempinfos) {
	            	isdownload = false;
	                if (!isrefresh) {
	                	// Drops the null placeholder before new items are added, so it never sits
	                	// between two pages.
	                	if(recommendAdapter.isFooterViewEnable()){
	                		infos.remove(infos.get(infos.size()-1));
	                	}
	                	// Short page, e.g. 5 items for a range of 12: the grid gets no footer
	                	// cell, and isLoadFinished stops further paging.
	                	if(tempinfos.size()<getcount){
	                		isLoadFinished = true;
	                		infos.addAll(tempinfos);
	                		recommendAdapter.setFootreViewEnable(false);
	                		recommendAdapter.notifyDataSetChanged();
	                	}else{
	                		// Full page: the items are added, then a null entry is appended for
	                		// the adapter to draw as a footer cell. It is removed again when the
	                		// next page arrives.
	                		infos.addAll(tempinfos);
		                    recommendAdapter.notifyDataSetChanged();
		                    //null占位，用于GridView的footerview
		                    infos.add(null);
		                    recommendAdapter.setFootreViewEnable(true);
		                    Log.d("CUI", "DDDDDDD");
	                	}
	                } else {
	                    // A refresh replaces the grid contents and adds no placeholder; listinfos
	                    // is still appended to below.
	                    infos.clear();
	                    infos.addAll(tempinfos);
	                    recommendAdapter.notifyDataSetChanged();
	                }
	                pbBar.setVisibility(View.INVISIBLE);
	              //判断当前数据是否加载完毕
					isDownloading = false;
					// The list decides its own end: an empty or short page swaps the loading
					// footer for the end footer and sets isFinished.
					if (tempinfos == null || tempinfos.size() == 0) {
						//标记为已经加载完毕
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}else{
						if (tempinfos.size() < getcount) {
							// 标记为已经加载完毕
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						}
	                }
	                // Added in every case, refresh included, after any footer swap.
	                listinfos.addAll(tempinfos);
					listAdapter.notifyDataSetChanged();
	            }
	            @Override
	            public void onFailed(String info) {
	                // The spinner stops and the next stop at the bottom asks again; a still-empty page
	                // is asked for again through requestHttp after a pause, not at once.
	                isdownload = false;
	                pbBar.setVisibility(View.INVISIBLE);
	                // Posting on the progress bar runs the retry on the UI thread after 3000 ms;
	                // requestHttp then acts only if infos is still empty.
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
	        // Only the first page is loaded here, starting at 0, and the spinner is shown until
	        // onSuccess hides it; a first page still on its way is not asked for again.
	        if (infos != null && infos.size() == 0 && !isdownload) {
	            getImageInfo(0, getcount, false);
	            isdownload = true;
	            Log.d("CUI", "RE:" + this);
	            pbBar.setVisibility(View.VISIBLE);
	        }
	    }


		@Override
		public void onClick(View v) {
			switch( v.getId() ){
			case R.id.grid_list_switch:
				// The button image and the visible view follow App's grid switch, which
				// onItemClick also reads to choose between infos and listinfos.
				if (App.isGridSwitch()) {
					grid_list_switch.setImageResource(R.drawable.listview_select);
					App.setGridSwitch(false);
					gView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				} else {
					grid_list_switch.setImageResource(R.drawable.gridview_select);
					App.setGridSwitch(true);
					gView.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			}
		}
	   

	}
