/*
 * Shows the about layout without a title bar and closes when the back view is tapped.
 */
package com.dorvodex.fragmentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bengbuyuhang.meinvdashengjiao.R;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
