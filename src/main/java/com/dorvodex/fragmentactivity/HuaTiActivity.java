/*
 * Lists topic records from the Bmob backend, newest first and six per page. Pull-to-refresh
 * reloads from the start, and a stop at the bottom loads the next page. getSajiaopk fetches each
 * page; its reply fills infos, which HuatiAdapter shows, and adds or removes the loading footer.
 * Tapping a topic without an image raises its like count on the server and opens
 * HuaTiDetailActivity, whose result updates that row's comment count. The publish button opens
 * PublishHuaTiActivity, first logging in through the Tencent SDK when no user is saved locally.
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
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvodex.bean.HuatiInfo;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.HuatiAdapter;
import me.dorvodex.view.PullToRefreshListView;

import org.json.JSONObject;

public class HuaTiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private View footerview;
	private MediaRecorder recorder;
	PullToRefreshListView listView;
	private ImageView loading;
	/**
	 * Page size: a reply shorter than 6 marks the end of the topics.
	 */
	private static int count=6;
	/**
	 * Set by a short page and cleared by a refresh; scroll paging stops while it is true.
	 */
	private boolean isFinished=false;
	/**
	 * Set when scroll paging sends a request and cleared by any reply or error, so page requests
	 * never overlap.
	 */
	private boolean isDownloading=false;
	private ImageButton avatar;
	private Tencent mTencent;
	DisplayImageOptions options;
	private ArrayList<HuatiInfo> infos ;
	private HuatiAdapter adapter;
	private int visibleLastIndex=0;
	/**
	 * Row of the last opened topic, read together with comment_tv by onActivityResult for request
	 * code 1.
	 */
	private int currentPosition;
	private TextView comment_tv;
	private ProgressBar progressbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huati);
		findViewById(R.id.publish_huati).setOnClickListener(this);
		infos=new ArrayList<HuatiInfo>();
		adapter=new HuatiAdapter(this, infos);
		listView=(PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		footerview=LayoutInflater.from(this).inflate(R.layout.bottom_loading, null);
		// The footer is added before setAdapter and shows loading at the end until the data runs
		// out.
		listView.addFooterView(footerview);
		footerview.requestFocus();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh reloads from offset 0 and replaces the list. onRefreshComplete runs
				// right after the request is sent, not when the reply arrives.
				getSajiaopk(0, true);
				listView.onRefreshComplete();
			}
		});
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);
		getSajiaopk(0,false);//first load
	}

	/**
	 * Logs in with Tencent, then fetches the QQ profile, parses its JSON into the app's UserInfo
	 * with fastjson, saves it, and opens the publish screen with request code 2. Each step runs in
	 * the previous step's callback, so the publish screen opens only after the profile has arrived
	 * and parsed to a non-null object.
	 */
	void initTencent(){
		Toast.makeText(this, "亲，正在为您登录哦,一定要同意哦！", Toast.LENGTH_LONG).show();
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		
	    mTencent.login(this, "get_simple_userinfo", new BaseUIListener(){
			@Override
			protected void doComplete(JSONObject obj) {
				super.doComplete(obj);
				UserInfo info = new UserInfo(HuaTiActivity.this,
						mTencent.getQQToken());
				info.getUserInfo(new BaseUIListener() {
					@Override
					public void onComplete(Object response) {
						super.onComplete(response);
						Log.d("CUI", "r:"+response.toString());
						com.dorvodex.bean.UserInfo userinfo=JSON.parseObject(response.toString(), com.dorvodex.bean.UserInfo.class);
						if(userinfo!=null){
							userinfo.save(HuaTiActivity.this);
							Intent intent=new Intent(HuaTiActivity.this,PublishHuaTiActivity.class);
							startActivityForResult(intent, 2);//登录后跳转到发布话题页面
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A null saved user means no login yet, so the tap starts the Tencent login; otherwise it
		// goes straight to publishing.
		com.dorvodex.bean.UserInfo userinfo=com.dorvodex.bean.UserInfo.getAll(this);
		if(userinfo==null){
			initTencent();//need login
		}else{
			Intent intent=new Intent(HuaTiActivity.this,PublishHuaTiActivity.class);
			startActivityForResult(intent, 2);//已登录，跳转到发布话题页面
		}
		
	}
	
	/**
	* desc:获取更多的sajia
	*/
	void getSajiaopk(int skip,final boolean isRefresh){
		// Fetches count topics after skipping skip, newest first. For example, with 12 topics
		// shown the next scroll asks for skip 12, limit 6. A reply of 4 topics appends them,
		// removes the loading footer and sets isFinished.
		BmobQuery<HuatiInfo> query = new BmobQuery<HuatiInfo>();
		query.setLimit(count); 
		query.setSkip(skip); 
		query.order("-createdAt");// 按时间降序查询
		query.findObjects(HuaTiActivity.this,new FindListener<HuatiInfo>() {

			@Override
			public void onSuccess(List<HuatiInfo> results) {
				progressbar.setVisibility(View.GONE);
				isDownloading = false;
				if(results==null){
					listView.removeFooterView(footerview);
					return;
				}
				// Offset 0 means a first load or a refresh, so the old rows are cleared before the
				// page is added.
				if(skip==0)
					infos.clear();
				infos.addAll(results);
				adapter.notifyDataSetChanged();
				if ((results != null && results.size() < count) || results==null) {
					listView.removeFooterView(footerview);
					isFinished = true;
				}
				// A refresh puts the footer back and clears isFinished, so paging can resume even
				// when the refreshed first page was short. Removing the footer first keeps only
				// one footer in place.
				if(isRefresh){
					listView.removeFooterView(footerview);
					listView.addFooterView(footerview);
					isFinished=false;
				}
			}
			@Override
			public void onError(int code, String msg) {
				// A failed page ends the load as a reply does, so the next scroll asks again.
				progressbar.setVisibility(View.GONE);
				isDownloading = false;
			}
		});
	}
	
	@Override
	protected void onStop() { 
		super.onStop();
		// Any player the adapter holds is stopped once the activity is no longer visible.
		if (adapter!=null&&adapter.player!=null) {
			adapter.player.stop();
			}
		}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		// The loading footer below the last topic opens nothing.
		if(position>=infos.size())
			return;
		final HuatiInfo info=infos.get(position);
		// Topics with an image only show a pending-review toast and open nothing.
		if(info.isHasImage()){
			Toast.makeText(HuaTiActivity.this, "图片正在审核，审核通过之后才可以查看", Toast.LENGTH_LONG).show();
		}else{
			//查询该条话题的信息
			BmobQuery<HuatiInfo> query = new BmobQuery<HuatiInfo>();
			// The like count is fetched fresh and raised by one on the server. The detail screen
			// below starts without waiting for this.
			query.getObject(this, info.getObjectId(), new GetListener<HuatiInfo>() {

				@Override
				public void onSuccess(HuatiInfo result) {
					if(result!=null){
						result.setZanNumber(result.getZanNumber()+1);
						//赞数加一后更新该条话题
						result.update(HuaTiActivity.this, info.getObjectId(), new UpdateListener() {

							@Override
							public void onSuccess() {
								Log.d("CUI", "更新成功");
								TextView zan=(TextView) view.findViewById(R.id.zan);
								String zanText=zan.getText().toString();
								// The label is a number plus a one-character suffix: the suffix is
								// cut off, the number is raised by one and the suffix is added
								// back, so 12 plus the suffix becomes 13 plus the suffix.
								zan.setText((Integer.valueOf((zanText.substring(0, zanText.length()-1)))+1)+"赞");
							}

							@Override
							public void onFailure(int code,String msg) {
								Log.d("CUI", "errorMsg:"+msg);
							}
						});
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					
				}

			});
			// The comment label and the position are kept so onActivityResult can update this row
			// when the detail screen returns.
			comment_tv=(TextView) view.findViewById(R.id.comment);
			currentPosition=position;
			Intent intent=new Intent(this, HuaTiDetailActivity.class);
			intent.putExtra("sajiaourl", info.getImagePath());
			intent.putExtra("address", info.getAddress());
			// The topic's object id goes under the key "qq".
			intent.putExtra("qq", info.getObjectId());
			intent.putExtra("gender", info.getGender());
			intent.putExtra("nickname", info.getNickname());
			intent.putExtra("avatarUrl", info.getFigureurl_qq_2());
			intent.putExtra("content", info.getContent());
			startActivityForResult(intent,1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		// The next page starts at the adapter's item count, which excludes the footer.
		// isDownloading blocks repeat requests until the reply clears it.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1&&!isFinished&&!isDownloading){
			getSajiaopk(adapter.getCount(), false);
			Log.d("CUI", "bottom----");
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
		// For request 1, the returned "add" count is added to the topic's comment number and the
		// saved label is rewritten, so 3 comments plus an add of 2 shows 5. Request 2 only shows a
		// pull-to-refresh hint when isShow is true.
		switch (requestCode) {
		case 1://更新评论数
			if(data!=null&&data.getExtras()!=null){
				int add=data.getExtras().getInt("add");
				infos.get(currentPosition).setCommentNumber(infos.get(currentPosition).getCommentNumber()+add);
				String zanText=comment_tv.getText().toString();
				Log.d("CUI", "zanText.substring(0,zanText.length()-2):"+zanText.substring(0, zanText.length()-2));
				comment_tv.setText(infos.get(currentPosition).getCommentNumber()+"评论");
			}
			break;
		case 2://发布话题
			if(data!=null&&data.getExtras()!=null){
				boolean isShow=data.getExtras().getBoolean("isShow");
				if(isShow){
					Toast.makeText(HuaTiActivity.this, "下拉刷新可以看到刚刚上传的内容哦", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}

	}
	
	/**
	 * onComplete casts the response to JSONObject and hands it to doComplete, which does nothing
	 * here. The login listener overrides doComplete, while the profile listener overrides
	 * onComplete itself. Errors toast the SDK's message, and a cancel toasts a fixed text.
	 */
	public class BaseUIListener implements IUiListener{
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject obj) {
			
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(HuaTiActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel() {
			Toast.makeText(HuaTiActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the statistics service sees each visible
		// span of the screen.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
