/*
 * Connects player events to the overlay view. On prepare it records the duration and starts
 * playback, the countdown and the player view. On completion it releases the player and finishes
 * playback.
 */
package com.solretix.android.offers.webView;

import android.net.Uri;
import android.view.View;

class VideoPlayerCallback implements VideoPlayerListener {
final VideoOverlayView owner; 
	
	VideoPlayerCallback(VideoOverlayView overlayView){
		owner = overlayView;
	}
	
	public void onPrepared() {
		// Milliseconds are rounded up to whole seconds: 15001 ms gives 16.
		owner.durationSeconds = (int)Math.ceil((double)owner.videoPlayer.getDuration() / 1000.0D);
		owner.videoPlayer.start();
		owner.showPlayer();
		owner.startCountdown();
		owner.loadingView.setVisibility(View.GONE);
	}

	public void onError() {}
	
	public void onCompletion() {
		owner.videoPlayer.release();
		owner.finishPlayback(0);
	}
	
	public void onVideoClick() {};

	public void loadVideo() {
		owner.videoPlayer.setVideoURI(Uri.parse(owner.videoUrl));
	}
}
