/*
 * Surface for the video activity. Each surface change starts playback of the activity's cacheFile
 * from position 0, and failures are only logged; creation and destruction do nothing.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	final VideoPlayerActivity activity;

	VideoSurfaceView(VideoPlayerActivity videoPlayerActivity, Context context) {
		super(context);
		activity = videoPlayerActivity;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * surfaceChanged fires after creation and again on each size or format change, so
	 * startPlayback can run more than once for one surface.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AdLog.debug("VideoPlayerActivity", "surfaceChanged");
		try {
			activity.startPlayback(activity.cacheFile, 0);
		} catch (Exception e) {
			AdLog.error("VideoPlayerActivity", e.toString());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
