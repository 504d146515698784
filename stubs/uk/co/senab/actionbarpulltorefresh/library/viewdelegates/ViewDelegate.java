package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * Replacement of the pull-to-refresh library's view delegate type (not served by any registry):
 * tells whether a view's content is at its top, so a downward drag pulls rather than scrolls.
 */
public interface ViewDelegate {
	/** x and y are the touch point in view's coordinates. */
	boolean isReadyForPull(View view, float x, float y);
}
