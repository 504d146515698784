/*
 * Lists the current user's own topics: Bmob HuatiInfo rows whose figureurl_qq_2 matches the saved
 * UserInfo, newest first, six per page. Pages load on start and pull-to-refresh from skip 0, and
 * on scrolling to the last row from the number already held, with isDownloading and isFinished
 * guarding against repeated requests. Tapping a topic without an image adds one like on the server
 * and opens HuaTiDetailActivity with request code 1; the returned add count is added to that row's
 * comment number. Request code 2 handles the result of PublishHuaTiActivity, which opens after QQ
 * login.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.HuatiAdapter;
import me.dorvodex.view.PullToRefreshListView;

import org.json.JSONObject;

public class MyHuaTiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private ImageButton back;
	private ImageButton avatar;
	private HuatiAdapter adapter;
	PullToRefreshListView listView;
	DisplayImageOptions options;
	private ArrayList<HuatiInfo> infos;
	private ImageView loading;
	private Tencent mTencent;
	private View footerview;
	private ProgressBar progressbar;
	/**
	 * Set once a page returns fewer than count rows, which stops scroll loading until a refresh
	 * clears it.
	 */
	private boolean isFinished=false;
	/**
	 * True while a page request is running so a second scroll stop does not start another.
	 */
	private boolean isDownloading=false;
	UserInfo localinfo;
	private int visibleLastIndex = 0;
	/**
	 * Page size for every query.
	 */
	private static int count=6;
	private TextView comment_tv;
	/**
	 * currentPosition and comment_tv remember the tapped row so onActivityResult can update its
	 * count.
	 */
	private int currentPosition;
	private MediaRecorder recorder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huati);
		// This screen only lists; publishing is hidden.
		findViewById(R.id.publish_huati).setVisibility(View.GONE);
		back=(ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		infos=new ArrayList<HuatiInfo>();
		// Read once; getSajiaopk calls getFigureurl_qq_2 on it, so a saved UserInfo must exist
		// when this screen opens.
		localinfo=UserInfo.getAll(this);
		adapter=new HuatiAdapter(this, infos);
		listView=(PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		footerview=LayoutInflater.from(this).inflate(R.layout.bottom_loading, null);
		// Added before setAdapter, which older platform versions require for footers.
		listView.addFooterView(footerview);
		footerview.requestFocus();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// onRefreshComplete is called as soon as the query starts, not from its callback.
				getSajiaopk(0,true);
				listView.onRefreshComplete();
			}
		});
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);
		getSajiaopk(0,false);
	}
	/**
	 * Logs in with QQ, fetches and saves the profile, then opens PublishHuaTiActivity with request
	 * code 2.
	 */
	void initTencent(){
		Toast.makeText(this,"亲，正在为您登录哦,一定要同意哦！",Toast.LENGTH_LONG).show();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencent.login(this, "get_simple_userinfo", new BaseUIListener() {
			@Override
			protected void doComplete(JSONObject values) {
				super.doComplete(values);
				com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(MyHuaTiActivity.this, mTencent.getQQToken());
		    	info.getUserInfo(new BaseUIListener() {
		            @Override
		            public void onComplete(Object response) {
		            	super.onComplete(response);
		            	//获取qq头像和昵称
		            	Log.d("CUI","r:"+response.toString());
		            	UserInfo userinfo=JSON.parseObject(response.toString(), UserInfo.class);
		            	if(userinfo!=null){
		            		userinfo.save(MyHuaTiActivity.this);
		    				Intent intent = new Intent(MyHuaTiActivity.this,PublishHuaTiActivity.class);
		    				startActivityForResult(intent, 2);
		            	}
		            }

		        });
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen.
		finish();
	}
	/**
	 * skip is the count of topics already held; for example, with 12 held the query returns rows
	 * 13 to 18 in -createdAt order.
	 */
	void getSajiaopk(final int skip,final boolean isRefresh){
		BmobQuery<HuatiInfo> query = new BmobQuery<HuatiInfo>();
		query.setLimit(count);
		query.setSkip(skip);
		query.order("-createdAt");
		query.addWhereEqualTo("figureurl_qq_2", localinfo.getFigureurl_qq_2());
		query.findObjects(this, new FindListener<HuatiInfo>() {
			@Override
			public void onSuccess(List<HuatiInfo> results) {
				progressbar.setVisibility(View.GONE);
				isDownloading=false;
				if(results!=null&&results.size()!=0){
					// skip 0, used by the first load and by refresh, replaces the list; any other
					// skip appends.
					if(skip==0){
						infos.clear();
					}
					infos.addAll(results);
					adapter.notifyDataSetChanged();
					// A short page ends paging: 4 results against a count of 6 removes the footer
					// and sets isFinished.
					if((results!=null&&results.size()<count)||results==null){
						listView.removeFooterView(footerview);
						isFinished=true;
					}
					// A refresh removes the footer before re-adding it so only one is attached,
					// and clears isFinished so scrolling can load again.
					if(isRefresh){
						listView.removeFooterView(footerview);
						listView.addFooterView(footerview);
						isFinished=false;
					}
				}else{
					// An empty page removes the footer and shows a toast; isFinished keeps its
					// value.
					listView.removeFooterView(footerview);
					Toast.makeText(MyHuaTiActivity.this, "您还没有分享哦", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(int code, String msg) {
				// A failed page ends the load as a reply does, so the next scroll asks again.
				progressbar.setVisibility(View.GONE);
				isDownloading=false;
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the adapter's audio player when the screen leaves the foreground.
		if(adapter!=null&&adapter.player!=null)
			adapter.player.stop();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// position counts the pull-to-refresh list's own rows, if it adds any, so it can be off
		// from the infos index. The loading footer below the last topic opens nothing.
		if(position>=infos.size())
			return;
		final HuatiInfo info=infos.get(position);
		// Rows with an image only show a toast; they get no like and open no detail.
		if(info.isHasImage()){
			Toast.makeText(this, "图片正在审核，审核通过之后才可以查看", Toast.LENGTH_LONG).show();
		}else{
			BmobQuery<HuatiInfo> query = new BmobQuery<HuatiInfo>();
			// Each tap adds a like by fetching the topic, adding one to zanNumber and updating it
			// under the same id.
			query.getObject(this, info.getObjectId(), new GetListener<HuatiInfo>() {
				@Override
				public void onSuccess(HuatiInfo fetchedinfo) {
					if(fetchedinfo!=null){
						fetchedinfo.setZanNumber(fetchedinfo.getZanNumber()+1);
						fetchedinfo.update(MyHuaTiActivity.this, info.getObjectId(), new  UpdateListener() {
							@Override
							public void onSuccess() {
								Log.d("CUI","更新成功");
								TextView zan_tv=(TextView)view.findViewById(R.id.zan);
								String zanText=zan_tv.getText().toString();
								
								// The label is a number followed by one character: "7" plus that
								// character becomes 8 plus it; text whose other part is not a
								// number throws NumberFormatException.
								zan_tv.setText(new Integer(zanText.substring(0, zanText.length()-1))+1+"赞");
							}
							@Override
							public void onFailure(int code, String msg) {
								Log.d("CUI","errorMsg:"+msg);
							}
						});
					}
				}
				@Override
				public void onFailure(int code, String msg) {
				}
			});
			comment_tv=(TextView)view.findViewById(R.id.comment);
			currentPosition=position;
			// Extras match the keys HuaTiDetailActivity.initData reads; the object id travels as
			// "qq".
			Intent intent = new Intent(MyHuaTiActivity.this, HuaTiDetailActivity.class);
			intent.putExtra("sajiaourl", info.getImagePath());
			intent.putExtra("address",info.getAddress());
			intent.putExtra("qq",info.getObjectId());
			intent.putExtra("gender",info.getGender());
			intent.putExtra("nickname",info.getNickname());
			intent.putExtra("avatarUrl",info.getFigureurl_qq_2());
			intent.putExtra("content",info.getContent());
			startActivityForResult(intent, 1);
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引

		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
				&& view.getLastVisiblePosition()==view.getCount()-1&&!isFinished&&!isDownloading){
			// adapter.getCount() is the number of topics held, so the next page starts right after
			// them.
			getSajiaopk(adapter.getCount(),false);
			Log.d("CUI","bottom----");
			// Set after the call starts; onSuccess and onError clear it.
			isDownloading=true;
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
			// From HuaTiDetailActivity: a row with 3 comments and add 2 is set to 5 and its label
			// rewritten.
			if(data!=null&&data.getExtras()!=null){
				int add=data.getExtras().getInt("add");
				infos.get(currentPosition).setCommentNumber(infos.get(currentPosition).getCommentNumber()+add);
				String zanText=comment_tv.getText().toString();
				Log.d("CUI","zanText.substring(0,zanText.length()-2):"+zanText.substring(0,zanText.length()-2));
				comment_tv.setText(infos.get(currentPosition).getCommentNumber()+"评论");
			}
			break;
		case 2:
			// From PublishHuaTiActivity: the list is not reloaded here, so isShow true only hints
			// to pull down to refresh.
			if(data!=null&&data.getExtras()!=null){
				boolean isShow=data.getExtras().getBoolean("isShow");
				if(isShow)
					Toast.makeText(this, "下拉刷新可以看到刚刚上传的内容哦", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Same adapter as in HuaTiDetailActivity: cancel and error show a toast, completion passes the
	 * cast JSONObject to doComplete.
	 */
	public class BaseUIListener implements IUiListener {
		protected void doComplete(JSONObject values) {
			
		}
		@Override
		public void onCancel() {
			Toast.makeText(MyHuaTiActivity.this,"取消操作",Toast.LENGTH_SHORT).show();

		}
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(MyHuaTiActivity.this,e.errorMessage,Toast.LENGTH_SHORT).show();

		}
	}
}
