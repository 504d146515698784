package me.dorvodex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import me.dorvodex.adapter.DetailPagerAdapter;
import me.dorvodex.http.NetworkUtils;

/**
 * The GIFs a keyword finds, one a page, each downloaded and shown by DetailPagerAdapter; opened by
 * TodayMostActivity for a keyword ending in "gif" (extras word and from_id).
 */
public class DetailActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * Filled only by the response handler, then handed to the pager adapter.
	 */
	private final ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		String word = getIntent().getStringExtra("word");
		NetworkUtils.get(1, word, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					JSONArray array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						// Only the GIF hits are shown here; CategoryActivity shows the others.
						String imageUrl = array.getJSONObject(i).getString("objURL");
						// The check is case-sensitive, so ".GIF" hits are dropped.
						if (imageUrl.endsWith(".gif")) {
							urls.add(imageUrl);
						}
					}
				} catch (JSONException e) {
					// A malformed hit ends the loop, but the GIFs found before it are still shown.
					e.printStackTrace();
				}
				Log.d("CUI", "gif SIZE:" + urls.size());
				// The adapter is set even when no GIF was found, which leaves an empty pager.
				viewPager.setAdapter(new DetailPagerAdapter(DetailActivity.this, urls));
			}
		});
	}
}
