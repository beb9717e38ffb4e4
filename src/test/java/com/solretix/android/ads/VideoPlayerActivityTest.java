package com.solretix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.solretix.android.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class VideoPlayerActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theVideoPlayerPreparesAndPlaysTheServedFile() throws Exception {
		String url = "http://adserver.example/files/video.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(app, VideoPlayerActivity.class).putExtra("URL", url)).setup().get();
		SurfaceView surface = (SurfaceView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(holder, 0, 320, 240);
		}
		assertTrue(AdViewTest.waitFor(() -> video.mediaPlayer.isPlaying()));
		assertEquals(3000, video.duration);
		assertFalse(video.progressDialog.isShowing());
	}

	@Test
	public void aPlaybackErrorClosesThePlayer() throws Exception {
		VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		// a failed player throws on stop as on a device
		shadowOf(video.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		shadowOf(video.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(video.isFinishing());
	}

	@Test
	public void theCarrierProxyTakesHostAndPortApart() throws Exception {
		VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class).create().get();
		video.enableProxy();
		try {
			assertEquals("10.0.0.172", System.getProperty("proxyHost"));
			assertEquals("80", System.getProperty("proxyPort"));
		} finally {
			video.disableProxy();
		}
	}
}
