/*
 * Tests of VideoPlayerActivity. In the first, media info is registered for the URL and the surface
 * callbacks report a size; the player must then reach STARTED with the URL as its data source, and
 * the activity must record a 1000 ms duration. In the second, the activity is launched with no
 * URL, and an error from the player must make it finish.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.solretix.android.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class VideoPlayerActivityTest {
	static final String URL = "http://adserver.example/files/banner.mp4";

	@Test
	public void servedVideoIsPreparedAndPlayed() throws Exception {
		// The shadow player reports 1000 ms for exactly this data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra("URL", URL)).setup().get();
		VideoSurfaceView view = (VideoSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// the surface is ready
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Calls every callback registered on the fake holder, as the platform does when the
		// surface gets its 480x320 size.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 320);
		}
		// Preparation runs asynchronously, so the wait keeps idling the looper until the player
		// reaches STARTED.
		assertTrue(AdViewTest.waitFor(() -> shadowOf(activity.mediaPlayer).getState() == State.STARTED, 10000));
		assertEquals(DataSource.toDataSource(URL), shadowOf(activity.mediaPlayer).getDataSource());
		assertEquals(1000, activity.duration);
	}

	@Test
	public void aPlaybackErrorClosesThePlayer() throws Exception {
		// No intent extras are given, so only the error path runs.
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		// a failed player throws on stop as on a device
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		shadowOf(activity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(activity.isFinishing());
	}
}
