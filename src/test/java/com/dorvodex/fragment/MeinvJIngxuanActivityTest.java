package com.dorvodex.fragment;

import static me.dorvodex.FeedGestures.footer;
import static me.dorvodex.FeedGestures.pull;
import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.rows;
import static me.dorvodex.FeedGestures.scrollTo;
import static me.dorvodex.FeedGestures.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import com.sun.net.httpserver.HttpServer;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeinvJIngxuanActivityTest {

	@Test
	public void picksFillGridAndListPageAndReloadAndATapOpensTheViewer() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeinvJIngxuanActivity.class);
		MeinvJIngxuanActivity activity = Robolectric.buildActivity(MeinvJIngxuanActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		ListView list = (ListView) activity.findViewById(R.id.recomend_lv);
		TestBackend.idleUntil(() -> grid.getCount() > 0);
		// 19 pictures tell of "美女": both views hold the first page of 12, the grid then its footer.
		assertEquals(13, grid.getCount());
		assertEquals(12, rows(list));
		// A cell shows its picture (64 px), not the 48 px placeholder.
		ImageView thumb = (ImageView) row(grid, 0).findViewById(R.id.online_gv_status);
		TestBackend.idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);

		// The placeholder cell after the page opens nothing; a picture opens the viewer.
		grid.performItemClick(null, 12, 0);
		grid.performItemClick(row(grid, 1), 1, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("r02.png", sent.getStringExtra("url"));
		assertEquals("校花美女", sent.getStringExtra("name"));
		assertEquals(1, sent.getIntExtra("position", -1));
		view(sent);

		// The list's next page starts right after the 12 shown: two pages hold all 19, and it ends.
		activity.findViewById(R.id.grid_list_switch).performClick();
		scrollTo(list, list.getCount() - 1, activity);
		TestBackend.idleUntil(() -> rows(list) > 12);
		assertEquals(19, rows(list));
		assertEquals(activity.getString(R.string.feeds_end), footer(list).getText().toString());
		list.performItemClick(null, 19, 0);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Back at the top, a pull reloads the first page in place of the list's rows.
		scrollTo(list, 0, activity);
		TextView header = (TextView) activity.findViewById(R.id.ptr_text);
		pull(activity.findViewById(R.id.ptr_layout), list.getHeight() * 0.8f);
		assertTrue(header.isShown());
		TestBackend.idleUntil(() -> !header.isShown());
		assertEquals(12, rows(list));
		// ...and puts paging back: the grid's placeholder, the loading footer, the next page.
		assertEquals(13, grid.getCount());
		assertEquals(1, list.getFooterViewsCount());
		scrollTo(list, list.getCount() - 1, activity);
		TestBackend.idleUntil(() -> rows(list) > 12);
		assertEquals(19, rows(list));

		// Back closes the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedLoadEndsThePullAndTheNextScrollAsksAgain() throws Exception {
		HttpServer server = TestBackend.server();
		server.createContext("/selectimageinfo", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		MeinvJIngxuanActivity activity;
		try {
			activity = Robolectric.buildActivity(MeinvJIngxuanActivity.class).setup().get();
			TextView header = (TextView) activity.findViewById(R.id.ptr_text);
			TestBackend.idleUntil(() -> !header.isShown());
		} finally {
			server.removeContext("/selectimageinfo");
		}
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		scrollTo(grid, 0, activity);
		TestBackend.idleUntil(() -> grid.getCount() == 13);
	}
}
