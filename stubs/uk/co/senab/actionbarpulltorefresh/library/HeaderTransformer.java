package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

/**
 * Replacement of the pull-to-refresh library's header type (not served by any registry): what a
 * header layout shows in each stage of a pull. PullToRefreshLayout calls it.
 */
public abstract class HeaderTransformer {
	/** The header layout was inflated into the pull-to-refresh layout. */
	public abstract void onViewCreated(Activity activity, View headerView);

	/** Back at rest: no pull, no refresh. */
	public abstract void onReset();

	/** Pulled this fraction (0..1) of the scroll distance. */
	public abstract void onPulled(float percentagePulled);

	/** Pulled past the scroll distance: letting go now refreshes. */
	public abstract void onReleaseToRefresh();

	/** A refresh is running. */
	public abstract void onRefreshStarted();

	/** A long refresh shrinks the header to its least (Options.minimize). */
	public abstract void onRefreshMinimized();
}
