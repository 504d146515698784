package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Replacement of the pull-to-refresh library's listener (not served by any registry): told when
 * the user has pulled a view far enough and let go.
 */
public interface OnRefreshListener {
	/** The pull on view was released past the scroll distance. */
	void onRefreshStarted(View view);
}
