package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

	/** Swipes the flip view by dx and returns the page it shows then. */
	public static View swipe(FlipViewController flip, float dx) {
		long t = SystemClock.uptimeMillis();
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
		return flip.getChildAt(0);
	}

	@Test
	public void flipsTheResultsLoadsMoreAtTheSecondToLastPageAndShares() {
		TestBackend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyCategory.class).putExtra("word", "美女");
		BeautyCategory activity = Robolectric.buildActivity(BeautyCategory.class, intent).setup().get();
		assertEquals("美女", ((TextView) activity.findViewById(R.id.beautycategory_title)).getText().toString());
		FlipViewController flip = (FlipViewController) activity.findViewById(R.id.beautycategory_flip);
		TestBackend.idleUntil(() -> flip.getChildCount() == 1);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.beautycategory_progress).getVisibility());

		// Page 1 of 高清美女壁纸 holds ten pictures; flipping to the ninth (position 8) asks for more,
		// and the answer (page 3 of the doubled word) brings one more page after the tenth.
		View first = flip.getChildAt(0);
		assertTrue(swipe(flip, -200) != first);
		View second = flip.getChildAt(0);
		assertTrue(swipe(flip, 200) != second);
		for (int i = 0; i < 9; i++) {
			swipe(flip, -200);
		}
		TestBackend.idleUntil(() -> {
			View before = flip.getChildAt(0);
			return swipe(flip, -200) != before;
		});

		activity.findViewById(R.id.beautycategory_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("偶正在使用美图，海量美女图片等你来", share.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.beautycategory_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
