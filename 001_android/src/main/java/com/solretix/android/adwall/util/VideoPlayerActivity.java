/*
 * Full-screen activity that streams the video named by the "URL" intent extra into a
 * VideoSurfaceView. onCreate sets up the window, a cancelable loading dialog, the surface, and a
 * MediaPlayer with this activity as every listener. startPlayback resets the player, sets JVM-wide
 * proxy properties when a WAP route applies, sets the source, and runs playerRunnable on a new
 * thread. onPrepared dismisses the dialog and starts playback. Completion or error finishes the
 * activity, and onDestroy releases the player and clears the proxy properties.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnPreparedListener, OnTouchListener {

	private VideoSurfaceView surfaceView;
	/**
	 * Created in onCreate, then released in onDestroy or onError.
	 */
	MediaPlayer mediaPlayer;

	File cacheFile;
	ProgressDialog loadingDialog;
	int duration;

	/**
	 * 视频播放的位置
	 */
	private int position;

	Handler handler = new ProgressHandler(this);

	/**
	 * 播放的线程
	 */
	Runnable playerRunnable = new PlaybackRunnable(this);

	/**
	 * Every view gets the result of the activity's own onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(surfaceView)) {
		}
		return super.onTouchEvent(event);
	}

	/*
	 * 当手机配置或屏幕的方向发送改变时触发 (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onConfigurationChanged(android.content.res.Configuration
	 * )
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which comes later in this
		// method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.OPAQUE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdLog.debug("VideoPlayerActivity", "onCreate()" + "position = "
				+ position);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// 显示滚动条
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在加载,请稍后...");
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.show();

		surfaceView = new VideoSurfaceView(this, this);
		setContentView(surfaceView);
		surfaceView.setOnTouchListener(this);
		// The surface is fixed to the full display size in pixels.
		surfaceView.getHolder().setFixedSize(width, height);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(surfaceView);
		surfaceView.setOnTouchListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The display is attached here, while the data source is set later in startPlayback.
		mediaPlayer.setDisplay(surfaceView.getHolder());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AdLog.debug("VideoPlayerActivity", "onPrepared()");
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Re-enables the surface that startPlayback disabled during preparation.
		surfaceView.setEnabled(true);
		mediaPlayer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AdLog.debug("VideoPlayerActivity", "onDestroy()");
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					AdLog.debug("VideoPlayerActivity", "surfaceDestroyed");

					position = mediaPlayer.getCurrentPosition();

					AdLog.debug("VideoPlayerActivity",
							"onDestroty----------> position" + position);
					mediaPlayer.stop();
				}
				// Release runs whether or not the player was playing. clearProxy runs in finally,
				// so the proxy properties are removed even if release throws.
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				clearProxy();
			}
		}

	}

	/**
	 * 停止播放
	 */
	private void stopPlayback() {
		mediaPlayer.stop();
	}

	/**
	 * 暂停播放
	 */
	private void pausePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	

	/**
	 * 播放视频
	 * 
	 * @param file
	 * @param position
	 */
	final void startPlayback(File file, int position) throws IOException {
		surfaceView.setEnabled(false);
		// reset returns the player to idle so setDataSource may be called again.
		mediaPlayer.reset();
		String url = this.getIntent().getStringExtra("URL");
		AdLog.debug("VideoPlayerActivity", "url = " + url);
		
		String[] proxyUrl = ProxyHelper.getProxyRoute(this, url);
		AdLog.info("solreTix", "wapUrl is " + proxyUrl);
		// Only the null check on the route is used. The player still gets the original url and
		// depends on the system proxy properties.
		if (proxyUrl != null) {
			setProxy();
		}
		
		mediaPlayer.setDataSource(url);
		new Thread(playerRunnable).start();
	}

	/**
	 * 设置HTTP代理
	 */
	public void setProxy() {
		Properties props = System.getProperties();
		// Properties are process-wide and set only when proxySet is absent. clearProxy removes all
		// three, so a later call sets them again.
		if (!props.containsKey("proxySet")) {
			props.put("proxySet", "true");
			props.put("proxyHost", "10.0.0.172:80");
			props.put("proxyPort", 80);
		}
	}

	/**
	 * 清除HTTP代理
	 */
	public void clearProxy() {
		Properties props = System.getProperties();
		props.remove("proxySet");
		props.remove("proxyHost");
		props.remove("proxyPort");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		AdLog.debug("VideoPlayerActivity", "percent = " + percent + "%");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so the completion callback is not invoked for
		// it.
		mp.reset();
		mp.release();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		finish();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AdLog.debug("VideoPlayerActivity", "*********************************");
		// finish leads to onDestroy, which releases the stopped player.
		stopPlayback();
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AdLog.debug("VideoPlayerActivity",
				"onWindowFocusChanged() = " + hasFocus);
		// Playback pauses only when focus is lost while playing. Regaining focus does not resume
		// it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (!hasFocus) {
				pausePlayback();
			}
		}
	}
}
