/*
 * Surface view that plays a video URI with MediaPlayer and reports prepared, completion, error and
 * click events to a VideoPlayerListener. Integer fields track the player: -1 error, 0 idle, 1
 * preparing, 2 prepared, 3 playing, 4 paused, 5 completed. targetState keeps the phase the caller
 * last asked for, so a start requested before preparation ends is carried out in onPrepared.
 * Setting a URI opens the player asynchronously; release and errors tear it down.
 */
package com.solretix.android.offers.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

@SuppressLint("ViewConstructor")
class VideoPlayerView extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	private Uri videoUri;
	private int duration;
	int state = 0;
	int targetState = 0;
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	private int bufferPercent;
	/**
	 * Position in milliseconds to seek to once preparation ends; zero means no pending seek.
	 */
	int seekWhenPrepared;
	private Context context;
	/**
	 * Clicks and player events call this without a null check, so it must be set before they
	 * arrive; only the three-argument constructor sets it.
	 */
	VideoPlayerListener listener;

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
        initView();
	}
	
	public VideoPlayerView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        initView();
	}

	public VideoPlayerView(Context context,VideoPlayerListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
        initView();
	}

	private void initView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnClickListener(this);
		requestFocus();
		state = 0;
		targetState = 0;
	}

	public void setVideoURI(Uri uri) {
		setVideoURIWithHeaders(uri, null);
	}
	
	@SuppressWarnings("rawtypes")
	private void setVideoURIWithHeaders(Uri uri, Map headers) {
		videoUri = uri;
		seekWhenPrepared = 0;
		// The URI must carry a scheme. For http URIs on a network that resolveProxy routes through
		// a gateway, JVM proxy properties are set before opening.
		if("http".equals(videoUri.getScheme().toLowerCase()) && NetworkProxy.resolveProxy(getContext(), uri.toString()) != null)
			enableProxy();
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Does nothing when no player exists. Otherwise it stops and frees the player, resets both
	 * states to idle and clears the proxy properties.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			state = 0;
			targetState = 0;
			disableProxy();
		}
	}

	final void openVideo() {
		if (videoUri == null) {
			return;
		}

		// Tell the music playback service to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Frees any previous player without clearing targetState, so a pending start survives the
		// reopen.
		resetPlayer(false);

		try
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			duration = -1;
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			bufferPercent = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation completes later through onPrepared; until then state stays at preparing.
			mediaPlayer.prepareAsync();

			// we don't set the target state here either, but preserve the
			// target state that was there before.
			state = 1;
		} catch (IOException ex) {
			// A data-source failure marks both states as error and goes through onError, which
			// also reports completion and releases the player.
			state = -1;
			targetState = -1;
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			state = -1;
			targetState = -1;
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	@SuppressWarnings("unchecked")
	public void enableProxy()
	{
		Properties systemProperties = System.getProperties();
		// The properties are written only when proxySet is absent, so an existing setting is left
		// alone; disableProxy removes all three keys.
		if( !systemProperties.containsKey("proxySet") )
		{
			systemProperties.put("proxySet", "true");
			systemProperties.put("proxyHost", "10.0.0.172:80");
			systemProperties.put("proxyPort", 80);
		}
	}

	public void disableProxy()
	{
		Properties systemProperties = System.getProperties();

		systemProperties.remove("proxySet");
		systemProperties.remove("proxyHost");
		systemProperties.remove("proxyPort");
	}
	
	public void onClick(View v) {
		listener.onVideoClick();
	}

	public void onPrepared(MediaPlayer mp) {
		// Records the video size and applies any pending seek. It starts playback only if a start
		// was requested. When the size is known, it resizes to the view and also needs a nonzero
		// surface size before starting.
		state = 2;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (seekWhenPrepared != 0)
			seekTo(seekWhenPrepared);
		if (videoWidth != 0 && videoHeight != 0) {
			if (getWidth() > 0)
				adjustSize();
			if (surfaceWidth > 0 && surfaceHeight > 0) {
				if (targetState == 3)
					start();
			}
		} else if (targetState == 3)
			start();
		listener.onPrepared();
	}

	MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeHandler(
			this);

	public void onBufferingUpdate(MediaPlayer player, int percent) {
		bufferPercent = percent;
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		state = -1;
		targetState = -1;
		// Completion runs first, so the listener sees onCompletion before onError. If a player
		// still exists, release then resets both states to idle.
		onCompletion(mediaPlayer);
		release();
		listener.onError();
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// again itself.
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		state = 5;
		targetState = 5;
		listener.onCompletion();
	}
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing window focus pauses a playing video; regaining focus resumes only from the paused
		// state.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && !hasFocus) {
			pause();
		} else if (hasFocus && state == 4) {
			start();
		}
	}

	@SuppressWarnings("deprecation")
	final void adjustSize() {
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		
		ViewGroup.LayoutParams lp = getLayoutParams();

		// Fits the video to the view while keeping its aspect ratio. In portrait the width is
		// kept: a 1080x1920 view and a 640x360 video give 1080 by 607. In landscape the height is
		// kept and the width is scaled.
		if (screenWidth < screenHeight) {
			lp.width = screenWidth;
			lp.height = (int) (videoHeight / (float) videoWidth * screenWidth);
		} else {
			lp.height = screenHeight;
			lp.width = (int) (videoWidth / (float) videoHeight * screenHeight);
		}
		setLayoutParams(lp);
		getHolder().setFixedSize(lp.width, lp.height);
	}

	private void resetPlayer(boolean flag) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			state = 0;
			// When flag is true, the requested state is cleared as well; openVideo passes false.
			if (flag)
				targetState = 0;
		}
	}

	public void start() {
		// Before preparation only the request is recorded, and onPrepared starts playback later.
		if (isInPlaybackState()) {
			mediaPlayer.start();
			state = 3;
		}
		targetState = 3;
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			state = 4;
		}
		targetState = 4;
	}

	public void reload() {
        // With no surface and state 6, only a pending request is recorded. Otherwise an existing
        // player is reopened from the same URI; it does not start on its own, because release has
        // cleared the requested state.
        if (surfaceHolder == null && state == 6) {
            targetState = 7;
            return;
        }
		if (mediaPlayer != null) {
			release();
			openVideo();
		}
	}

	public int getDuration() {
		if (isInPlaybackState()) {
			// Caches the first positive duration. Outside playback states it resets the cache and
			// returns -1.
			if (duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else
			seekWhenPrepared = msec;
	}

	private boolean isInPlaybackState() {
		// Playback states are those with a player and a phase other than error, idle or preparing.
		if (mediaPlayer != null && state != -1 && state != 0 && state != 1)
			return true;
		else
			return false;
	}
}
