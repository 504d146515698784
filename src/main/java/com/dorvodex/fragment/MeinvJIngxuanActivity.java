/*
 * Shows pictures found under one keyword, either in a grid or in a list, and opens a large-picture
 * screen when one is tapped. Both views come from the same requests of getcount pictures: each
 * page goes into infos for the grid and into listinfos for the list. While more pages may follow,
 * the grid ends in a null placeholder item and the list in a loading footer; a short page puts the
 * end-of-data footer on the list instead. Stopping the scroll at the bottom asks for the next page
 * from listinfos.size(), and a pull-to-refresh reloads page 0 and replaces both lists. The
 * grid-or-list choice is kept in App, so it outlasts this screen.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;
import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.app.App;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

/**
 * 显示美女图片的界面
 * 
 */
public class MeinvJIngxuanActivity extends Activity implements
		OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		HttpInterface, View.OnClickListener {
	private GridView gView;
	private ListView lv;
	// 指示器
	private ProgressBar pbBar;
	private Activity context;
	/**
	 * Page size, and also the end test: a page shorter than 12 is taken to be the last one.
	 */
	private static int getcount = 12;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Set when the grid's data has run out; after that the bottom of the scroll asks for no more
	 * pages.
	 */
	private boolean isLoadFinished;
	RecommendAdapter recommendAdapter;
	private MostNewdAdapter listAdapter;
	/**
	 * Grid data. While more pages may follow, its last element is a null placeholder that the
	 * adapter shows as its footer cell.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * List data, pictures only, so its size is the count loaded so far and the start of the next
	 * page.
	 */
	private ArrayList<ImageInfo> listinfos = new ArrayList<ImageInfo>();
	/**
	 * True while a page request is under way, so that scrolling does not start a second one; both
	 * callbacks clear it.
	 */
	boolean isdownload = false;
	private View footerview;
	private View bottom_footerview;
	TextView footerView;
	/**
	 * List-side state: isFinished records that the end-of-data footer is showing.
	 */
	private boolean isFinished = false, isDownloading = false;
	private ImageButton grid_list_switch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		// 获取activity
		context = this;
		// 網格佈局和列表佈局切換按鈕
		grid_list_switch = (ImageButton) findViewById(R.id.grid_list_switch);
		grid_list_switch.setOnClickListener(this);
		// 初始化控件
		gView = (GridView) findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		// 适配器运用
		recommendAdapter = new RecommendAdapter(context, infos);
		gView.setAdapter(recommendAdapter);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// listview設置
		lv = (ListView) findViewById(R.id.recomend_lv);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);
		footerview = LayoutInflater.from(context).inflate(R.layout.s_photo,
				null);
		bottom_footerview = LayoutInflater.from(context).inflate(
				R.layout.bottom_footerview, null);
		// 当前已加载完毕,加上底部提示加载完毕
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		// With the footer after all rows, the list has listinfos.size() + 1 items, and the
		// footer's position equals listinfos.size(), which is what onItemClick tests.
		listAdapter = new MostNewdAdapter(context, listinfos);
		lv.setAdapter(listAdapter);

		// The saved choice picks which of the two views is visible and which icon the switch
		// button shows.
		if (App.isGridSwitch()) {
			gView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			grid_list_switch.setImageResource(R.drawable.gridview_select);
		} else {
			gView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			grid_list_switch.setImageResource(R.drawable.listview_select);
		}
		// 下拉刷新加载数据初始化
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// The pull gesture works on every child, and the AbsListViewDelegate lets the grid's
		// scroll position decide whether a pull may begin; a finished pull calls onRefreshStarted.
		ActionBarPullToRefresh
				.from(context)
				.options(
						Options.create().scrollDistance(.75f)
								.headerLayout(R.layout.customised_header)
								.headerTransformer(
										new CustomisedHeaderTransformer())
								.build()).allChildrenArePullable()
				.listener(this)
				.useViewDelegate(GridView.class, new AbsListViewDelegate())
				.setup(mPullToRefreshLayout);
		// Only the progress display starts here; requestHttp loads the first page, and a pull
		// reloads it through onRefreshStarted.
		mPullToRefreshLayout.setRefreshing(true);
		// The first page is fetched only while infos is empty.
		requestHttp();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滑动停止时,并且滑动在底部时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (!isLoadFinished && !isdownload) {
				// The next page starts right after the pictures shown, the list's footer view and
				// the grid's null placeholder row left out.
				getImageInfo(listinfos.size(), getcount, false);
				Log.d("CUI", "到底部了");
				// Set after the call has started the request, but the result arrives later in a
				// callback, so the flag is already up by then.
				isdownload = true;
			}
		}
		// 当滑动停止时,并且滑动在底部时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)
				&& !isFinished && !isDownloading) {
			Log.d("CUI", "bottom----");

			isDownloading = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's null placeholder cell and the list's footer row hold no picture and open
		// nothing.
		if (infos != null && infos.size() != 0
				&& (App.isGridSwitch() ? infos.get(position) != null : position != listinfos.size())) {
			if (App.isGridSwitch()) {
				// In grid mode the index goes into infos, whose last element may be the null
				// placeholder, left out above.
				ImageInfo info = infos.get(position);
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				startActivityForResult(intent, 0);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else {
				// Because the footer comes after every row, any other list position points
				// straight into listinfos.
				ImageInfo info = listinfos.get(position);
				// As in the grid path, the server is told of one "use", and the count shown on the
				// row goes up at once.
				BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
				info.setUseNumber(info.getUseNumber() + 1);
				TextView UseTextView = (TextView) ((View) listAdapter.getItem(position))
						.findViewById(R.id.zan);
				UseTextView.setText(String.valueOf(info.getUseNumber()));
				Intent intent = new Intent(context, MotoBigPicActicity.class);
				intent.putExtra("url", info.getImageSmallUrl());
				intent.putExtra("zan", info.getUseNumber());
				intent.putExtra("commentnumber", info.getCommentnumber());
				intent.putExtra("position", position);
				intent.putExtra("name", info.getImageTitle());
				startActivityForResult(intent, 0);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Page 0 with isrefresh true replaces the data instead of appending to it.
		getImageInfo(0, getcount, true);
	}

	/**
	 * Sends start, range and the fixed keyword to the server; isrefresh picks, in the callback,
	 * between replacing the lists and appending to them.
	 */
	void getImageInfo(int start, int range, final boolean isrefresh) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", "美女");
		BeautyShowAPI.getImageInfo(params, new ImageInfoAsyncHttpResponse() {

			@Override
			public void onSuccess(List<ImageInfo> tempinfos) {
				isdownload = false;
				// 更新
				if (!isrefresh) {
					// 去掉footerTextVIew
					if (recommendAdapter.isFooterViewEnable()) {
						// The old placeholder is taken off before new pictures come in, so it
						// never ends up between two pages.
						infos.remove(infos.get(infos.size() - 1));
					}
					// Asking for 12 and getting 5 means no more pages: the 5 are added with no
					// placeholder and the grid footer turns off.
					if (tempinfos.size() < getcount) {
						isLoadFinished = true;
						infos.addAll(tempinfos);
						recommendAdapter.setFootreViewEnable(false);
						recommendAdapter.notifyDataSetChanged();
					} else {
						infos.addAll(tempinfos);
						recommendAdapter.notifyDataSetChanged();
						// A full page may have a successor, so the null placeholder goes back on
						// the end and the grid footer turns on.
						infos.add(null);
						recommendAdapter.setFootreViewEnable(true);
						Log.d("CUI", "DDDDDDD");
					}

				} else {// 刷新
					// A refresh swaps the grid for the first page and sets the placeholder and
					// isLoadFinished as paging does.
					infos.clear();
					infos.addAll(tempinfos);
					// For example, 12 pictures leave the grid open with a placeholder, while 7
					// close it.
					isLoadFinished = tempinfos.size() < getcount;
					if (!isLoadFinished)
						infos.add(null);
					recommendAdapter.setFootreViewEnable(!isLoadFinished);
					recommendAdapter.notifyDataSetChanged();
				}
				// The pull indicator stops on every successful reply, whether it came from a pull
				// or from paging.
				mPullToRefreshLayout.setRefreshComplete();
				// 隐藏进度条
				pbBar.setVisibility(View.INVISIBLE);

				isDownloading = false;
				// A refresh puts back the list's loading footer; the page's length then sets it.
				if (isrefresh && isFinished) {
					isFinished = false;
					lv.removeFooterView(bottom_footerview);
					lv.addFooterView(footerview);
				}
				if (tempinfos == null || tempinfos.size() == 0) {
					isFinished = true;
					lv.removeFooterView(footerview);
					lv.addFooterView(bottom_footerview);
				} else {
					// A short page, such as 7 of 12, swaps the loading footer for the end-of-data
					// footer, as an empty page does.
					if (tempinfos.size() < getcount) {
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}
				}
				// A refresh replaces the list's rows, as it replaces the grid's.
				if (isrefresh)
					listinfos.clear();
				// Paging appends the page to the list rows, so listinfos.size() moves on to the
				// next start.
				listinfos.addAll(tempinfos);
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String info) {
				// Paging may ask for the page again; the pull and the progress bar stop.
				isdownload = false;
				mPullToRefreshLayout.setRefreshComplete();
				pbBar.setVisibility(View.INVISIBLE);
			}

		});
	}

	@Override
	public void requestHttp() {
		// Repeated calls do nothing once the grid holds data, so the first page is not loaded
		// twice.
		if (infos != null && infos.size() == 0) {
			getImageInfo(0, getcount, false);
			Log.d("CUI", "RE:" + this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The platform's handling: Back closes the screen.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Switching only flips the saved choice, the visible view and the icon; the data is left
		// alone, since both lists are filled by the same requests.
		switch (v.getId()) {
		case R.id.grid_list_switch:
			if (!App.isGridSwitch()) {
				grid_list_switch.setImageResource(R.drawable.gridview_select);
				App.setGridSwitch(true);
				gView.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			} else {
				grid_list_switch.setImageResource(R.drawable.listview_select);
				App.setGridSwitch(false);
				gView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
