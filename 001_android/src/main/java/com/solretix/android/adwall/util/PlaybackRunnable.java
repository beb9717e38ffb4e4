/*
 * Prepares the activity's MediaPlayer and stores its duration. Any prepare failure sends message
 * 4, which ProgressHandler treats as a playback failure.
 */
package com.solretix.android.adwall.util;

import java.io.IOException;

class PlaybackRunnable implements Runnable {
	final VideoPlayerActivity activity;

	PlaybackRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.mediaPlayer.prepare();
			activity.duration = activity.mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			activity.handler.sendEmptyMessage(4);
			e.printStackTrace();
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
	}
}
