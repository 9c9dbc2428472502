package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (see InterstitialAd: no ad is ever served). */
public abstract class AdListener {
	/**
	 * Only onAdLoaded exists here; the library also has onAdClosed and onAdFailedToLoad.
	 */
	public void onAdLoaded() {
	}
}
