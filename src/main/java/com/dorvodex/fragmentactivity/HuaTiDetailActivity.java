/*
 * Shows one topic with its comments. The topic's fields arrive as Intent extras and fill a list
 * header, and up to 100 comments are loaded from Bmob whose commentid equals the topic id held in
 * qq. Posting needs a locally saved UserInfo; without one, a tap starts QQ login instead, which
 * only saves the profile. A saved comment is appended to the list and counted in add, while the
 * topic's commentNumber is separately fetched, incremented and written back. Leaving by the back
 * button or the system back key returns add with result code 1 so the caller can update its count.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvodex.bean.CommentUser;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;
import com.dorvodex.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.SajiaoDetailAdapter;

import org.json.JSONObject;

public class HuaTiDetailActivity extends Activity implements View.OnClickListener{
	private View headerView;
	private ListView lv;
	private ArrayList<CommentUser> infos;
	private SajiaoDetailAdapter adapter;
	private EditText input_comment_et;
	private Button sendComment;
	private String sajiaourl;
	private String address;
	private String gender;
	private String nickname;
	private String content;
	private String avatarUrl;

	/**
	 * Topic object id from the "qq" extra; used as the comment filter, as the commentid of new
	 * comments and as the object id for the count update.
	 */
	private String qq;
	MediaPlayer player;
	private Tencent mTencent;
	/**
	 * Number of comments saved in this visit, returned to the caller in the "add" extra.
	 */
	private int add=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initHeaderView, which reads the fields this fills; with no extras they
		// all stay null.
		initData();
		infos=new ArrayList<CommentUser>();
		// Android rejects window features requested after content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sajiao_pk_detail);
		lv=(ListView) findViewById(R.id.detail_listview);
		headerView=LayoutInflater.from(this).inflate(R.layout.huati_header_lv, null);
		initHeaderView(headerView);
		// Older platform versions only accept a header added before setAdapter.
		lv.addHeaderView(headerView);
		findViewById(R.id.back).setOnClickListener(this);
		// The adapter shares infos, so getComment and the save callback change this list and then
		// notify it.
		adapter=new SajiaoDetailAdapter(this, infos);
		lv.setAdapter(adapter);
		input_comment_et=(EditText) findViewById(R.id.input_comment);
		sendComment=(Button) findViewById(R.id.send_comment);

		sendComment.setOnClickListener(this);
		getComment();
		RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.banner_adcontainer);
		Mvad.showBanner(adContainer, this, "YOUR_BANNER_ADSPACE_ID", false);
		// The interstitial is shown only when FileUtil.getIsAppVisible reports true.
		if(FileUtil.getIsAppVisible(this)){
			IMvInterstitialAd interstitialAd=null;
			if(interstitialAd!=null){
				interstitialAd.closeAds();
				Mvad.showInterstitial(this, "YOUR_INTERSTITIAL_ADSPACE_ID", false);
			}else{
				Mvad.showInterstitial(this, "YOUR_INTERSTITIAL_ADSPACE_ID", false);
			}
		}
	}
	private void initHeaderView(View headerView) {
		ImageView avatar=((ImageView)headerView.findViewById(R.id.avatar));
		// Memory and disk cached, decoded as RGB_565; a null or empty URL shows the deep_red color
		// instead.
		ImageLoader.getInstance().displayImage(avatarUrl, new ImageViewAware(avatar, false),
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)	
				.showImageForEmptyUri(R.color.deep_red)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)				
				.build());				

		ImageView up_image=((ImageView)headerView.findViewById(R.id.up_image));
		ImageLoader.getInstance().displayImage(sajiaourl, new ImageViewAware(up_image, false),
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)	
				.showImageForEmptyUri(R.color.deep_red)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)				
				.build());	
		
		TextView address_tv=((TextView)headerView.findViewById(R.id.address));
		address_tv.setText(address);
		TextView nickname_tv=((TextView)headerView.findViewById(R.id.nickname));
		nickname_tv.setText(nickname);
		TextView gender_tv=((TextView)headerView.findViewById(R.id.gader));
		gender_tv.setText(gender);
		TextView content_tv=(TextView)headerView.findViewById(R.id.content);
		content_tv.setText(content);
		
	}
	void initData(){
		Intent intent = this.getIntent();  
		Bundle bundle = intent.getExtras(); 
		if(bundle!=null){
			qq=bundle.getString("qq");
			address=bundle.getString("address");
			sajiaourl=bundle.getString("sajiaourl");
			gender=bundle.getString("gender");
			nickname=bundle.getString("nickname");
			content=bundle.getString("content");
			avatarUrl=bundle.getString("avatarUrl");
		}
	}
	void getComment(){
		BmobQuery<CommentUser> query = new BmobQuery<CommentUser>();

		// Only comments whose commentid equals this topic's id, at most 100; later ones are never
		// fetched.
		query.addWhereEqualTo("commentid", qq);
		query.setLimit(100);
		query.findObjects(this, new FindListener<CommentUser>() {
			@Override
			public void onSuccess(List<CommentUser> comments) {
				// Appends rather than replaces; this runs once from onCreate, and a failed query
				// leaves the list empty.
				infos.addAll( comments);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onError(int code, String msg) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// Same result as onBackPressed, so both exits report the comments added.
			Intent intent =new Intent();
			intent.putExtra("add", add);
			setResult(1,intent);
			finish();
			break;
		case R.id.send_comment:
			// No saved profile means the user has not logged in; login saves it asynchronously and
			// the user must tap send again.
			UserInfo qquserinfo=UserInfo.getAll(this);
			if(qquserinfo==null){
				initTencent();
			}else{
				// Only an exactly empty text is rejected; spaces alone pass.
				if(input_comment_et.getText().toString().equals("")){
					Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				}else{	
					final UserInfo userinfo=UserInfo.getAll(this);
					final CommentUser commentuser=new CommentUser();
					commentuser.setCommentid(qq);
					commentuser.setCommentAddress(userinfo.getCity());
					commentuser.setCommentAvatarUrl(userinfo.getFigureurl_qq_2());
					commentuser.setCommentContent(input_comment_et.getText().toString());
					commentuser.setCommentGender(userinfo.getGender());
					commentuser.setCommentNickname(userinfo.getNickname());
					// The save and the topic count update below start independently; neither waits
					// for the other's outcome.
					commentuser.save(this,new SaveListener() {  

						@Override
						public void onSuccess() {
							// add rises only on a successful save, so the caller adds only stored
							// comments.
							add++;
							infos.add(commentuser);
							adapter.notifyDataSetChanged();
							input_comment_et.setText("");
							lv.setSelection(lv.getBottom());
						}

						@Override
						public void onFailure(int code, String msg) {

						}
					});
					BmobQuery<HuatiInfo> query = new BmobQuery<HuatiInfo>();
					// Read-modify-write on the topic: a commentNumber of 4 is fetched, set to 5
					// and updated under the same id.
					query.getObject(this, qq, new GetListener<HuatiInfo>() {
						@Override
						public void onSuccess(HuatiInfo huatiInfo) {
							if(huatiInfo!=null){
								huatiInfo.setCommentNumber(huatiInfo.getCommentNumber()+1);
								huatiInfo.update(HuaTiDetailActivity.this, qq, new  UpdateListener() {
									@Override
									public void onSuccess() {
										Log.d("CUI","更新成功");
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
				}
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent =new Intent();
		intent.putExtra("add", add);
		setResult(1,intent);
		
		finish();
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
	 * Logs in with QQ for the get_simple_userinfo scope, then fetches the profile with the new
	 * token, parses it with fastjson into UserInfo and saves it locally; no comment is posted
	 * here.
	 */
	void initTencent(){
		Toast.makeText(this,"亲，正在为您登录哦,一定要同意哦！",Toast.LENGTH_LONG).show();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// doComplete is reached through BaseUIListener.onComplete, which casts the response to
		// JSONObject.
		mTencent.login(this, "get_simple_userinfo", new BaseUIListener() {
			@Override
			protected void doComplete(JSONObject values) {
				super.doComplete(values);
				com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(HuaTiDetailActivity.this, mTencent.getQQToken());
		    	info.getUserInfo(new BaseUIListener() {
		            @Override
		            public void onComplete(Object response) {
		            	super.onComplete(response);
		            	//获取qq头像和昵称
		            	Log.d("CUI","r:"+response.toString());
		            	UserInfo userinfo=JSON.parseObject(response.toString(), UserInfo.class);
		            	if(userinfo!=null){
		            		userinfo.save(HuaTiDetailActivity.this);
		            	}
		            }

		        });
			}
		});
	}
	/**
	 * Adapts IUiListener: cancel and error show a toast, and completion hands the JSONObject to
	 * doComplete, which does nothing unless overridden.
	 */
	public class BaseUIListener implements IUiListener {
		protected void doComplete(JSONObject values) {
			
		}
		@Override
		public void onCancel() {
			Toast.makeText(HuaTiDetailActivity.this,"取消操作",Toast.LENGTH_SHORT).show();

		}
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(HuaTiDetailActivity.this,e.errorMessage,Toast.LENGTH_SHORT).show();

		}
	}
}
