package me.dorvodex.picturebrowser;

import static me.dorvodex.activity.BeautyCategoryTest.swipe;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.veldalin.flip.FlipViewController;

import me.dorvodex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyFragmentTest {

	@Test
	public void flipsItsResultsAndLoadsMoreAtTheSecondToLastPage() {
		TestBackend.start();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BeautyFragment fragment = new BeautyFragment("海滩");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		FlipViewController flip = (FlipViewController) ((ViewGroup) fragment.getView()).getChildAt(0);
		TestBackend.idleUntil(() -> flip.getChildCount() == 1);

		// Page 5 of 海滩's 45 hits holds five pictures; flipping to the fourth fetches page 5 again,
		// so a page follows the fifth.
		for (int i = 0; i < 4; i++) {
			swipe(flip, -200);
		}
		TestBackend.idleUntil(() -> {
			View before = flip.getChildAt(0);
			return swipe(flip, -200) != before;
		});
	}
}
