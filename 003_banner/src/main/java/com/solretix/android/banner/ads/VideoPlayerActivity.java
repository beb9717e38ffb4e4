/*
 * Full-screen activity that plays the video at the intent's "URL" extra on a VideoSurfaceView.
 * onCreate shows a loading dialog and builds the MediaPlayer with this activity as its listener;
 * playVideo resets the player, sets the data source and starts prepareTask on a new thread, and
 * onPrepared closes the dialog and starts playback. Completion or error finishes the activity,
 * losing window focus pauses playback, and onDestroy stops and releases the player and clears the
 * proxy system properties that playVideo may have set.
 */
package com.solretix.android.banner.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, OnCompletionListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, OnTouchListener {

	private VideoSurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	/**
	 * Updated only in onDestroy, when playback was still running.
	 */
	private int position; // 当前播放位置
	ProgressDialog loadingDialog ;

	File videoFile;
	int duration;
	/**
	 * prepareTask runs on its own thread from playVideo; handler is the Handler used with this
	 * activity.
	 */
	Handler handler = new VideoPlayerHandler(this);
	Runnable prepareTask = new VideoPrepareTask(this);

	
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(surfaceView)) {
			
		}
		// Returns whatever the activity's own touch handling returns, for the surface view and any
		// other view alike.
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.OPAQUE);
        // Full screen, opaque, no title and screen kept on for as long as the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdLog.debug("VideoPlayerActivity", "onCreate()position = "+ position);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int surfaceHeight = dm.heightPixels;
		int surfaceWidth = dm.widthPixels;
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在加载,请稍后...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 使用自带进度条
		loadingDialog.show();

		surfaceView = new VideoSurfaceView(this, this);
		setContentView(surfaceView);
		surfaceView.setOnTouchListener(this);
		// The surface is fixed to the display's pixel size read just above.
		surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(surfaceView);
		surfaceView.setOnTouchListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceView.getHolder());
	}

	public void onPrepared(MediaPlayer mp) {
		AdLog.debug("VideoPlayerActivity", "onPrepared()");
		if (loadingDialog != null)
			loadingDialog.dismiss();
		surfaceView.setEnabled(true);
		mediaPlayer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdLog.debug("VideoPlayerActivity", "onDestroy()");
		
		// A running player is stopped before release, and the proxy properties are cleared even if
		// stop or release throws.
		if(mediaPlayer != null) {
			try {
				if(mediaPlayer.isPlaying()){
					AdLog.debug("VideoPlayerActivity", "surfaceDestroyed");
					position = mediaPlayer.getCurrentPosition();
					AdLog.debug("VideoPlayerActivity", "onDestroty----------> position"+ position);
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			} finally {
				disableProxy();
			}
		}
	}

	private void stopPlayback() {
		mediaPlayer.stop();
	}
	
	private void pausePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * The surface is disabled until onPrepared enables it again.
	 */
	final void playVideo(File videoFile, int position) throws IOException {
		surfaceView.setEnabled(false);
		mediaPlayer.reset();
		String url = getIntent().getStringExtra("URL");
		AdLog.debug("VideoPlayerActivity", "url = " + url);
		String[] wapUrl =ProxyHelper.getProxyForNetwork(this, url);
		AdLog.info("solreTix", "wapUrl is " + wapUrl);
		// A proxy is switched on only when ProxyHelper returns one for this URL.
		if (wapUrl != null) {
			enableProxy();
		}
		mediaPlayer.setDataSource(url);
		new Thread(prepareTask).start();
	}


	public void enableProxy() {

		Properties mSysProps = System.getProperties();
		// The system properties are set only when proxySet is missing, so an existing proxy
		// setting is not overwritten.
		if (!mSysProps.containsKey("proxySet")) {
			mSysProps.put("proxySet", "true");
			mSysProps.put("proxyHost", "10.0.0.172:80");// 一般是host:80
			mSysProps.put("proxyPort", 80);// 端口一般是80

		}

	}
	
	public void disableProxy() {

		Properties mSysProps = System.getProperties();
		mSysProps.remove("proxySet");
		mSysProps.remove("proxyHost");
		mSysProps.remove("proxyPort");

	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		AdLog.debug("VideoPlayerActivity", "percent = " + percent + "%");
	}

	/**
	 * Returning true marks the error as handled, so the completion callback is not called; the
	 * activity closes instead.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		mp.release();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		finish();
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		AdLog.debug("VideoPlayerActivity", "*********************************");
		stopPlayback();
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AdLog.debug("VideoPlayerActivity", "onWindowFocusChanged() = " + hasFocus);
		// Playback pauses when focus is lost; no code here resumes it when focus returns.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && !hasFocus) {
			pausePlayback();
		}
	}
}
