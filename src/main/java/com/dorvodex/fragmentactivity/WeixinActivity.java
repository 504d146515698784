/*
 * Shows the WeChat layout without a title bar; tapping the back view, the only view given this
 * listener, finishes the activity.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bengbuyuhang.meinvdashengjiao.R;

/**
 * The weixin screen: how to follow the app on WeChat.
 */
public class WeixinActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weixin);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
