/*
 * Lists every stored CommentImageInfo record in a ListView through MyCommentAdapter; the back view
 * closes the screen.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.database.orm.CommentImageInfo;

import java.util.List;

import me.dorvodex.adapter.MyCommentAdapter;

public class MyCommentActivity extends Activity {
	private Activity context;
	private ListView lv;
	List<CommentImageInfo> infos;
	MyCommentAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment_listview);	
		context = this;
		// The records are read once here, so comments stored while this screen is open only appear
		// after it is reopened.
		infos = CommentImageInfo.getAll();
		lv = (ListView) findViewById(R.id.mycomment_lv);
		
		adapter = new MyCommentAdapter(context, infos);
		lv.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
