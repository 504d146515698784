package com.dorvodex.fragmentactivity;

import static me.dorvodex.FeedGestures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.fragment.MeinvJIngxuanActivity;

import me.dorvodex.TestBackend;
import me.dorvodex.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentActivityTest {

	/** The view of the category page at position. */
	private static View page(RecommendFragmentActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	@Test
	public void categoryTabsLoadTheirPagesAndTheGridListSwitchPersists() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendFragmentActivity.class);
		RecommendFragmentActivity activity = Robolectric.buildActivity(RecommendFragmentActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(" 清纯 ", pager.getAdapter().getPageTitle(1).toString());
		GridView xiaohua = (GridView) page(activity, 0).findViewById(R.id.recommend_gv);
		TestBackend.idleUntil(() -> xiaohua.getCount() > 0);
		assertEquals(2, xiaohua.getCount());

		GridView qingchun = (GridView) page(activity, 1).findViewById(R.id.recommend_gv);
		TestBackend.idleUntil(() -> qingchun.getCount() > 0);
		pager.setCurrentItem(1);
		// The next page is made when its neighbour is selected, and loads its own category.
		TestBackend.idleUntil(() -> page(activity, 2) != null
				&& ((GridView) page(activity, 2).findViewById(R.id.recommend_gv)).getCount() > 0);
		assertEquals(3, qingchun.getCount());

		qingchun.performItemClick(null, 0, 0);
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("r01.png", sent.getStringExtra("url"));
		assertEquals(3, sent.getStringArrayListExtra("images").size());

		page(activity, 1).findViewById(R.id.grid_list_switch).performClick();
		assertFalse(App.isGridSwitch());
		ListView list = (ListView) page(activity, 1).findViewById(R.id.recomend_lv);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, rows(list));

		// The choice outlives the screen: the picks screen opens as a list.
		MeinvJIngxuanActivity picks = Robolectric.buildActivity(MeinvJIngxuanActivity.class).setup().get();
		assertEquals(View.GONE, picks.findViewById(R.id.recommend_gv).getVisibility());
		assertTrue(picks.findViewById(R.id.recomend_lv).isShown());
	}
}
