/*
 * Drives PersonalTopDiyActivity against TestBackend. It waits for the first page, then keeps
 * scrolling the list to its last item until 25 picture rows are shown, and checks the end footer.
 * It then taps the first row and expects the activity to finish after a real file exists at App's
 * personal image path.
 */
package com.dorvodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bengbuyuhang.meinvdashengjiao.R;

import java.io.File;

import me.dorvodex.FeedGestures;
import me.dorvodex.TestBackend;
import me.dorvodex.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalTopDiyActivityTest {

	@Test
	public void pagesThroughHeaderPicturesAndStoresTheTappedOne() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTopDiyActivity.class);
		PersonalTopDiyActivity activity = Robolectric.buildActivity(PersonalTopDiyActivity.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.most_lv);
		// The first page is 8 picture rows plus one footer view, so the count is 9.
		TestBackend.idleUntil(() -> lv.getCount() == 8 + 1);
		// Each next page starts right after the last: the stand-in's 25 pictures, none skipped.
		while (FeedGestures.rows(lv) < 25) {
			// The count is remembered so the wait below ends only when it grows past it, that is,
			// when a new page has arrived.
			int shown = lv.getCount();
			FeedGestures.scrollTo(lv, lv.getCount() - 1, activity);
			TestBackend.idleUntil(() -> lv.getCount() > shown);
		}
		assertEquals(25, FeedGestures.rows(lv));
		assertEquals(activity.getString(R.string.feeds_end), FeedGestures.footer(lv).getText().toString());

		lv.performItemClick(lv, 0, 0);
		// Finishing marks that the tap was handled. Only then is the stored file checked.
		TestBackend.idleUntil(activity::isFinishing);
		String path = App.getPersonalImagePath();
		assertTrue(path, new File(path).isFile());
	}
}
