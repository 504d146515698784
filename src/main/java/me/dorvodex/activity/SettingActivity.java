/*
 * Shows the user centre: the avatar, gender and nickname of a locally stored QQ user, plus entries
 * that lead to other screens. onCreate reads the stored UserInfo and fills the views when one
 * exists. Tapping share with no stored user starts a QQ login through initTencent, whose callbacks
 * fetch the profile, save it and refresh the views. Once a user is stored, the same button opens
 * MyHuaTiActivity instead. BaseUIListener adapts the Tencent callback interface and reports errors
 * and cancellations as toasts.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvodex.bean.UserInfo;
import com.dorvodex.fragmentactivity.AboutActivity;
import com.dorvodex.fragmentactivity.FeedBackActivity;
import com.dorvodex.fragmentactivity.MyHuaTiActivity;
import com.dorvodex.fragmentactivity.WeixinActivity;

import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ImageView avatar;
	private DisplayImageOptions options;
	private Tencent mTencent;
	private TextView gender;
	private TextView nickname;
	/**
	 * The locally stored user, or null when nobody has logged in; it decides what the share button
	 * does.
	 */
	UserInfo localinfo;
	private ProgressBar progress;
	private Button setting_wifi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		avatar = (ImageView)findViewById(R.id.avatar);
		localinfo = UserInfo.getAll(this);
		gender = (TextView)findViewById(R.id.gender);
		nickname = (TextView)findViewById(R.id.nickname);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		// Rounds the avatar with a 145-pixel corner radius and caches it in memory and on disk.
		// Deep red fills the view while loading, on failure and for an empty URL. RGB_565 uses two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(145))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.color.deep_red)
				.showImageOnLoading(R.color.deep_red)
				.showImageOnFail(R.color.deep_red).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if(localinfo != null){
			ImageAware imageAware = new ImageViewAware(avatar, false);
			ImageLoader.getInstance().displayImage(localinfo.getFigureurl_qq_2(), imageAware, options);	
			gender.setText(localinfo.getGender());
			nickname.setText(localinfo.getNickname());
		}
	}

	/**
	 * Runs a QQ login, then a second request for the profile. The profile request is made only
	 * from the login completion callback, so it uses the token from a finished login.
	 */
	void initTencent() {
		Toast.makeText(SettingActivity.this, "亲，正在为您登录哦,一定要同意哦！", Toast.LENGTH_LONG)
			.show();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		mTencent.login(SettingActivity.this,"get_simple_userinfo", new BaseUIListener() {
			protected void doComplete(JSONObject values) {
				super.doComplete(values);
				com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(SettingActivity.this, mTencent.getQQToken());
				info.getUserInfo(new BaseUIListener() {
					public void onComplete(Object response) {
						super.onComplete(response);
						Log.d("CUI", "r:" + response.toString());
						// The JSON response is mapped onto UserInfo by field name. When parsing
						// yields null, nothing is saved or shown.
						UserInfo user = JSON.parseObject(
								response.toString(), UserInfo.class);
						if (user != null) {
							user.save(SettingActivity.this);
							ImageAware imageAware = new ImageViewAware(avatar, false);
							ImageLoader.getInstance().displayImage(user.getFigureurl_qq_2(), imageAware, options);	
							gender.setText(user.getGender());
							nickname.setText(user.getNickname());
							// Reloaded from storage rather than kept as user, so later share taps
							// see what was saved and open MyHuaTiActivity.
							localinfo = UserInfo.getAll(SettingActivity.this);
						}
					}
				});
			}
		});
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Only shows an information dialog naming the image save folder; nothing is downloaded
		// here.
		case R.id.download:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("下载");
			dialog.setMessage("亲，图片保存路径/sdcard/meitujingxuan/");
		    dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				
			}
			);
			dialog.show();
			break;
		case R.id.share:
			if(localinfo==null){
				initTencent();
			}else {
				intent = new Intent(this, MyHuaTiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.weixin:
			intent = new Intent(this, WeixinActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	

	/**
	 * Adapts IUiListener: onComplete casts the response to JSONObject and passes it to doComplete,
	 * which subclasses override. The profile listener overrides onComplete itself but still calls
	 * super, so its response goes through the same cast.
	 */
	public class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(SettingActivity.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(SettingActivity.this, "取消操作", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Keys get the default handling, so back closes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
