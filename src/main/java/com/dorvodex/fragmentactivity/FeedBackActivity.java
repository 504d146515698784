/*
 * Collects a line of feedback text and stores it as a FeedBackInfo record through the Bmob SDK's
 * save call. The publish button rejects empty text with a toast. On a successful save the screen
 * thanks the user and closes, and the back button closes it at once. onResume and onPause report
 * the screen to Baidu's StatService.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.FeedBackInfo;

public class FeedBackActivity extends Activity implements View.OnClickListener{

	private final int SELECT_PHOTOS_REQUEST_CODE = 1;
	private ProgressDialog pb;
	private EditText title;
	private Uri mUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.publish_huati).setOnClickListener(this);
		title=(EditText) findViewById(R.id.huati_title);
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.publish_huati:
			String str=title.getText().toString();
			// Empty text shows a prompt and sends nothing.
			if(str==null||str.equals("")){
				Toast.makeText(this, "亲，请输入您的意见或者建议哦", Toast.LENGTH_LONG).show();
				return;
			}
			FeedBackInfo info=new FeedBackInfo();
			info.setFeedContent(str);
			// The save runs asynchronously; on failure nothing is shown and the screen stays open
			// with the text still in place.
			info.save(this, new SaveListener() {
				
				@Override
				public void onSuccess() {
					Toast.makeText(FeedBackActivity.this, "谢谢您的反馈，我们会及时处理", Toast.LENGTH_LONG).show();
					finish();
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					
				}
			});
			break;
		}
	}
}
