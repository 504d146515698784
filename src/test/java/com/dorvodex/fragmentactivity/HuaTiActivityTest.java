/*
 * Exercises HuaTiActivity, the topic feed, over the cloud store's local table file: paging at the
 * bottom, pull-to-refresh from the top, a failed query, row taps and the publish button's login
 * step. The other topic-screen tests share its static helpers. idle drains the main looper. layout
 * re-lays a list at its current size after setSelection. bottom chains selection, layout and an
 * idle scroll state to ask for the next page. table names the JSON file that a test can corrupt or
 * restore.
 */
package com.dorvodex.fragmentactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.HuatiInfo;
import com.dorvodex.bean.UserInfo;

import cn.bmob.v3.LocalStore;
import cn.bmob.v3.listener.SaveListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import me.dorvodex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaTiActivityTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Lays the list out again at its size, as the next frame would. */
	static void layout(View v) {
		// EXACTLY specs at the current width and height keep the list's size unchanged, so only
		// its rows are laid out again.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	/** Shows the list's last row and lets the screen load the next page. */
	static void bottom(AbsListView.OnScrollListener screen, ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		// The screen is its own scroll listener, so the idle state is handed straight to it
		// instead of coming from a real fling.
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** The topics table of the cloud store. */
	static Path table() {
		// The tests overwrite or delete this file to make the screen's queries fail or succeed.
		return new File(LocalStore.dir(RuntimeEnvironment.getApplication()), "HuatiInfo.json").toPath();
	}

	static void touch(View v, int action, float y) {
		// Down, move and up share one timestamp, and x stays at 100, so only y changes, as a
		// vertical pull needs.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void feedPagesNewestFirstAndPullRefreshes() {
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		// Takes the tab's content intent from MainActivity, so the screen starts with the extras
		// the real tab passes.
		Intent tab = shadowOf(shadowOf(tabs).getSpecByTag("话题")).getContentAsIntent();
		HuaTiActivity screen = Robolectric.buildActivity(HuaTiActivity.class, tab).setup().get();
		idle();
		ListView lv = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
		// Six topic rows on the first page, with footer views excluded from the count.
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("新发型", text(lv.getAdapter().getView(0, null, lv), R.id.title));

		// At the bottom the next page comes; it is the last (2 rows), so the footer goes.
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		// The count is 8 with no footer: 6 rows plus the 2 of the last page. The adapter count
		// includes footers, so a footer left in place would make it 9.
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("早安", text(lv.getAdapter().getView(7, null, lv), R.id.title));

		HuatiInfo topic = new HuatiInfo();
		topic.setTitle("刚刚发的");
		// Saved after the feed has loaded, so only the refresh can bring this topic into the list.
		topic.save(screen, new SaveListener() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		lv.setSelection(0);
		layout(lv);
		// A drag from y 10 to 400 while the list is at its top acts as the pull that starts a
		// refresh.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 400);
		touch(lv, MotionEvent.ACTION_UP, 400);
		idle();
		// After the refresh the list is back to one page of six, with the new topic first.
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("刚刚发的", text(lv.getAdapter().getView(0, null, lv), R.id.title));
	}

	@Test
	public void aFailedQueryEndsItsLoadAndTheFooterOpensNothing() throws Exception {
		// An unreadable table fails every query, the first page's and the next bottom's.
		Files.write(table(), new byte[] { '-' });
		HuaTiActivity screen = Robolectric.buildActivity(HuaTiActivity.class).setup().get();
		idle();
		ListView lv = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
		// Even a failed first load hides the progress bar.
		assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
		bottom(screen, lv);
		// With the file gone, the next bottom's query succeeds and yields a six-row page.
		Files.delete(table());
		bottom(screen, lv);
		assertEquals(6, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// Position 6 is the footer after six rows. A click there starts nothing.
		lv.performItemClick(null, 6, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aTopicWithImageToastsAnyOtherOpensItsDetailAndIsLiked() {
		HuaTiActivity screen = Robolectric.buildActivity(HuaTiActivity.class).setup().get();
		idle();
		ListView lv = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
		layout(lv);
		// Row 0 is a topic with an image: the tap gives the review toast instead of opening
		// anything.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("图片正在审核，审核通过之后才可以查看", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HuaTiDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The topic's object id travels in the qq extra, next to nickname and content.
		assertEquals("h000000007", detail.getStringExtra("qq"));
		assertEquals("书虫", detail.getStringExtra("nickname"));
		assertEquals("五公里完成", detail.getStringExtra("content"));
		idle();
		// After idle the row's like text reads 5赞, so opening a topic also likes it.
		assertEquals("5赞", text(lv.getChildAt(1), R.id.zan));
	}

	@Test
	public void publishLogsInFirstThenGoesStraightToThePublishScreen() {
		HuaTiActivity screen = Robolectric.buildActivity(HuaTiActivity.class).setup().get();
		idle();
		screen.findViewById(R.id.publish_huati).performClick();
		// With no stored user, the first click shows the login toast and starts nothing until the
		// login has run.
		assertEquals("亲，正在为您登录哦,一定要同意哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		idle();
		assertEquals("测试用户", UserInfo.getAll(screen).getNickname());
		// The login stored the profile, and only then was the publish screen started.
		assertEquals(PublishHuaTiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		ShadowToast.reset();
		screen.findViewById(R.id.publish_huati).performClick();
		// With a profile stored, a second click goes straight to the publish screen without a
		// toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(PublishHuaTiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
