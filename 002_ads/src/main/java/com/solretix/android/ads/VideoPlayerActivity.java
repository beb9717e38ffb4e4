/*
 * Full-screen activity that plays the video named by the "URL" intent extra on a VideoSurfaceView.
 * onCreate shows a spinner, makes the surface view the content and creates a MediaPlayer bound to
 * its holder. When the surface changes, VideoSurfaceView calls startPlayback, which resets the
 * player, may set JVM proxy properties, sets the data source and runs progressRunnable on a new
 * thread; onPrepared then hides the spinner and starts playback. Completion or an error finishes
 * the activity, and onDestroy stops and releases the player and removes the proxy properties.
 */
package com.solretix.android.ads;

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
import android.util.Log;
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
        OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
        OnErrorListener, OnTouchListener {
    /**
     * Recorded in onDestroy only while playing, and only logged.
     */
    private int playbackPosition;

    MediaPlayer mediaPlayer;

    private VideoSurfaceView surfaceView;

    File videoFile;

    int duration;

    ProgressDialog progressDialog;

    Handler handler = new VideoPlayerHandler(this);

    /**
     * MediaPrepareTask for this activity; startPlayback runs it on a new thread each time.
     */
    Runnable progressRunnable = new MediaPrepareTask(this);

    /**
     * Returns the result of the activity's own onTouchEvent for the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.equals(this.surfaceView)){
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.OPAQUE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdLog.debug("VideoPlayerActivity", "onCreate()" + "position = "
                + playbackPosition);
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        final int width = metrics.widthPixels;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载,请稍后...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        this.surfaceView = new VideoSurfaceView(this, this);
        setContentView(surfaceView);
        surfaceView.setOnTouchListener(this);
        // Sizes the surface buffer to the full screen in pixels.
        surfaceView.getHolder().setFixedSize(width, height);
        // Push buffers let MediaPlayer render into the surface on older Android versions; newer
        // ones set this automatically.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The view is its own holder callback, so surfaceChanged is what starts playback.
        surfaceView.getHolder().addCallback(this.surfaceView);

        surfaceView.setOnTouchListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceView.getHolder());

    }

    /**
     * Re-enables the surface disabled in startPlayback and starts playing once the player is
     * ready.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        AdLog.debug("VideoPlayerActivity", "onPrepared()");
        if (progressDialog != null)
            progressDialog.dismiss();
        surfaceView.setEnabled(true);
        mediaPlayer.start();
    }

    /**
     * stop is called only while playing, and release always follows. If onError already released
     * the player, isPlaying throws IllegalStateException, which is caught, and the finally block
     * still clears the proxy properties.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLog.debug("VideoPlayerActivity", "onDestroy()");
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    AdLog.debug("VideoPlayerActivity", "surfaceDestroyed");
                    playbackPosition = this.mediaPlayer.getCurrentPosition();
                    AdLog.debug("VideoPlayerActivity", "onDestroty----------> position"
                                    + playbackPosition);
                    this.mediaPlayer.stop();
                }
                 this.mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                Log.i("VideoPlayerActivity", "safe exit!");
                disableProxy();
            }
        }
    }

    private void stopPlayback() {

        this.mediaPlayer.stop();

    }

    /**
     * Pauses only while playing, since pause in some other states raises IllegalStateException.
     */
    private void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Disables the surface until onPrepared and resets the player so a repeated surfaceChanged can
     * set a new data source. The proxy properties are set only when ProxyResolver returns hosts
     * for the URL.
     */
    final void startPlayback(File vFile, int rctlCode) throws IOException {
        surfaceView.setEnabled(false);
        this.mediaPlayer.reset();
        String videoUrl = this.getIntent().getStringExtra("URL");
        AdLog.debug("VideoPlayerActivity", "url = " + videoUrl);

        String[] wapUrl = ProxyResolver.getProxyHosts(this, videoUrl);
        AdLog.info("solreTix", "wapUrl is " + wapUrl);
        if (wapUrl != null) {
            enableProxy();
        }
        this.mediaPlayer.setDataSource(videoUrl);
        new Thread(progressRunnable).start();
    }

    /**
     * Sets the three properties only when proxySet is absent, so existing values are not
     * overwritten.
     */
    public void enableProxy() {
        Properties sysProperties = System.getProperties();
        if (!sysProperties.containsKey("proxySet")) {
            sysProperties.put("proxySet", "true");
            sysProperties.put("proxyHost", "10.0.0.172");
            sysProperties.put("proxyPort", "80");

        }
    }

    /**
     * Removes all three properties unconditionally, including any set outside this activity.
     */
    public void disableProxy() {
        Properties sysProperties = System.getProperties();
        sysProperties.remove("proxySet");
        sysProperties.remove("proxyHost");
        sysProperties.remove("proxyPort");
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        AdLog.debug("VideoPlayerActivity", "percent = " + percent + "%");
    }

    /**
     * Releases the player, hides the spinner and finishes; returning true marks the error handled,
     * so MediaPlayer does not also call onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        mp.release();
        if (progressDialog != null)
            progressDialog.dismiss();
        finish();
        return true;
    }

    public void onCompletion(MediaPlayer mp) {
        AdLog.debug("VideoPlayerActivity", "*********************************");
        stopPlayback();
        this.finish();
    }

    /**
     * Pauses on losing focus while playing; nothing here resumes playback when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdLog.debug("VideoPlayerActivity", "onWindowFocusChanged() = "
                + hasFocus);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (!hasFocus) {
                pausePlayback();
            }
        }

    }
}
