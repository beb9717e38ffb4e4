/*
 * Releases the overlay's player, stores the new URL, then creates a player and shows the window.
 */
package com.solretix.android.offers.webView;

class LoadUrlTask implements Runnable {
	final VideoOverlayView owner; 
	final String url;

	LoadUrlTask(VideoOverlayView overlayView, String aUrl) {
		owner = overlayView;
		url = aUrl;
	}

	public void run() {
		owner.releasePlayer();
		owner.videoUrl = url;
		owner.createPlayer();
		owner.showWindow();
	}
}
