package me.dorvodex.activity;

import static me.dorvodex.FeedGestures.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Test
	public void gifGridLoadsAndAFullPullRefreshesIt() {
		TestBackend.start();
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		View progress = activity.findViewById(R.id.recommend_progress);
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 0 && progress.getVisibility() == View.INVISIBLE);
		// The stand-in has 4 GIFs: a short page, so no footer placeholder follows them.
		assertEquals(4, grid.getAdapter().getCount());

		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.ptr_layout);
		TextView header = (TextView) activity.findViewById(R.id.ptr_text);
		// A pull shorter than the scroll distance springs back without a refresh.
		pull(layout, layout.getHeight() / 3f);
		assertFalse(header.isShown());
		assertEquals(4, grid.getAdapter().getCount());

		pull(layout, layout.getHeight() * 0.8f);
		assertTrue(header.isShown());
		assertEquals(activity.getString(R.string.ptr_refreshing), header.getText().toString());
		assertEquals(0, grid.getAdapter().getCount());
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 0 && !header.isShown());
		// The refresh replaces the grid's items rather than adding to them.
		assertEquals(4, grid.getAdapter().getCount());

		// A tap opens the pager of the GIF recommendations at that GIF.
		grid.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("positon", -1));
		assertEquals(4, detail.getParcelableArrayListExtra("infos").size());
	}
}
