package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

/**
 * Stand-in for the Mediav ad SDK, which no registry serves: shows no ad, only logs the requests.
 */
public class Mvad {

	/** Logs a banner request for the given container. */
	public static void showBanner(ViewGroup container, Activity activity, String adSpaceId, boolean test) {
		Log.d("CUI", "banner ad " + adSpaceId);
	}

	/** Logs an interstitial request and hands back a handle that can close it. */
	public static IMvInterstitialAd showInterstitial(Activity activity, final String adSpaceId, boolean test) {
		Log.d("CUI", "interstitial ad " + adSpaceId);
		return new IMvInterstitialAd() {
			@Override
			public void closeAds() {
				// Only logs, since no ad was ever shown to close.
				Log.d("CUI", "interstitial ad closed " + adSpaceId);
			}
		};
	}
}
