/*
 * Shows a list of randomly chosen pictures, each row backed by an ImageInfo in infos, and opens a
 * large-picture screen when a row is tapped. onCreate binds the adapter to infos and asks for the
 * first page through getImageInfo. Its network callback hands the page to handler, which appends
 * it to infos on the thread the activity was created on and refreshes the list. The tap sends the
 * row's position and counters to the large-picture screen, and onActivityResult later adds the
 * counts that screen returns to the same row.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.BeautyPerson;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.BeautyShowHttpResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;

public class CaiNixihuanActivity extends Activity implements AdapterView.OnItemClickListener {
	public final static String HOST = "http://cdn.example/thumbnail/";
	private ListView lv;
	private MostNewdAdapter adapter;
	private Activity context;
	// 滑动到底部,是否加载的数据到底部
	private View bottom_footerview;
	private View footerview;
	private int visibleLastIndex = 0;
	/**
	 * Page size: how many pictures one request asks for.
	 */
	private int request_count = 8;
	/**
	 * isFinished is set once a request comes back with no pictures.
	 */
	private boolean isFinished = false, isDownloading = false;
	/**
	 * The very list the adapter reads, so a change here shows only after notifyDataSetChanged.
	 */
	private List<ImageInfo> infos;
	private View headerView;
	private HashMap<View, Integer> positions = new HashMap<View, Integer>();// 记录每一个视图对应的position位置
	private ScheduledExecutorService scheduledExecutorService;
	DisplayImageOptions defaultOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cainixihuan_listview);
		context = this;
		infos = new ArrayList<ImageInfo>();
		lv = (ListView) findViewById(R.id.cainixihuan_lv);
		// The back button only closes this screen.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		Log.d("CUI", "onActivityCreated");
		lv.setOnItemClickListener(this);
		// The adapter gets infos itself, not a copy made here, so appending to infos and notifying
		// is enough to show new rows.
		adapter = new MostNewdAdapter(context, infos);
		lv.setAdapter(adapter);
		// Start 0 marks the first page, which clears infos before its pictures are added.
		getImageInfo(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes infos directly, so this list must have no header view; a header would
		// shift every position by one.
		ImageInfo info = infos.get(position);
		// The server is told of one more "use" for this picture, keyed by its small URL, and the
		// local count goes up at once without waiting for a reply.
		BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
		info.setUseNumber(info.getUseNumber() + 1);
		// The adapter's item at this position is cast to a row View, whose zan label is then set
		// to the new count.
		TextView UseTextView = (TextView) ((View) adapter.getItem(position)).findViewById(
				R.id.zan);
		UseTextView.setText(String.valueOf(info.getUseNumber()));
		Intent intent = new Intent(context, MotoBigPicActicity.class);
		intent.putExtra("url", info.getImageSmallUrl());
		intent.putExtra("zan", info.getUseNumber());
		intent.putExtra("commentnumber", info.getCommentnumber());
		// The position travels to the large-picture screen so that its result can be matched back
		// to this row in onActivityResult.
		intent.putExtra("position", position);
		intent.putExtra("name", info.getImageTitle());
		// Request code 0; whatever the screen returns is handled in onActivityResult.
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void getImageInfo(final int start) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(request_count));
		BeautyShowAPI.getRandomImageInfo(new ImageInfoAsyncHttpResponse() {

			@Override
			public void onSuccess(List<ImageInfo> tempinfos) {
				isDownloading = false;
				// A null or empty page only marks the data as finished; nothing is posted and the
				// list stays as it was.
				if (tempinfos == null || tempinfos.size() == 0) {
					isFinished = true;
				} else {
					if (start == 0) {
						// Removing every element of infos from itself leaves it empty, so the
						// first page replaces the old rows instead of following them.
						infos.removeAll(infos);
					}
					// infos is changed and the adapter notified through the handler, not here
					// inside the network callback.
					Message msg = handler.obtainMessage();
					msg.obj = tempinfos;
					msg.arg1 = start;
					handler.sendMessage(msg);
					Log.d("CUI", "SEND");
				}
			}

			// A failed request changes nothing.
			@Override
			public void onFailed(String info) {

			}

		});
	}

	 /**
	  * Created as the activity is built, so it posts to the looper of that thread, normally the
	  * main thread, where changing the adapter's data is allowed.
	  */
	 Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			
			Log.d("CUI", "Message");
			if (adapter != null) {
				List<ImageInfo> tempInfos = (List<ImageInfo>) msg.obj;
				Log.d("CUI", "GET");
				// The new page goes after the rows already shown: 8 rows plus a page of 8 gives
				// 16.
				infos.addAll(tempInfos);
				adapter.notifyDataSetChanged();
			}
		};
	};

	private void getMotoinfos(final int start) {
		BeautyShowAPI.getMotoInfo(start, request_count,"模特",
				new BeautyShowHttpResponseResult() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						isDownloading = false;
						if (obj == null || ((List<BeautyPerson>) obj).size() == 0) {
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						} else {
							List<BeautyPerson> tempinfos = (List<BeautyPerson>) obj;
							if (start == 0) {
								infos.removeAll(infos);
							}
							Message msg = handler.obtainMessage();
							msg.obj = tempinfos;
							handler.sendMessage(msg);
							Log.d("CUI", "SEND");
							// 如果请求返回的数据量小于请求量,说明服务器数据库中数据已空
							if (tempinfos.size() < request_count) {
								isFinished = true;
								lv.removeFooterView(footerview);
								lv.addFooterView(bottom_footerview);
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String number;
			Bundle bundle = data.getExtras();
			Log.d("CUI", "DDDDDDD");
			if (bundle != null) {
				// Bundle.getInt gives 0 for a missing key, so an absent count adds nothing and an
				// absent position means the first row.
				int position = bundle.getInt("position");
				number = bundle.getString("number");
				int commentNumber = bundle.getInt("commentnumber");
				int settingWallNumber = bundle.getInt("settingWallNumber");
				int setttingphone = bundle.getInt("settingphone");
				Log.d("CUI", "DDDDDDD:" + number);
				View view = (View) adapter.getItem(position);
				ImageInfo info = infos.get(position);
				info.setSettingWallNumber(info.getSettingWallNumber()
						+ settingWallNumber);
				info.setPhoneNumber(info.getPhoneNumber() + setttingphone);
				TextView commentNumber_tv = (TextView) view
						.findViewById(R.id.comment);
				// The returned commentnumber is a number to add, not a new total: 3 comments plus
				// a returned 2 shows 5.
				infos.get(position).setCommentnumber(
						infos.get(position).getCommentnumber() + commentNumber);
				commentNumber_tv.setText(String.valueOf(infos.get(position)
						.getCommentnumber()));
				TextView setttingWall = (TextView) view
						.findViewById(R.id.height);
				// The wall and phone counts were added to info above; these lines only write their
				// new totals into the row's labels.
				setttingWall.setText(String.valueOf(info.getSettingWallNumber())
						+ "人设置壁纸");
				TextView setttingPhone = (TextView) view
						.findViewById(R.id.sanwei);
				setttingPhone.setText(String.valueOf(info.getPhoneNumber())
						+ "人设置通话展示");

			}
		}
	}
}
