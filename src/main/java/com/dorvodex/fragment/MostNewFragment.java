/*
 * Shows the newest pictures as a paged list under a three-picture header carousel, loaded from
 * BeautyShowAPI. getImageInfo asks for request_count items from a start offset. Its callback
 * updates the isFinished and isDownloading flags, swaps the loading and end footers, and posts the
 * page to handler. On the UI thread, handler puts the first three items of a page from 0 into
 * headerInfos and the rest into infos, or appends a later page to infos. Pull-to-refresh, the
 * retry footer and onCreate load from 0, and stopping a scroll at the footer loads the next page;
 * between onStart and onStop, ScrollTask advances the carousel through imagehandler.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.BeautyPerson;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.BeautyShowHttpResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;
import me.dorvodex.app.App;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

/**
 * 最新的模特图片
 */
public class MostNewFragment extends Activity implements
		AdapterView.OnItemClickListener, HttpInterface, AbsListView.OnScrollListener,
		OnRefreshListener {
	/**
	 * Prefix joined to each header item's getTemp2 value to form the address the carousel picture
	 * is loaded from.
	 */
	public static final String HOST = "http://bcs.duapp.com/xiaoxiaoniaocui/thumbnail/";
	private ListView lv;
	private Activity context;
	/**
	 * Items shown as list rows; list position p, counted after the header at 0, maps to
	 * infos.get(p - 1).
	 */
	private List<ImageInfo> infos;
	/**
	 * The first three items of a page fetched from 0; MyAdapter, the page listener and the
	 * carousel clicks all index into it.
	 */
	private List<ImageInfo> headerInfos;
	private MostNewdAdapter adapter;
	/**
	 * Adapter position of the last visible row, set on each scroll; for example, first 4 with 6
	 * visible gives 9.
	 */
	private int visibleLastIndex = 0;
	private View footerview;
	private View bottom_footerview;
	/**
	 * Page size sent as "range"; a page shorter than this marks the list finished.
	 */
	private int request_count = 8;
	/**
	 * Set once an empty or short page arrives. After that, scrolling requests no more until a
	 * reload from 0, and the bottom footer replaces the loading footer.
	 */
	private boolean isFinished = false;
	/**
	 * True from a scroll-started request until its callback, so a bottom scroll sends one request
	 * at a time.
	 */
	private boolean isDownloading = false;
	private ViewPager viewPager;
	private TextView tv_title;
	private List<View> dots;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Carousel page to show next; ScrollTask writes it on the executor thread and the page
	 * listener on the UI thread.
	 */
	private int currentItem = 0;

	MyAdapter headerAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Runs on the main thread, so ScrollTask, which runs on the executor thread, moves the pager
	 * through this handler.
	 */
	private Handler imagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	private View progress;
	private View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.most_new_listview);
		context = this;
		infos = new ArrayList<ImageInfo>();
		headerInfos = new ArrayList<ImageInfo>();
		lv = (ListView) findViewById(R.id.most_lv);
		// Loading footer; when offline, its text turns red and it becomes a retry button.
		footerview = LayoutInflater.from(context).inflate(R.layout.s_photo,
				null);
		final TextView toaostMessage = (TextView) footerview
				.findViewById(R.id.pull_to_refresh_text);
		final ProgressBar progressToastBar = (ProgressBar) footerview
				.findViewById(R.id.pull_to_refresh_progress);
		// With no mobile or Wi-Fi connection, the footer asks for a tap once online; a tap checks
		// again and either reloads from 0 or shows a toast.
		if (App.isMobileConnected(context) || App.isWifiConnected(context)) {

		} else {
			toaostMessage.setText("网络不可用，联网后再点击“我”重试");
			toaostMessage.setTextColor(Color.RED);
			progressToastBar.setVisibility(View.INVISIBLE);
			toaostMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (App.isMobileConnected(context)
							|| App.isWifiConnected(context)) {
						toaostMessage.setText("正在玩命加载中，请稍后...");
						toaostMessage.setTextColor(Color.BLACK);
						progressToastBar.setVisibility(View.VISIBLE);
						getImageInfo(0);
					} else {
						Toast.makeText(MostNewFragment.this, "联网后再点击",
								Toast.LENGTH_LONG).show();
					}
				}
			});

		}
		bottom_footerview = LayoutInflater.from(context).inflate(
				R.layout.bottom_footerview, null);
		// infos was just created empty, so this adds the loading footer; only the request
		// callbacks swap in the end footer.
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		headerView = LayoutInflater.from(context).inflate(R.layout.lunboimage,
				null);
		// The carousel header takes list position 0, so every row's list position is one past its
		// index in infos.
		lv.addHeaderView(headerView);
		initHeaderView(headerView);
		Log.d("CUI", "onActivityCreated");
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		adapter = new MostNewdAdapter(context, infos);
		lv.setAdapter(adapter);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// The pull-to-refresh covers all children and treats GridView children as AbsListView; a
		// pull calls onRefreshStarted, which reloads from 0.
		ActionBarPullToRefresh
		.from(context)
		.options(
				Options.create()
				.scrollDistance(.75f)
				.headerLayout(R.layout.customised_header)
				.headerTransformer(
						new CustomisedHeaderTransformer())
				.minimize().build())
						.allChildrenArePullable().listener(this)
						.useViewDelegate(GridView.class, new AbsListViewDelegate())
						.setup(mPullToRefreshLayout);
		// Shows the refresh indicator for the first load; setRefreshComplete in onSuccess or
		// onFailed hides it.
		mPullToRefreshLayout.setRefreshing(true);
		getImageInfo(0);
	}

	@Override
	protected void onStart() {
		// A new executor is made on each start because onStop shuts the old one down; the first
		// advance comes after 1 second, then one every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private void initHeaderView(View headerView) {
		/** 轮换 **/
		// 显示的小点
		dots = new ArrayList<View>();
		dots.add(headerView.findViewById(R.id.v_dot0));
		dots.add(headerView.findViewById(R.id.v_dot1));
		dots.add(headerView.findViewById(R.id.v_dot2));

		tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		viewPager = (ViewPager) headerView.findViewById(R.id.vp);
		headerAdapter = new MyAdapter();
		viewPager.setAdapter(headerAdapter);
		// 因为每次滑动的时候触发监听器，所以我们可以在监听器里添加移动的小点，也可以在监听器里面切换文字，
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	DisplayImageOptions defaultOptions;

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
		Log.d("CUI", "Onitem");
		if (infos == null || infos.size() == 0) {
		} else {
			// 头部（轮播）和底部的 footer 不对应数据项
			if (infos.size() + 1 == position || position == 0) {

			} else {
				// For example, with 5 rows, positions 1 to 5 open infos 0 to 4, while 0 is the
				// header and 6 the footer.
				int getPosition = position - 1;
				ImageInfo info = infos.get(getPosition);
				// Reports a use to the server and raises the local count, so the row shows the new
				// number without a reload.
				BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
				info.setUseNumber(info.getUseNumber() + 1);
				// adapter.getItem returns the row's View here, and its zan text is updated in
				// place.
				View v = (View) adapter.getItem(getPosition);
				final TextView UseTextView = (TextView) v.findViewById(R.id.zan);
				UseTextView.setText(String.valueOf(info.getUseNumber()));
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber()); // 点赞的数目
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", getPosition);
				intent.putExtra("name", info.getImageTitle());
				// Started for a result so that onActivityResult gets back the infos index and the
				// counts to add.
				startActivityForResult(intent, 0);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// Loads only when scrolling stops with the last list position, the footer, in view, while
		// no request is running and the list is not finished.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() == view.getCount() - 1)
				&& !isFinished && !isDownloading) {
			// The offset adds the three first-page items kept in the header; when the adapter has
			// one row per infos item, 5 rows from a first page of 8 make the next start 8.
			getImageInfo(adapter.getCount() + 3);
			Log.d("CUI", "bottom----");
			// Either callback clears this flag again.
			isDownloading = true;
		}

	}

	private void getImageInfo(final int start) {
		RequestParams params = new RequestParams();
		// start is the item offset, with 0 meaning a fresh load.
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(request_count));
		BeautyShowAPI.getImageInfo(params, new ImageInfoAsyncHttpResponse() {

			@Override
			public void onFailed(String message) {
				// A failed page ends the load as a reply does, so the next scroll asks again.
				isDownloading = false;
				mPullToRefreshLayout.setRefreshComplete();
			}

			@Override
			public void onSuccess(List<ImageInfo> tempinfos) {
				isDownloading = false;
				// A reload from 0 puts back the loading footer and paging; the page's length then
				// sets them as paging does.
				if (start == 0 && isFinished) {
					isFinished = false;
					lv.removeFooterView(bottom_footerview);
					lv.addFooterView(footerview);
				}
				if (tempinfos == null || tempinfos.size() == 0) {
					isFinished = true;
					lv.removeFooterView(footerview);
					lv.addFooterView(bottom_footerview);
				} else {
					if (start == 0) {
						// A reload drops the old rows here, and handler then refills the header
						// and list from the new page.
						infos.removeAll(infos);
					}
					Message msg = handler.obtainMessage();
					msg.obj = tempinfos;
					// arg1 carries the offset, so handler can tell a first page, which fills the
					// header, from a later one.
					msg.arg1 = start;
					handler.sendMessage(msg);
					Log.d("CUI", "SEND");
					if (tempinfos.size() < request_count) {
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}
				}
				// Hides the pull-to-refresh indicator whether or not the page had items.
				mPullToRefreshLayout.setRefreshComplete();
			}
		});
	}

	/**
	 * Pages "模特" items with the same flag and footer handling as getImageInfo, but its message
	 * keeps arg1 at 0, and it hides the refresh indicator before the flags change.
	 */
	private void getMotoinfos(final int start) {
		BeautyShowAPI.getMotoInfo(start, request_count, "模特",
				new BeautyShowHttpResponseResult() {

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				mPullToRefreshLayout.setRefreshComplete();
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
					if (tempinfos.size() < request_count) {
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}
				}
			}
		});
	}

	/**
	 * Applies a fetched page to the lists on the main thread, where the adapters are notified.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Log.d("CUI", "Message");
			if (adapter == null)
				return;
			List<ImageInfo> tempInfos = (List<ImageInfo>) msg.obj;
			switch (msg.arg1) {
			// Offset 0: the first three items fill the carousel and the rest become rows, so a
			// page of 8 gives 3 header pictures and 5 rows.
			case 0:
				headerInfos.clear();
				for (int i = 0; i < tempInfos.size(); i++) {
					if (i < 3) {
						headerInfos.add(i, tempInfos.get(i));
						Log.d("CUI", "new,handler:" + i);
					} else {
						Log.d("CUI", "new,handler:" + i);
						infos.add(tempInfos.get(i));
						adapter.notifyDataSetChanged();
					}
				}
				headerAdapter.notifyDataSetChanged();
				// The callbacks post only non-empty pages, so headerInfos has an item 0 here.
				tv_title.setText(headerInfos.get(0).getImageTitle());
				break;
			default:
				Log.d("CUI", "GET");
				// A later page is appended after the existing rows.
				infos.addAll(tempInfos);
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void requestHttp() {
	}

	@Override
	public void onRefreshStarted(View view) {
		getImageInfo(0);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Storing the selected page lets ScrollTask continue from a page the user swiped to.
			currentItem = position;
			tv_title.setText(headerInfos.get(position).getImageTitle());
			// Clears the old dot before highlighting the new one; oldPosition starts at 0 to match
			// the first page.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return headerInfos.size();
		}

		/**
		 * Every page is made again on notifyDataSetChanged, so a refresh shows its new pictures.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Maps each page's ImageView to its index, so the click code can find the item that was
		 * tapped.
		 */
		private HashMap<View, Integer> positions = new HashMap<View, Integer>();

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imageView = new ImageView(MostNewFragment.this);
			positions.put(imageView, position);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int postion = positions.get(view);

					ImageInfo info = headerInfos.get(postion);
					Intent intent = new Intent(context,
							MotoBigPicActicity.class);
					// Reports a use as a row click does, but starts without a result, so
					// onActivityResult only receives row positions.
					BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
					intent.putExtra("url", info.getImageSmallUrl());
					intent.putExtra("zan", info.getUseNumber()); // 点赞的数目
					intent.putExtra("commentnumber", info.getCommentnumber());
					intent.putExtra("position", postion);
					intent.putExtra("name", info.getImageTitle());
					context.startActivity(intent);
				}
			});
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(HOST
					+ headerInfos.get(position).getTemp2(), imageView,
					defaultOptions);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	// 实现轮播广告
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps after the third page: 0, 1, 2, 0.
				currentItem = (currentItem + 1) % 3;
				imagehandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys get the default handling, so back starts its tracking and closes this Activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is updated when the opened screen returns no data.
		if (data == null) {

		} else {
			Bundle bundle = data.getExtras();
			Log.d("CUI", "DDDDDDD");
			if (bundle == null) {
				return;
			}
			// Bundle.getInt returns 0 for a missing key, so any count the result leaves out adds
			// nothing.
			int position = bundle.getInt("position");
			String number = bundle.getString("number");
			int commentNumber = bundle.getInt("commentnumber");

			int settingWallNumber = bundle.getInt("settingWallNumber");
			int setttingphone = bundle.getInt("settingphone");

			Log.d("CUI", "DDDDDDD:" + number);
			// position is the infos index sent from onItemClick, so it picks both the row View and
			// its item with no header offset.
			View v2 = (View) adapter.getItem(position);
			ImageInfo info = infos.get(position);
			info.setSettingWallNumber(info.getSettingWallNumber()+settingWallNumber);
			info.setPhoneNumber(info.getPhoneNumber()+setttingphone);

			final TextView commentNumber_tv = (TextView) v2.findViewById(R.id.comment);

			infos.get(position).setCommentnumber(
					infos.get(position).getCommentnumber()+commentNumber);
			commentNumber_tv.setText(String.valueOf(infos
					.get(position).getCommentnumber()));

			final TextView setttingWall = (TextView) v2
					.findViewById(R.id.height);
			setttingWall.setText(info.getSettingWallNumber()+"人设置壁纸");
			final TextView setttingPhone = (TextView) v2
					.findViewById(R.id.sanwei);
			setttingPhone.setText(info.getPhoneNumber()+"人设置通话展示");
		}
	}

	private PullToRefreshLayout mPullToRefreshLayout;

}
