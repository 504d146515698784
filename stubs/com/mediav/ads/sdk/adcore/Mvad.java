package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Stand-in for the Mediav ad SDK, which no registry serves: shows no ad, only logs the requests.
 */
public class Mvad {

	public static void showBanner(ViewGroup container, Activity activity, String adSpaceId, boolean test) {
		Log.d("CUI", "banner ad " + adSpaceId);
	}

	public static void showInterstitial(Activity activity, String adSpaceId, boolean test) {
		Log.d("CUI", "interstitial ad " + adSpaceId);
	}
}
