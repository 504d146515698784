/*
 * Checks TodayMostActivity, the "今日热搜" tab of MainActivity. Built from that tab's intent, it loads
 * its keywords from TestBackend, hides its progress view, and lists 8 entries. The first entry is
 * numbered "1 、" and coloured red. Tapping an entry opens a search with "from_id" 5:
 * CategoryActivity for the first keyword and DetailActivity for the eighth.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TodayMostActivityTest {

	@Test
	public void tabListsTheHotKeywordsAndOpensTheirSearch() {
		TestBackend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Shadow.extract is needed to reach the tab spec's shadow and, through it, its content
		// intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("今日热搜"));
		TodayMostActivity most = Robolectric.buildActivity(TodayMostActivity.class, spec.getContentAsIntent())
				.setup().get();
		ListView lv = (ListView) most.findViewById(R.id.most_lv);
		// Waiting for a non-null adapter lets the network load finish before the progress view and
		// count are checked.
		TestBackend.idleUntil(() -> lv.getAdapter() != null);
		assertEquals(View.INVISIBLE, most.findViewById(R.id.listview_progress).getVisibility());
		assertEquals(8, lv.getAdapter().getCount());
		TextView first = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.listview_item_tv);
		assertEquals("1 、 清纯", first.getText().toString());
		assertEquals(Color.RED, first.getCurrentTextColor());

		lv.performItemClick(null, 0, 0);
		Intent search = shadowOf(most).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("清纯", search.getStringExtra("word"));
		assertEquals(5, search.getIntExtra("from_id", 0));

		// The eighth entry, at position 7, opens DetailActivity instead of CategoryActivity, still
		// carrying its keyword as "word".
		lv.performItemClick(null, 7, 7);
		Intent gifs = shadowOf(most).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), gifs.getComponent().getClassName());
		assertEquals("搞笑gif", gifs.getStringExtra("word"));
		assertEquals(5, gifs.getIntExtra("from_id", 0));
	}
}
