/*
 * Tests MostNewFragment against TestBackend: the first load fills a three-page carousel and the
 * list, scrolling to the end pages in more, a pull at the top reloads, and a tap opens
 * MotoBigPicActicity, whose result updates the row. Other tests make /selectimageinfo answer 503
 * or report no network, then check that the next scroll or a footer tap loads again. Each test
 * opens the screen through open and ends by pausing and stopping its controller.
 */
package com.dorvodex.fragment;

import static me.dorvodex.FeedGestures.footer;
import static me.dorvodex.FeedGestures.pull;
import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.rows;
import static me.dorvodex.FeedGestures.scrollTo;
import static me.dorvodex.FeedGestures.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import com.sun.net.httpserver.HttpServer;

import me.dorvodex.TestBackend;
import me.dorvodex.activity.MotoBigPicActicity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MostNewFragmentTest {

	/**
	 * Starts the backend before building the activity, so its first load has something to answer
	 * it; setup takes the activity through to resumed.
	 */
	private static ActivityController<MostNewFragment> open() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MostNewFragment.class);
		return Robolectric.buildActivity(MostNewFragment.class, intent).setup();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newestFillCarouselAndListPageToTheEndAndRefresh() {
		ActivityController<MostNewFragment> controller = open();
		MostNewFragment activity = controller.get();
		ListView lv = (ListView) activity.findViewById(R.id.most_lv);
		ViewPager carousel = (ViewPager) activity.findViewById(R.id.vp);
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		TextView header = (TextView) activity.findViewById(R.id.ptr_text);
		// Waits for rows and for the pull header to hide, which marks the end of the first load.
		TestBackend.idleUntil(() -> rows(lv) > 0 && !header.isShown());
		// The newest 8: 3 in the carousel, 5 in the list.
		assertEquals(3, carousel.getAdapter().getCount());
		assertEquals("清纯美女", title.getText().toString());
		assertEquals(5, rows(lv));
		assertEquals("女星街拍", text(row(lv, 1), R.id.name));
		// The carousel moves on by itself.
		TestBackend.idleUntil(() -> carousel.getCurrentItem() == 1);
		assertEquals("校花美女", title.getText().toString());

		// The next pages start at 8, 16 and 24; the 25th picture is the last, so the end footer shows.
		while (rows(lv) < 22) {
			// Each round scrolls to the last item, the footer, and waits for the next page: rows
			// go 5, 13, 21 and then 22, as the page from 24 holds only the 25th picture.
			int shown = rows(lv);
			scrollTo(lv, lv.getCount() - 1, activity);
			TestBackend.idleUntil(() -> rows(lv) > shown);
		}
		assertEquals(22, rows(lv));
		assertEquals(activity.getString(R.string.feeds_end), footer(lv).getText().toString());

		// Back at the top, a pull reloads the first page in place of the list, makes the carousel's
		// pages again and lets the list page anew.
		View[] pages = { carousel.getChildAt(0), carousel.getChildAt(1) };
		scrollTo(lv, 0, activity);
		// Drags the pull layout by 80% of the list's height, and the header must then show that a
		// refresh started.
		pull(activity.findViewById(R.id.ptr_layout), lv.getHeight() * 0.8f);
		assertTrue(header.isShown());
		TestBackend.idleUntil(() -> !header.isShown());
		assertEquals(5, rows(lv));
		// The carousel pages kept from before the pull are now detached, so the reload built new
		// ones.
		assertNull(pages[0].getParent());
		assertNull(pages[1].getParent());
		assertEquals(1, lv.getFooterViewsCount());
		scrollTo(lv, lv.getCount() - 1, activity);
		TestBackend.idleUntil(() -> rows(lv) > 5);
		// One page of 8 after the 5 reloaded rows makes 13.
		assertEquals(13, rows(lv));

		// Back closes the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		controller.pause().stop();
	}

	@Test
	public void tapOpensTheViewerAndItsCountsUpdateTheRow() {
		ActivityController<MostNewFragment> controller = open();
		MostNewFragment activity = controller.get();
		ListView lv = (ListView) activity.findViewById(R.id.most_lv);
		TestBackend.idleUntil(() -> rows(lv) == 5);
		View row = row(lv, 1);
		int zan = Integer.parseInt(text(row, R.id.zan));
		int comments = Integer.parseInt(text(row, R.id.comment));

		// The click raises zan at once, and the intent carries the raised value.
		lv.performItemClick(row, 1, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MotoBigPicActicity.class.getName(), sent.getComponent().getClassName());
		assertEquals("r04.png", sent.getStringExtra("url"));
		assertEquals("女星街拍", sent.getStringExtra("name"));
		assertEquals(zan + 1, sent.getIntExtra("zan", 0));
		assertEquals(0, sent.getIntExtra("position", -1));
		assertEquals(String.valueOf(zan + 1), text(row, R.id.zan));

		shadowOf(activity).receiveResult(sent, 0, view(sent));
		assertEquals(String.valueOf(comments + 1), text(row, R.id.comment));

		// A carousel picture (one of the first three) opens the viewer on it as well.
		((ViewPager) activity.findViewById(R.id.vp)).getChildAt(0).performClick();
		Intent header = shadowOf(activity).getNextStartedActivity();
		// Only the pattern is checked, because the carousel moves on by itself and its first child
		// may show any of the first three pictures.
		assertTrue(header.getStringExtra("url").matches("r0[1-3]\\.png"));
		view(header);
		controller.pause().stop();
	}

	@Test
	public void aFailedLoadEndsTheSpinnerAndTheNextScrollAsksAgain() throws Exception {
		HttpServer server = TestBackend.server();
		// While this context is registered, each first-page request gets a 503 with no body.
		server.createContext("/selectimageinfo", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		ActivityController<MostNewFragment> controller;
		try {
			controller = open();
			TextView header = (TextView) controller.get().findViewById(R.id.ptr_text);
			TestBackend.idleUntil(() -> !header.isShown());
		} finally {
			// Removed in finally, so later requests no longer get the 503 even if the set-up
			// fails.
			server.removeContext("/selectimageinfo");
		}
		ListView lv = (ListView) controller.get().findViewById(R.id.most_lv);
		// The list stayed empty after the failure; scrolling to its end must ask again, and this
		// time rows arrive.
		scrollTo(lv, lv.getCount() - 1, controller.get());
		TestBackend.idleUntil(() -> rows(lv) > 0);
		controller.pause().stop();
	}

	@Test
	public void offlineFooterRetriesOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected before the screen opens, so the first load
		// sees no network.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		ActivityController<MostNewFragment> controller = open();
		MostNewFragment activity = controller.get();
		ListView lv = (ListView) activity.findViewById(R.id.most_lv);
		TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)
				.findViewById(R.id.pull_to_refresh_text);
		assertTrue(footer.getText().toString().startsWith("网络不可用"));
		// A tap while still offline leaves the offline text in place.
		footer.performClick();
		assertTrue(footer.getText().toString().startsWith("网络不可用"));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With Wi-Fi connected, the same tap starts a load and shows the loading text.
		footer.performClick();
		assertEquals(activity.getString(R.string.feeds_loading), footer.getText().toString());
		// The retried load arrives before the test ends, not in the next test's set-up.
		TestBackend.idleUntil(() -> rows(lv) > 0);
		controller.pause().stop();
	}
}
