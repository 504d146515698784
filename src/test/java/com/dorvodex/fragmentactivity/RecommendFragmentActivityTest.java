package com.dorvodex.fragmentactivity;

import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.rows;
import static me.dorvodex.FeedGestures.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.fragment.MeinvJIngxuanActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.dorvodex.TestBackend;
import me.dorvodex.app.App;
import me.dorvodex.view.FooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentActivityTest {

	/** The fragment of the category page at position. */
	private static Fragment fragment(RecommendFragmentActivity activity, int position) {
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>. A page
		// that is not made yet gives null.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The view of the category page at position. */
	private static View page(RecommendFragmentActivity activity, int position) {
		return fragment(activity, position).getView();
	}

	/** Whether the category page at position hides its progress bar. */
	private static boolean spinnerStopped(RecommendFragmentActivity activity, int position) {
		// A stopped spinner is INVISIBLE, not GONE.
		return page(activity, position).findViewById(R.id.recommend_progress).getVisibility() == View.INVISIBLE;
	}

	/** Waits until every page the pager has made shows its first pictures. */
	private static void loaded(RecommendFragmentActivity activity) {
		TestBackend.idleUntil(() -> {
			// Six is the tab count. Pages the pager hasn't made (null fragment or view) don't hold
			// up the wait.
			for (int i = 0; i < 6; i++) {
				Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
				if (f != null && f.getView() != null && ((GridView) f.getView().findViewById(R.id.recommend_gv)).getCount() == 0)
					return false;
			}
			return true;
		});
	}

	@Test
	public void farTabsAndARecreatedPagerSelectTheirPages() {
		TestBackend.start();
		ActivityController<RecommendFragmentActivity> controller = Robolectric.buildActivity(RecommendFragmentActivity.class).setup();
		loaded(controller.get());
		// A tap on a far tab makes its neighbours and it, page 2 left out; the next tab follows.
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
		pager.setCurrentItem(4);
		// Page 4 is already made, so moving to 5 makes no page twice.
		pager.setCurrentItem(5);
		loaded(controller.get());
		// A recreated screen gets its pages back from the fragment manager.
		controller.recreate();
		((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
		loaded(controller.get());
		// Page 1 of the recreated screen is 清纯 again, with its 3 pictures.
		assertEquals(3, ((GridView) page(controller.get(), 1).findViewById(R.id.recommend_gv)).getCount());
	}

	@Test
	public void categoryTabsLoadTheirPagesAndTheGridListSwitchPersists() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendFragmentActivity.class);
		RecommendFragmentActivity activity = Robolectric.buildActivity(RecommendFragmentActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Six tabs, the last two named after the categories their pages ask for.
		assertEquals(6, pager.getAdapter().getCount());
		// Tab titles keep a space on each side.
		assertEquals(" 清纯 ", pager.getAdapter().getPageTitle(1).toString());
		assertEquals(" 小清新 ", pager.getAdapter().getPageTitle(4).toString());
		assertEquals(" 女星 ", pager.getAdapter().getPageTitle(5).toString());
		GridView xiaohua = (GridView) page(activity, 0).findViewById(R.id.recommend_gv);
		TestBackend.idleUntil(() -> xiaohua.getCount() > 0);
		assertEquals(2, xiaohua.getCount());
		// A cell shows its picture (64 px), not the 48 px placeholder.
		ImageView thumb = (ImageView) row(xiaohua, 0).findViewById(R.id.online_gv_status);
		// The cast needs a BitmapDrawable. The wait ends once the 64 px picture replaces the
		// placeholder.
		TestBackend.idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);

		GridView qingchun = (GridView) page(activity, 1).findViewById(R.id.recommend_gv);
		TestBackend.idleUntil(() -> qingchun.getCount() > 0);
		pager.setCurrentItem(1);
		// The next page is made when its neighbour is selected, and loads its own category.
		TestBackend.idleUntil(() -> page(activity, 2) != null
				&& ((GridView) page(activity, 2).findViewById(R.id.recommend_gv)).getCount() > 0);
		// 清纯 holds 3 pictures, all shown on one page.
		assertEquals(3, qingchun.getCount());
		// 气质 holds 13 pictures: a page of 12 and the footer, then the next page starts right
		// after the 12 shown and brings the 13th.
		GridView qizhi = (GridView) page(activity, 2).findViewById(R.id.recommend_gv);
		assertEquals(13, qizhi.getCount());
		// The page fragment is the grid's scroll listener, so scrollTo has it see the scroll to
		// row 12.
		scrollTo(qizhi, 12, (AbsListView.OnScrollListener) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2"));
		TestBackend.idleUntil(() -> !(row(qizhi, 12) instanceof FooterView));
		// Still 13: the 13th picture replaced the footer cell instead of adding to the count.
		assertEquals(13, qizhi.getCount());

		// Item 0 opens the viewer with its own url and all 3 pictures of the page.
		qingchun.performItemClick(null, 0, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("r01.png", sent.getStringExtra("url"));
		assertEquals(3, sent.getStringArrayListExtra("images").size());

		page(activity, 1).findViewById(R.id.grid_list_switch).performClick();
		// The switch is kept app-wide, so the picks screen reads it later.
		assertFalse(App.isGridSwitch());
		ListView list = (ListView) page(activity, 1).findViewById(R.id.recomend_lv);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, rows(list));

		// The choice outlives the screen: the picks screen opens as a list.
		MeinvJIngxuanActivity picks = Robolectric.buildActivity(MeinvJIngxuanActivity.class).setup().get();
		assertEquals(View.GONE, picks.findViewById(R.id.recommend_gv).getVisibility());
		assertTrue(picks.findViewById(R.id.recomend_lv).isShown());
	}

	@Test
	public void failedPagesStopAndAreAskedAgainAndFooterCellsOpenNothing() throws Exception {
		HttpServer server = TestBackend.server();
		AtomicInteger asked = new AtomicInteger();
		CountDownLatch selected = new CountDownLatch(1);
		// Counts each request, holds it until the latch opens or 10 s pass, then answers 503.
		HttpHandler busy = ex -> {
			asked.incrementAndGet();
			try {
				selected.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// 4 is the length of "busy".
			ex.sendResponseHeaders(503, 4);
			ex.getResponseBody().write("busy".getBytes());
			ex.close();
		};
		String feed = "/get_meinvinfo";
		// The stand-in answers the category feeds with a server error, held until 清纯 is
		// selected. 清纯, selected before its reply, asks no second time; the three pages made ask
		// once each and stop their spinners, with no request at once after.
		server.createContext(feed, busy);
		try {
			RecommendFragmentActivity activity = Robolectric.buildActivity(RecommendFragmentActivity.class).setup().get();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			pager.setCurrentItem(1);
			// The latch opens only after 清纯 is selected, so its request is still pending when it
			// is selected.
			selected.countDown();
			TestBackend.idleUntil(() -> spinnerStopped(activity, 0) && spinnerStopped(activity, 1) && spinnerStopped(activity, 2));
			// Pages 0, 1 and 2 asked once each: 3 requests.
			assertEquals(3, asked.get());
			// From here on the normal feed answers.
			server.removeContext(feed);

			// After a pause each still-empty page asks again; 气质 shows a page, then the
			// placeholder, which opens nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			GridView qizhi = (GridView) page(activity, 2).findViewById(R.id.recommend_gv);
			TestBackend.idleUntil(() -> qizhi.getCount() == 13);
			// Position 12 is the footer cell. Clicking it must start nothing, which is checked at
			// the end.
			qizhi.performItemClick(null, 12, 0);
			// A failed next page is asked for again at the next stop at the bottom.
			AbsListView.OnScrollListener qizhiPage = (AbsListView.OnScrollListener) fragment(activity, 2);
			server.createContext(feed, busy);
			scrollTo(qizhi, 12, qizhiPage);
			// The fourth request is 气质's next page, which fails.
			TestBackend.idleUntil(() -> asked.get() == 4);
			server.removeContext(feed);
			// Scrolls again each round until the retry replaces the footer with the 13th picture.
			TestBackend.idleUntil(() -> {
				scrollTo(qizhi, 12, qizhiPage);
				return !(row(qizhi, 12) instanceof FooterView);
			});

			page(activity, 0).findViewById(R.id.grid_list_switch).performClick();
			// No page's list footer opens anything.
			for (int i = 0; i < 6; i++) {
				ListView list = (ListView) page(activity, i).findViewById(R.id.recomend_lv);
				TestBackend.idleUntil(() -> rows(list) > 0);
				// Selecting page i makes page i+1, which the next round reads.
				pager.setCurrentItem(i);
				// rows(list) is the index just past the last picture, which is the footer.
				list.performItemClick(null, rows(list), 0);
			}
			// Neither the grid footer nor any list footer started an activity.
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
		} finally {
			try {
				// The context may already be removed, and then removeContext throws
				// IllegalArgumentException, which is ignored here.
				server.removeContext(feed);
			} catch (IllegalArgumentException gone) {
			}
		}
	}
}
