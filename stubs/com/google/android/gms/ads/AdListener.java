// Stand-in for the ad SDK's ad listener, which can't be had here.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; the SDK listener has more.
 */
public abstract class AdListener {

	/** The banner has loaded. */
	public void onAdLoaded() {
	}

	/** The banner was opened. */
	public void onAdOpened() {
	}
}
