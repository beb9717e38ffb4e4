/*
 * Callbacks reporting whether an AdView failed to get or received an ad.
 */
package com.solretix.android.ads;


public interface ADListener
{
	public abstract void onFailedToReceiveAd(AdView adView);

	public abstract void onReceiveAd(AdView adView);
}
