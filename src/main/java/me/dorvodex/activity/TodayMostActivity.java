/*
 * Lists hot search words fetched from the server and opens a results screen for the tapped word.
 * onCreate starts getHotString, whose success callback fills keyWords from the response and only
 * then builds the list adapter. Until that response arrives, the list stays empty.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import me.dorvodex.adapter.MostListAdapter;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayMostActivity extends Activity implements AdapterView.OnItemClickListener {
	private MostListAdapter itemsAdapter;
	private ArrayList<String> keyWords;
	private Context context;
	private ProgressBar progressBar;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyWords = new ArrayList<String>();
		context = this;
		setContentView(R.layout.most_listview);
		keyWords.removeAll(keyWords);
		lv = (ListView) findViewById(R.id.most_lv);
		lv.setOnItemClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.listview_progress);
		getHotString();
	}

	public void getHotString() {
		// The spinner stays visible until the success callback hides it.
		progressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.add("action", "hot");
		NetworkUtils.get(params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Reads keys a1 through a8 in order, and a missing key throws and stops the
					// rest. For example, a response lacking a4 shows only the first three words.
					keyWords.add(response.getString("a1"));
					keyWords.add(response.getString("a2"));
					keyWords.add(response.getString("a3"));
					keyWords.add(response.getString("a4"));
					keyWords.add(response.getString("a5"));
					keyWords.add(response.getString("a6"));
					keyWords.add(response.getString("a7"));
					keyWords.add(response.getString("a8"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressBar.setVisibility(View.INVISIBLE);
				// The adapter is created after parsing, so it receives every word gathered above.
				itemsAdapter = new MostListAdapter(context, keyWords);
				lv.setAdapter(itemsAdapter);
			};
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Ignores taps while keyWords is empty.
		if (keyWords.size() >= 1) {
			String keyWord = keyWords.get(position);
			// Words ending in gif open DetailActivity and all others open CategoryActivity; both
			// receive the word and from_id 5.
			if (keyWord.endsWith("gif")) {
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("word", keyWord);
				intent.putExtra("from_id", 5);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("word", keyWord);
				intent.putExtra("from_id", 5);
				context.startActivity(intent);
			}
		}
	}
}
