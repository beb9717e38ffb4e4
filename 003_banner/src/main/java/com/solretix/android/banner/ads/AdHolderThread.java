/*
 * Clears the container's animating flag off the caller's thread, then dispatches its ad to its
 * handler.
 */
package com.solretix.android.banner.ads;

class AdHolderThread extends Thread {
	final AdContainer adHolder;
	AdHolderThread(AdContainer adHolder) {
		this.adHolder = adHolder;
	}
	@Override
	public void run() {
		adHolder.animating = false;
		adHolder.adData.dispatch(adHolder.handler);
	}
}
