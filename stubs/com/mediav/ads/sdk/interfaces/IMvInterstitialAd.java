package com.mediav.ads.sdk.interfaces;

/**
 * Stand-in for the Mediav ad SDK's interstitial handle, which no registry serves.
 */
public interface IMvInterstitialAd {

	/** Closes the ad shown. */
	void closeAds();
}
