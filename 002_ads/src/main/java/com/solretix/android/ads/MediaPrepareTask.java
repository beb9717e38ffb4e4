/*
 * Runnable that prepares the activity's media player synchronously and stores its duration; on
 * IllegalStateException or IOException it sends message 4, which VideoPlayerHandler treats as
 * playback failure.
 */
package com.solretix.android.ads;

import java.io.IOException;

class MediaPrepareTask implements Runnable {
	final VideoPlayerActivity context;

	MediaPrepareTask(VideoPlayerActivity vpActivity) {
		this.context = vpActivity;
	}

	public void run() {
		try {
			context.mediaPlayer.prepare();
			context.duration = context.mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			context.handler.sendEmptyMessage(4);
			e.printStackTrace();
		} catch (IOException e) {
			context.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
	}
}
