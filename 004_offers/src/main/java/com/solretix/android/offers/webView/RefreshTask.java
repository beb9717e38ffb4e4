/*
 * Runnable that calls the overlay view's refresh when run.
 */
package com.solretix.android.offers.webView;

class RefreshTask implements Runnable {
	final VideoOverlayView owner; 

	RefreshTask(VideoOverlayView overlayView) {
		owner = overlayView;
	}

	public void run() {
		owner.refresh();
	}
}
