/*
 * On a size change, copies the size reported by the player into the view; when both sides are
 * nonzero, it fixes the surface to that size and requests a new layout.
 */
package com.solretix.android.offers.webView;

import android.media.MediaPlayer;

class VideoSizeHandler implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayerView owner;

	VideoSizeHandler(VideoPlayerView playerView) {
		owner = playerView;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		owner.videoWidth = mp.getVideoWidth();
		owner.videoHeight = mp.getVideoHeight();
		if (owner.videoWidth != 0 && owner.videoHeight != 0) {
			owner.getHolder().setFixedSize(owner.videoWidth, owner.videoHeight);
			owner.requestLayout();
		}
	}
}
