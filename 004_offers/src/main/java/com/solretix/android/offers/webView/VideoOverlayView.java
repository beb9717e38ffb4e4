/*
 * play posts a LoadUrlTask to a main-looper handler. createPlayer puts a new VideoPlayerView under
 * the overlays and shows the spinner before its callback loads the video. refresh shows
 * durationSeconds and, while it is above zero, decrements it and schedules refreshTask one second
 * later. releasePlayer, startCountdown and finishPlayback each cancel any pending refreshTask
 * first, and window changes go to windowHandler as messages 1 and 2.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 悬浮窗中的视频播放视图：加载时显示进度圈，播放时在右上角倒数剩余秒数，播完关闭窗口。
 */
class VideoOverlayView extends FrameLayout {

	final WindowHandler windowHandler;
	final Handler handler = new Handler(Looper.getMainLooper());
	final RefreshTask refreshTask = new RefreshTask(this);
	String videoUrl;
	int durationSeconds;
	VideoPlayerView videoPlayer;
	View loadingView;
	private TextView countdownView;
	private FrameLayout.LayoutParams playerParams;

	VideoOverlayView(Context context, WindowHandler windowHandler, int height) {
		super(context);
		this.windowHandler = windowHandler;
		setBackgroundColor(Color.BLACK);
		// The default player size is full width by the given height, centred; setPlayerLayout
		// replaces it, and only players created afterwards use the new size.
		playerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER);

		loadingView = new ProgressBar(context);
		addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		countdownView = new TextView(context);
		countdownView.setTextColor(Color.WHITE);
		countdownView.setVisibility(View.GONE);
		addView(countdownView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	void setPlayerLayout(int gravity, int width, int height) {
		playerParams = new FrameLayout.LayoutParams(width, height, gravity);
	}

	void play(String url) {
		handler.post(new LoadUrlTask(this, url));
	}

	void releasePlayer() {
		// The countdown is stopped before the player is released and removed.
		handler.removeCallbacks(refreshTask);
		if (videoPlayer != null) {
			videoPlayer.release();
			removeView(videoPlayer);
			videoPlayer = null;
		}
	}

	void createPlayer() {
		VideoPlayerCallback callback = new VideoPlayerCallback(this);
		videoPlayer = new VideoPlayerView(getContext(), callback);
		// Index 0 places the player beneath the spinner and the countdown, so both draw over the
		// video.
		addView(videoPlayer, 0, playerParams);
		loadingView.setVisibility(View.VISIBLE);
		callback.loadVideo();
	}

	void showWindow() {
		windowHandler.sendEmptyMessage(1);
	}

	void showPlayer() {
		videoPlayer.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.VISIBLE);
	}

	void startCountdown() {
		// Cancelling first keeps a repeated start from running two chains of refreshes at once.
		handler.removeCallbacks(refreshTask);
		refresh();
	}

	// 每秒刷新剩余秒数
	void refresh() {
		// The current value is shown before it is decremented; at 0 it shows 0 and schedules
		// nothing further.
		countdownView.setText(durationSeconds + "");
		if (durationSeconds > 0) {
			durationSeconds--;
			handler.postDelayed(refreshTask, 1000);
		}
	}

	void finishPlayback(int delay) {
		handler.removeCallbacks(refreshTask);
		// delay is in milliseconds before message 2 reaches windowHandler.
		windowHandler.sendEmptyMessageDelayed(2, delay);
	}
}
