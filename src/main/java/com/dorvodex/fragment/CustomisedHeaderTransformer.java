/*
 * Drives the pull-to-refresh header through the library's callbacks: onViewCreated binds the two
 * views and resets them, then pulling, release and refresh each move the text and bar to the next
 * stage.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * The feeds' pull-to-refresh header (customised_header): a line of text telling the stage of the
 * pull and a bar filling as the user pulls, running while the refresh goes on.
 */
public class CustomisedHeaderTransformer extends HeaderTransformer {
	private TextView headerText;
	private ProgressBar headerProgress;

	@Override
	public void onViewCreated(Activity activity, View headerView) {
		headerText = (TextView) headerView.findViewById(R.id.ptr_text);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.ptr_progress);
		// The views are bound here, so every other callback relies on this one having run first;
		// resetting puts a fresh header in the pull state.
		onReset();
	}

	@Override
	public void onReset() {
		headerText.setVisibility(View.VISIBLE);
		headerText.setText(R.string.ptr_pull);
		headerProgress.setIndeterminate(false);
		headerProgress.setProgress(0);
	}

	@Override
	public void onPulled(float percentagePulled) {
		headerText.setText(R.string.ptr_pull);
		// Scales the pulled fraction to the bar's range: at 0.5 pulled and a max of 100, the bar
		// shows 50.
		headerProgress.setProgress(Math.round(percentagePulled * headerProgress.getMax()));
	}

	@Override
	public void onReleaseToRefresh() {
		headerText.setText(R.string.ptr_release);
		headerProgress.setProgress(headerProgress.getMax());
	}

	@Override
	public void onRefreshStarted() {
		headerText.setVisibility(View.VISIBLE);
		headerText.setText(R.string.ptr_refreshing);
		headerProgress.setIndeterminate(true);
	}

	@Override
	public void onRefreshMinimized() {
		headerText.setVisibility(View.GONE);
	}
}
