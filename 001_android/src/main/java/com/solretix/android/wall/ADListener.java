/*
 * Callbacks for an Adview being loaded, shown and closed.
 */
package com.solretix.android.wall;

public interface ADListener {

	void onAdLoaded(Adview adview);

	void onAdShown(Adview adview);

	void onAdClosed();
}
