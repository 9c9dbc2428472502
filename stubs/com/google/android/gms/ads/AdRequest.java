package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest (see InterstitialAd: no ad is ever served). */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		/**
		 * The id is ignored; the library records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
