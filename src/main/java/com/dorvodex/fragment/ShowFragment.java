/*
 * Activity that lists people 8 at a time, with pull to refresh, paging on scroll and a tap that
 * opens the picture viewer. getMotoinfos is the one path to the server. A request from requestHttp
 * or a pull asks for offset 0 and replaces infos, while stopping at the bottom asks for the next
 * offset and appends. isDownloading keeps scroll paging to one request at a time, and isFinished
 * stops it once a short or empty page arrives; the list's footer is swapped between the loading
 * and end views to match. When the viewer returns, onActivityResult writes its like and comment
 * counts back into the tapped row.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.bean.BeautyPerson;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.BeautyShowHttpResponseResult;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.ShowdAdapter;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class ShowFragment extends Activity implements OnRefreshListener,HttpInterface,  AdapterView.OnItemClickListener, OnScrollListener{
	/**
	 * Backs ShowdAdapter; the list's footer row sits just past its last index.
	 */
	private List<BeautyPerson> infos;
	private ShowdAdapter adapter;
    private View progress;
    private int visibleLastIndex = 0; //最后的可视项索引
	/**
	 * Page size; a page shorter than 8 ends paging.
	 */
	private int request_count=8;
	private boolean isFinished = false;
	private boolean isDownloading = false;
	private View footerview;
	private PullToRefreshLayout mPullToRefreshLayout;
	private Activity context;
	private ListView lv;
	private View bottom_footerview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.most_new_listview);
        context=this;
        
		infos=new ArrayList<BeautyPerson>();
		
		lv = (ListView) findViewById(R.id.most_lv);
		footerview = LayoutInflater.from(context).inflate(
				R.layout.s_photo, null);
		bottom_footerview =LayoutInflater.from(context).inflate(
				R.layout.bottom_footerview, null);
		// infos was just created empty, so the loading footer is the one added here.
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		
		Log.d("CUI", "onActivityCreated");
		lv.setOnScrollListener(this);
    	lv.setOnItemClickListener(this);
		adapter = new ShowdAdapter(context, infos);

		lv.setAdapter(adapter);
    	// Every child is pullable and this activity is the listener, so any pull lands in
    	// onRefreshStarted.
    	mPullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.ptr_layout);
    	 ActionBarPullToRefresh.from(this)
         .options(Options.create().scrollDistance(0.75f)
         .headerLayout(R.layout.customised_header)
           .headerTransformer(new CustomisedHeaderTransformer())
           .build())
         .allChildrenArePullable()
         .listener(this).useViewDelegate(GridView.class, new AbsListViewDelegate())
         .setup(mPullToRefreshLayout);
    	// infos is still empty at this point, so this asks for the first page.
    	requestHttp();
        
      
	}

        @Override  
    	public void onResume() {  
    		super.onResume();  
    		// Page visits are reported to StatService in step with the activity's resume and
    		// pause.
    		StatService.onResume(context);  
    	}  
    	@Override  
    	public void onPause() {  
    		super.onPause();  
    		StatService.onPause(context);  
    	}  

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Log.d("CUI", "Onitem");
		// A position equal to infos.size() is the footer row, which opens nothing.
		if(infos==null||infos.size()==0||infos.size()==position){
			return;
		}
		BeautyPerson info = infos.get(position);
		Intent intent = new Intent(context, MotoBigPicActicity.class);
		// The viewer gets the small picture URL with a fixed prefix cut off, plus the counts,
		// name, feature and address of the person.
		intent.putExtra("url", info.getSmallPic().replace("http://storage.example/demo-bucket/thumbnail/",""));
		intent.putExtra("zan", info.getZan_number());
		intent.putExtra("commentnumber", info.getComment_number());
		intent.putExtra("position", position);
		intent.putExtra("name", info.getName());
		intent.putExtra("sanwei", info.getFeature());
		intent.putExtra("city", info.getAddress());
		startActivityForResult(intent, 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引   
		// Pages only when scrolling stops with the footer row visible; the next request starts at
		// adapter.getCount().
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == (view .getCount() - 1)&&!isFinished&&!isDownloading)
		{
			getMotoinfos(adapter.getCount());
			Log.d("CUI", "bottom----");
			isDownloading = true;  
		}
	}
	  private void getMotoinfos(final int start){
		  BeautyShowAPI.getMotoInfo(start, request_count,"维多", new BeautyShowHttpResponseResult(){
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					// Stops the pull indicator on every success, whether or not the request came
					// from a pull.
					mPullToRefreshLayout.setRefreshComplete();
					isDownloading = false;
					// A reload from 0 puts back the loading footer and paging; the page's length
					// then sets them as paging does.
					if(start==0&&isFinished){
						isFinished = false;
						lv.removeFooterView(bottom_footerview);
						lv.addFooterView(footerview);
					}
					// An empty reply ends paging but keeps the people already shown, even on a
					// reload from 0.
					if(obj==null||((List<BeautyPerson>) obj).size()==0){
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}else{
						List<BeautyPerson> tempinfos=(List<BeautyPerson>) obj;
						if(start==0){
							infos.removeAll(infos);
						}
						infos.addAll(tempinfos);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					
						// E.g. 8 people back keeps the loading footer; 3 back sets isFinished and
						// shows the end footer.
						if(tempinfos.size()<request_count){
						
								isFinished = true;
							    lv.removeFooterView(footerview);
								lv.addFooterView(bottom_footerview);
							
						}
					}
					    

				}
			});
	  }
	 
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(data!=null){
				Bundle bundle = data.getExtras();
				Log.d("CUI", "DDDDDDD");
				if(bundle!=null){
				// The viewer returns the row position, the new like count as a string and the
				// number of comments added.
				int position = bundle.getInt("position");
				String number=bundle.getString("number");
				int commentNumber=bundle.getInt("commentnumber");
				
				Log.d("CUI", "DDDDDDD:"+number);
				View view=(View)adapter.getItem(position);
				TextView zanTextView=(TextView)view.findViewById(R.id.zan);
				zanTextView.setText(number);
				// number is parsed with new Integer, so a missing or non-numeric value throws
				// here.
				infos.get(position).setZan_number(new Integer(number));
				TextView commentNumber_tv=(TextView)view.findViewById(R.id.comment);
				// Comments are added to the stored count: 5 stored and 2 returned shows 7.
				infos.get(position).setComment_number(infos.get(position).getComment_number()+commentNumber);
				commentNumber_tv.setText(String.valueOf(infos.get(position).getComment_number()));
				}
			}
			
		}

	
	@Override
	public void requestHttp() {
		// Asks only while nothing is loaded, so once a page is in, this does nothing.
		if(infos!=null&&infos.size()==0){
			getMotoinfos(0);
		}
		
	}

	@Override
	public void onRefreshStarted(View arg0) {
		// Pull to refresh always restarts at offset 0, even when isFinished is already set; the
		// reply from 0 clears it.
		getMotoinfos(0);
	}

}
