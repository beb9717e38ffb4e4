package com.solretix.android.banner.ads;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	final VideoPlayerActivity activity;

	public VideoSurfaceView(VideoPlayerActivity videoPlayerActivity, Context context) {
		super(context);
		activity = videoPlayerActivity;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		AdLog.debug("VideoPlayerActivity", "surfaceChanged");
		try {
			activity.playVideo(activity.videoFile, 0);
		} catch (Exception e) {
			Log.e("VideoPlayerActivity", e.toString());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
