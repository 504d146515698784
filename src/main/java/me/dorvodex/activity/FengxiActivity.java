/*
 * Shows the fenxi_chart layout when created and does nothing else; the activity adds no other
 * behavior.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bengbuyuhang.meinvdashengjiao.R;

public class FengxiActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxi_chart);
	}
}
