package me.dorvodex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import me.dorvodex.adapter.CommentContentAdapter;
import me.dorvodex.http.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the comments of one picture, oldest first; the extra "url" is the picture's image id.
 */
public class CommentContentActivity extends Activity {
	/**
	 * The adapter shows this list. Responses only append to it.
	 */
	private ArrayList<String> comments = new ArrayList<String>();
	private CommentContentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_content);
		findViewById(R.id.comment_content_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.comment_content_lv);
		adapter = new CommentContentAdapter(this, comments);
		listView.setAdapter(adapter);
		getComments(getIntent().getStringExtra("url"));
	}

	/** Loads the comments stored for the image id into the list. */
	private void getComments(String imageid) {
		RequestParams params = new RequestParams();
		params.add("imageid", imageid);
		NetworkUtils.getCommentContent(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				for (int i = 0; i < response.length(); i++) {
					try {
						// An element that cannot be read is skipped and the rest are kept.
						comments.add(response.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The list is refreshed once after the whole batch.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("CUI", "comments failed " + statusCode);
				// Comments that are already shown stay on screen after a failure.
				Toast.makeText(CommentContentActivity.this, "评论加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
