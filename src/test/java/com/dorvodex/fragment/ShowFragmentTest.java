/*
 * Tests ShowFragment, which is built as an activity, against TestBackend. The people list loads a
 * two-row page. A pull from the top shows the pull text until the reload ends. A row tap starts
 * the viewer for a result with that row's picture, details and position. The result handed back,
 * built by FeedGestures.view from the sent intent, then raises that row's like and comment counts
 * by one each.
 */
package com.dorvodex.fragment;

import static me.dorvodex.FeedGestures.footer;
import static me.dorvodex.FeedGestures.pull;
import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.rows;
import static me.dorvodex.FeedGestures.scrollTo;
import static me.dorvodex.FeedGestures.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowFragmentTest {

	@Test
	public void peopleListRefreshesAndATapOpensTheViewerWithTheirDetails() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFragment.class);
		ShowFragment activity = Robolectric.buildActivity(ShowFragment.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.most_lv);
		TestBackend.idleUntil(() -> rows(lv) > 0);
		// Two people match "维多": a short page, so the end footer follows them at once.
		assertEquals(2, rows(lv));
		assertEquals("维多莉", ((TextView) row(lv, 0).findViewById(R.id.name)).getText().toString());
		assertEquals(activity.getString(R.string.feeds_end), footer(lv).getText().toString());

		scrollTo(lv, 0, activity);
		// Drags the refresh layout down by 80% of the list's height, which is far enough for the
		// pull text to appear at once.
		pull(activity.findViewById(R.id.ptr_layout), lv.getHeight() * 0.8f);
		assertTrue(activity.findViewById(R.id.ptr_text).isShown());
		// The pull text hides again when the refresh has finished.
		TestBackend.idleUntil(() -> !activity.findViewById(R.id.ptr_text).isShown());
		assertEquals(2, rows(lv));
		// The refresh's short page shows the end footer once.
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals(activity.getString(R.string.feeds_end), footer(lv).getText().toString());

		lv.performItemClick(row(lv, 1), 1, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("p05.png", sent.getStringExtra("url"));
		assertEquals("维多安娜", sent.getStringExtra("name"));
		assertEquals("86-60-89", sent.getStringExtra("sanwei"));
		assertEquals("深圳", sent.getStringExtra("city"));
		// The position extra lets the returned result be applied to the same row. The default of
		// -1 makes a missing extra fail the check.
		assertEquals(1, sent.getIntExtra("position", -1));
		// The viewer's like and comment reach the row.
		TextView zan = (TextView) row(lv, 1).findViewById(R.id.zan);
		TextView comments = (TextView) row(lv, 1).findViewById(R.id.comment);
		int likes = Integer.parseInt(zan.getText().toString());
		int said = Integer.parseInt(comments.getText().toString());
		// Hands the viewer's result back with result code 0. The like and comment counts read just
		// before are the baseline for the +1 checks.
		shadowOf(activity).receiveResult(sent, 0, view(sent));
		assertEquals(String.valueOf(likes + 1), zan.getText().toString());
		assertEquals(String.valueOf(said + 1), comments.getText().toString());
	}
}
