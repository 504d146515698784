/*
 * Opens BeautyCategory for the word 海滩 against the test backend and drives its FlipViewController
 * with synthetic swipes. It checks the title, that the progress view is hidden once the first page
 * shows, that the result pages flip both ways and all arrive, the share intent and the back
 * button. flipToTheEnd and swipe are public helpers for other tests.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.veldalin.flip.FlipViewController;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeautyCategoryTest {

	/**
	 * Flips forward while a page follows, letting the pages asked for arrive (up to 2 s each);
	 * returns the number of pages shown.
	 */
	public static int flipToTheEnd(FlipViewController flip) throws InterruptedException {
		// Starts at 1 to count the page already shown.
		int pages = 1;
		// Each page change pushes the deadline 2 s further, so the loop ends 2 s after the last
		// successful flip or at 100 pages. The 10 ms sleeps let requested pages arrive.
		for (long end = System.currentTimeMillis() + 2000; pages < 100 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			View before = flip.getChildAt(0);
			// A flip counts only when the shown child view changes; a swipe past the last page
			// leaves the same view.
			if (swipe(flip, -200) != before) {
				pages++;
				end = System.currentTimeMillis() + 2000;
			}
		}
		return pages;
	}

	/** Swipes the flip view by dx and returns the page it shows then. */
	public static View swipe(FlipViewController flip, float dx) {
		long t = SystemClock.uptimeMillis();
		// Just a down and an up 50 ms apart, with no move events; negative dx goes forward and
		// positive dx goes back.
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
		return flip.getChildAt(0);
	}

	@Test
	public void flipsTheResultsLoadsMoreAtTheSecondToLastPageAndShares() throws Exception {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyCategory.class).putExtra("word", "海滩");
		BeautyCategory activity = Robolectric.buildActivity(BeautyCategory.class, intent).setup().get();
		assertEquals("海滩", ((TextView) activity.findViewById(R.id.beautycategory_title)).getText().toString());
		FlipViewController flip = (FlipViewController) activity.findViewById(R.id.beautycategory_flip);
		// Waits until the first page is on screen.
		TestBackend.idleUntil(() -> flip.getChildCount() == 1);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.beautycategory_progress).getVisibility());

		// Pages of ten pictures, the next asked for at the second-to-last picture: all of 海滩's 45
		// hits show, each once.
		View first = flip.getChildAt(0);
		assertTrue(swipe(flip, -200) != first);
		View second = flip.getChildAt(0);
		// Swiping back returns to the first page, so flipToTheEnd counts from page 1.
		assertTrue(swipe(flip, 200) != second);
		assertEquals(45, flipToTheEnd(flip));

		activity.findViewById(R.id.beautycategory_share).performClick();
		// The share button starts a chooser, and the message to send is the intent inside its
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("偶正在使用美图，海量美女图片等你来", share.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.beautycategory_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
