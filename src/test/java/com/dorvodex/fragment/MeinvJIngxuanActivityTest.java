package com.dorvodex.fragment;

import static me.dorvodex.FeedGestures.footer;
import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.rows;
import static me.dorvodex.FeedGestures.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeinvJIngxuanActivityTest {

	@Test
	public void picksFillGridAndListAndATapOpensTheViewer() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeinvJIngxuanActivity.class);
		MeinvJIngxuanActivity activity = Robolectric.buildActivity(MeinvJIngxuanActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		ListView list = (ListView) activity.findViewById(R.id.recomend_lv);
		TestBackend.idleUntil(() -> grid.getCount() > 0);
		// 9 pictures tell of "美女", fewer than a page: both views hold them all, the list ends.
		assertEquals(9, grid.getCount());
		assertEquals(9, rows(list));
		assertEquals(activity.getString(R.string.feeds_end), footer(list).getText().toString());

		grid.performItemClick(row(grid, 1), 1, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("r02.png", sent.getStringExtra("url"));
		assertEquals("校花美女", sent.getStringExtra("name"));
		assertEquals(1, sent.getIntExtra("position", -1));
		view(sent);
	}
}
