/*
 * Lists recommended GIFs in a grid that pages through the server eight entries at a time and
 * reloads its first page on pull-to-refresh. The list infos is shared with RecommendAdapter. After
 * each full page it ends with a null placeholder for the footer, and the adapter's footer flag is
 * kept in step with it. getImageInfo is the single loader for the first load, a refresh and
 * paging; isdownload and isLoadFinished gate paging from the scroll listener. Clicking an item
 * opens RecommendDetailActivity with the list, and a returned result adds to one item's comment
 * count.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.bean.BAEImageInfo;
import com.dorvodex.fragment.CustomisedHeaderTransformer;

import java.util.ArrayList;

import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.http.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class RecommendActivity extends FragmentActivity implements
		OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	GridView gView;
	TextView footerView;
	private PullToRefreshLayout mPullToRefreshLayout;
	RecommendAdapter recommendAdapter;
	/**
	 * The same list object the adapter reads, so it is changed in place and never replaced.
	 */
	private ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
	private ProgressBar pbBar;
	/**
	 * Set once a page returns fewer than 8 entries; it stops further paging until a refresh
	 * returns a full page.
	 */
	private boolean isLoadFinished;
	boolean isdownload = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		gView = (GridView) findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		recommendAdapter = new RecommendAdapter(this, infos);
		gView.setAdapter(recommendAdapter);
		// The first page, start 0 with 8 entries, is loaded as a paging call, so the footer logic
		// applies to it.
		getImageInfo(0, 8, false);
		// 下拉刷新
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// The AbsListViewDelegate lets the library read the GridView's scroll position to decide
		// whether a pull may start; this activity is the refresh listener.
		ActionBarPullToRefresh
				.from(this)
				.options(
						Options.create()
								.scrollDistance(.75f)
								// 自定义头部View
								.headerLayout(R.layout.customised_header)
								// 自定义头部View样式设置
								.headerTransformer(
										new CustomisedHeaderTransformer())
								.build())
				.allChildrenArePullable().listener(this)
				.useViewDelegate(GridView.class, new AbsListViewDelegate())
				.setup(mPullToRefreshLayout);
	}

	/**
	 * Asks NetworkUtils for range entries from index start with the keyword gif; isrefresh decides
	 * whether the reply replaces the list or is appended to it.
	 */
	void getImageInfo(int start, int range, final boolean isrefresh) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", "gif");
		NetworkUtils.getImageInfos(1, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						// isdownload is cleared on success and on failure, so scrolling to the
						// bottom starts the next request once this one has ended.
						isdownload = false;
						Log.d("CUI", "onsuccess:" + response.toString());
						ArrayList<BAEImageInfo> tempinfos = new ArrayList<BAEImageInfo>();
						// Each entry needs every key read here; a JSONException drops only that
						// entry, and the loop goes on.
						for (int i = 0; i < response.length(); i++) {
							BAEImageInfo info = new BAEImageInfo();
							try {
								JSONObject jsonObject = response
										.getJSONObject(i);
								info.setimageBigUrl(jsonObject
										.getString("imagepath"));
								info.setimageContent(jsonObject
										.getString("imageContent"));
								info.setimageName(jsonObject
										.getString("imageName"));
								info.setimageSmallUrl(jsonObject
										.getString("temp1"));
								info.setimageTemp2(jsonObject.getString("temp2"));
								info.setimageTemp3(jsonObject.getString("temp3"));
								info.setimageType(jsonObject
										.getString("imageType"));
								info.setLike(jsonObject.getString("like"));
								info.setCommentnumber(jsonObject.getString("commentnumber"));
								tempinfos.add(info);
								Log.d("CUI", "IMAGE_name:" + info.getimageName());

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!isrefresh) {
							// Drops the trailing null placeholder before new entries are appended,
							// so it can be added again at the end.
							if (recommendAdapter.isFooterViewEnable())
								infos.remove(infos.get(infos.size() - 1));
							// A reply shorter than the page size of 8 counts as the last page. For
							// example, 5 entries are appended with no footer, while 8 entries are
							// appended followed by a new null placeholder.
							if (tempinfos.size() < 8) {
								isLoadFinished = true;
								infos.addAll(tempinfos);
								recommendAdapter.setFootreViewEnable(false);
								recommendAdapter.notifyDataSetChanged();
								Log.d("CUI", "DDDDDDD2222222222222");
							} else {
								infos.addAll(tempinfos);
								infos.add(null);
								recommendAdapter.setFootreViewEnable(true);
								recommendAdapter.notifyDataSetChanged();
								Log.d("CUI", "DDDDDDD");
							}
						} else {
							// A refresh swaps the whole list for the first page and sets the footer
							// flag and isLoadFinished as paging does.
							infos.clear();
							infos.addAll(tempinfos);
							isLoadFinished = tempinfos.size() < 8;
							if (!isLoadFinished)
								infos.add(null);
							recommendAdapter.setFootreViewEnable(!isLoadFinished);
							recommendAdapter.notifyDataSetChanged();
						}
					}

					// Every failure, a network error as well as an error reply, ends here.
					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
						isdownload = false;
						Log.d("CUI", "错了");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Log.d("CUI", "完成");
						// onFinish runs after either outcome, so the refresh indicator and
						// progress bar are cleared in both cases.
						mPullToRefreshLayout.setRefreshComplete();
						pbBar.setVisibility(View.INVISIBLE);
					}
				});
	}

	@Override
	public void onRefreshStarted(View view) {
		// The list is emptied before the request is sent; the refresh branch of the success
		// handler clears it again and fills it with the first page.
		infos.removeAll(infos);
		// 开始下拉刷新
		getImageInfo(0, 8, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pager gets the GIFs without the footer's null placeholder.
		ArrayList<BAEImageInfo> list = new ArrayList<BAEImageInfo>(infos);
		list.remove(null);
		Intent intent = new Intent(this, RecommendDetailActivity.class);
		intent.putParcelableArrayListExtra("infos", list);
		// The placeholder is only ever last, so removing it leaves each GIF at the grid position
		// passed here under the key positon.
		intent.putExtra("positon", position);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.d("CUI", "DDDDDDD");
			if(bundle != null) {
				// The result carries the item position and how many comments to add to that item.
				int position = bundle.getInt("position");
				int number = bundle.getInt("number");
				Log.d("CUI", "DDDDDDD:" + number);
				// The adapter's item at that position is taken as its row view, and the count
				// shown in its comment label is read back from the text.
				View view = (View) recommendAdapter.getItem(position);
				TextView commentTextView = (TextView) view.findViewById(R.id.comment);
				String number_1 = commentTextView.getText().toString().replace("评论", "");
				Log.d("CUI", "NUMBER:" + number_1);
				// The label must be digits followed by 评论, or new Integer throws
				// NumberFormatException. For example, 12评论 with number 3 becomes 15评论, and the
				// item's commentnumber becomes 15.
				commentTextView.setText(new Integer(number_1).intValue() + number + "评论");
				infos.get(position).setCommentnumber(String.valueOf(new Integer(number_1).intValue() + number));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int lastVisibleItemPosition = view.getLastVisiblePosition();
			// Loading starts only when the grid stops on its last row; the next page starts right
			// after the GIFs shown, the footer placeholder left out.
			if (lastVisibleItemPosition == view.getCount() - 1
					&& !isLoadFinished && !isdownload) {
				getImageInfo(view.getCount() - 1, 8, false);
				Log.d("CUI", "到底部了");
				// This flag is set after the request starts and blocks repeat loads until it
				// succeeds or fails.
				isdownload = true;
			}
		}
	}
}
