package me.dorvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.activity.MotoBigPicActicity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the user's gestures on the feeds. */
public final class FeedGestures {
	private FeedGestures() {
	}

	/** Drags down from the top of the pull-to-refresh layout by dy and lets go. */
	public static void pull(View layout, float dy) {
		// Centred horizontally. y starts at 5 so the press lands at the layout's top edge, where a
		// pull begins.
		float x = layout.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// The move goes halfway first and then the rest, so the layout sees a drag in progress
		// rather than a jump. Each event comes 10 ms after the last, and all share down time t.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5 + dy / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 5 + dy, 0));
		// The release happens at the full distance, so dy alone decides how far the pull went.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 5 + dy, 0));
	}

	/** Shows the list's row at position and tells the screen the scroll stopped there. */
	public static void scrollTo(AbsListView list, int position, AbsListView.OnScrollListener screen) {
		list.setSelection(position);
		// Runs the layout pass that follows setSelection, so the screen sees the new first visible
		// row when it is told.
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection reports no scroll-state change, so the screen is told directly, as it would
		// be after a real scroll.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The view the list shows at position (which must be on screen). */
	public static View row(AbsListView list, int position) {
		// Children are numbered from the first visible row: with rows 10 to 15 shown, position 12
		// is child 2. A position off screen gives no child.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The footer the list shows last. */
	public static TextView footer(ListView list) {
		// This is a fresh view from the adapter, not the one on screen. The cast holds only while
		// the last item is a TextView.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** Data rows of a list, headers and footers left out. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Opens the viewer with the Intent a feed sent, waits for its pages, likes, sends a comment and
	 * taps its back button; returns the viewer's result.
	 */
	public static Intent view(Intent sent) {
		MotoBigPicActicity viewer = Robolectric.buildActivity(MotoBigPicActicity.class, sent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.category_viewpager_vp);
		// Pages arrive asynchronously, and a like or comment sent before them would have no
		// picture to act on.
		TestBackend.idleUntil(() -> pager.getAdapter().getCount() > 0);
		viewer.findViewById(R.id.category_viewpager_zan).performClick();
		viewer.findViewById(R.id.category_viewpager_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_comment_input)).setText("好看");
		dialog.findViewById(R.id.dialog_comment_ok).performClick();
		// The dialog closes once the comment is sent, so the back tap comes after the send.
		TestBackend.idleUntil(() -> !dialog.isShowing());
		viewer.findViewById(R.id.category_viewpager_back01).performClick();
		return shadowOf(viewer).getResultIntent();
	}
}
