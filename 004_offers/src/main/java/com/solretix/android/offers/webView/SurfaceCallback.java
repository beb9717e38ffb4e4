/*
 * Follows the surface's lifecycle: creation stores the holder and opens the video, destruction
 * clears it and releases the player.
 */
package com.solretix.android.offers.webView;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoPlayerView owner;

	SurfaceCallback(VideoPlayerView playerView) {
		owner = playerView;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		owner.surfaceHolder = holder;
		owner.openVideo();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		owner.surfaceWidth = width;
		owner.surfaceHeight = height;
		// Playback resumes only when the player exists, the target state is 3 and the surface
		// matches the video size; a nonzero pending seek is applied before start.
		if (owner.mediaPlayer != null && owner.targetState == 3
				&& owner.videoWidth == width && owner.videoHeight == height) {
			if (owner.seekWhenPrepared != 0)
				owner.seekTo(owner.seekWhenPrepared);
			owner.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		owner.surfaceHolder = null;
		owner.release();
	}
}
