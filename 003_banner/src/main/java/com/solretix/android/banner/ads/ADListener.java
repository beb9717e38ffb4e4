package com.solretix.android.banner.ads;

/**
 * The ADListener is a notification interface for receiving notifications as the AdView receives and processes requests for fresh ads.
 */
public interface ADListener {
	/**
	 * Called when an ad is received.
	 */ 
	 void onReceiveAd(AdView adView);
	/**
	 * Called when an ad request fails.
	 */
	 void onAdRequestFailed();
	/**
	 * Called when an ad is closed.
	 */
	 void onAdClosed(AdView adView);
	
}
