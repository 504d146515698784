/*
 * Hosts BeautyFragment in a FragmentActivity, waits for its FlipViewController to show a first
 * page, then flips to the end with BeautyCategoryTest.flipToTheEnd. The count it returns must
 * equal the results for the fragment's word: 45 for 海滩, then 6 for 唯美 once the second fragment
 * replaces the first.
 */
package me.dorvodex.picturebrowser;

import static me.dorvodex.activity.BeautyCategoryTest.flipToTheEnd;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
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
	public void flipsItsResultsAndLoadsMoreAtTheSecondToLastPage() throws Exception {
		TestBackend.start();
		// setup() brings the host up to resumed, so the transactions below can commit.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BeautyFragment fragment = new BeautyFragment("海滩");
		// Another tab's fragment, made before this one starts, keeps its own word.
		BeautyFragment other = new BeautyFragment("唯美");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit at once, so getView is not null on the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		FlipViewController flip = (FlipViewController) ((ViewGroup) fragment.getView()).getChildAt(0);
		// The first page is in place when the flip view holds one child.
		TestBackend.idleUntil(() -> flip.getChildCount() == 1);

		// Page after page, each asked for at the second-to-last picture: 海滩's 45 hits, each once.
		assertEquals(45, flipToTheEnd(flip));
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, other).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		FlipViewController otherFlip = (FlipViewController) ((ViewGroup) other.getView()).getChildAt(0);
		TestBackend.idleUntil(() -> otherFlip.getChildCount() == 1);
		assertEquals(6, flipToTheEnd(otherFlip));
	}
}
