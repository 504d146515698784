package me.dorvodex.activity;

import static me.dorvodex.FeedGestures.pull;
import static me.dorvodex.FeedGestures.row;
import static me.dorvodex.FeedGestures.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.dorvodex.bean.BAEImageInfo;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.dorvodex.TestBackend;
import me.dorvodex.http.NetworkUtils;
import me.dorvodex.view.FooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Test
	public void gifGridPagesAndAFullPullRefreshesIt() {
		TestBackend.start();
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		View progress = activity.findViewById(R.id.recommend_progress);
		// Both conditions are awaited: items can arrive before the progress view is set to
		// INVISIBLE.
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 0 && progress.getVisibility() == View.INVISIBLE);
		// The stand-in has 9 GIFs: a full page of 8, then the footer placeholder.
		assertEquals(9, grid.getAdapter().getCount());
		// A cell shows its GIF's first frame (64 px), not the 48 px placeholder.
		ImageView thumb = (ImageView) row(grid, 0).findViewById(R.id.online_gv_status);
		TestBackend.idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);

		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.ptr_layout);
		TextView header = (TextView) activity.findViewById(R.id.ptr_text);
		// A pull shorter than the scroll distance springs back without a refresh.
		pull(layout, layout.getHeight() / 3f);
		assertFalse(header.isShown());
		assertEquals(9, grid.getAdapter().getCount());
		// The next page starts right after the 8 shown: two pages hold every GIF once.
		nextPage(activity, grid);
		// A set of 9 names means no GIF appears on both pages.
		assertEquals(9, new HashSet<String>(names(activity, grid)).size());

		// After the last page a pull reloads the first in place of the grid, and paging goes on.
		scrollTo(grid, 0, activity);
		// The grid is back at the top first, and this pull covers 0.8 of the layout's height, well
		// past the third that sprang back.
		pull(layout, layout.getHeight() * 0.8f);
		assertTrue(header.isShown());
		assertEquals(activity.getString(R.string.ptr_refreshing), header.getText().toString());
		// The old items are cleared while refreshing, so the grid is empty until the first page
		// comes back.
		assertEquals(0, grid.getAdapter().getCount());
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 0 && !header.isShown());
		assertEquals(9, grid.getAdapter().getCount());
		nextPage(activity, grid);
		assertEquals(9, new HashSet<String>(names(activity, grid)).size());
	}

	@Test
	public void aFailedPageIsAskedForAgainAtTheNextScroll() throws Exception {
		TestBackend.start();
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.recommend_gv);
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 9);
		// The second page is sent where nothing listens, so it fails.
		Field field = NetworkUtils.class.getDeclaredField("client");
		field.setAccessible(true);
		Object client = field.get(null);
		AsyncHttpClient dead = new AsyncHttpClient();
		dead.setProxy("127.0.0.1", 1);
		dead.setMaxRetriesAndTimeout(0, 0);
		field.set(null, dead);
		scrollTo(grid, grid.getCount() - 1, activity);
		// The real client is put back as soon as the scroll has sent the request, so the retry at
		// the next scroll uses it.
		field.set(null, client);
		// isdownload clears once the failed request has finished; only then may the next scroll
		// ask for the page again.
		TestBackend.idleUntil(() -> !activity.isdownload);
		nextPage(activity, grid);
		assertEquals(9, new HashSet<String>(names(activity, grid)).size());
	}

	/** Scrolls to the grid's end and waits for the next page in place of the footer. */
	private static void nextPage(RecommendActivity activity, GridView grid) {
		scrollTo(grid, grid.getCount() - 1, activity);
		// The last row stops being a FooterView once the next page has replaced it.
		TestBackend.idleUntil(() -> !(row(grid, grid.getCount() - 1) instanceof FooterView));
	}

	/** Taps the third GIF and returns the names of the GIFs the pager is opened with. */
	private static List<String> names(RecommendActivity activity, GridView grid) {
		grid.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("positon", -1));
		List<String> names = new ArrayList<String>();
		for (Object info : detail.getParcelableArrayListExtra("infos")) {
			names.add(((BAEImageInfo) info).getimageName());
		}
		// All 9 infos are passed to the pager, whichever cell is tapped.
		assertEquals(9, names.size());
		return names;
	}
}
