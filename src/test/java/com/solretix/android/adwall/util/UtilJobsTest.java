/*
 * Robolectric tests of the util-package jobs, run against a stub ad server. They cover the video
 * player activity preparing and playing a file, and closing on an error. They cover the update
 * check that MessageHub starts: it shows a dialog whose button downloads and installs the APK, and
 * it shows no dialog when the host is already as new or the reply is an error or a single field.
 * They also cover the location string cached in prefs, a DownloadTask that fails, and a
 * DownloadTask that shows progress under its own notification. start gives each test a fresh
 * server with external storage mounted, and stop shuts it down; waitFor comes from PushServiceTest
 * and polls a condition until a time limit.
 */
package com.solretix.android.adwall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solretix.android.adwall.push.PushServiceTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solretix.android.SdkTestRunner;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class UtilJobsTest {
	/**
	 * Started afresh before each test and stopped after it, so requests recorded by one test never
	 * show up in another.
	 */
	AdServer server;
	Application app;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		app = RuntimeEnvironment.getApplication();
		// Downloads are checked as files under the external storage directory (winAds/...), so
		// storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void videoPlayerPreparesAndPlaysTheServedFile() throws Exception {
		String url = "http://www.adserver.example/files/video.mp4";
		// Gives the shadow player a 5000 ms duration for this exact data source, which the test
		// later reads back through activity.duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(app, VideoPlayerActivity.class).putExtra("URL", url)).setup().get();
		// The player's surface view is the first child of the activity's content frame.
		VideoSurfaceView surface = (VideoSurfaceView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Reports a 320x240 surface by hand, and playback is only awaited after this call.
		surface.surfaceChanged(surface.getHolder(), 0, 320, 240);
		waitFor(() -> activity.mediaPlayer.isPlaying(), 5000);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(5000, activity.duration);
		// The loading dialog must be gone once playback has started.
		assertFalse(activity.loadingDialog.isShowing());
	}

	@Test
	public void aPlaybackErrorClosesThePlayer() throws Exception {
		String url = "http://www.adserver.example/files/video.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(app, VideoPlayerActivity.class).putExtra("URL", url)).setup().get();
		// a released or failed player throws as on a device
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Fires the error listener with MEDIA_ERROR_UNKNOWN and extra 0; the activity must finish
		// and hide its dialog without calling the player in a state that ASSERT rejects.
		shadowOf(activity.mediaPlayer).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(activity.isFinishing());
		assertFalse(activity.loadingDialog.isShowing());
	}

	@Test
	public void updateReplyOpensTheDialogWhoseButtonDownloadsTheApk() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts the update check for the host; the stub's default reply announces version 2.0.
		MessageHub.init(host);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
		// The first check request carries the host's package name and its version name, 1.0.
		AdServer.Request check = server.received("updateApp.action").get(0);
		assertEquals(app.getPackageName(), check.param("pname"));
		assertEquals("1.0", check.param("versionName"));

		// The positive button starts the download; success is signalled by the "下载成功" toast, which
		// the test polls for up to 15 s.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// Pops the install intent started on the host; it must carry the APK MIME type.
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "winAds/app.apk").length() > 0);
	}

	@Test
	public void noUpdateDialogForAHostAsNewAsTheServedOneOrAnErrorOrOneFieldReply() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Raises the host to version 2.0 (code 2), the same as the served one, through the package
		// manager's mutable info.
		android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "2.0";
		info.versionCode = 2;
		// null: the served version (2.0, code 2) itself
		for (String reply : new String[] { null, "error", "2.0" }) {
			// The null case must run first, while the default reply is still in place; each later
			// case replaces the handler and the override stays for the rest of the loop.
			if (reply != null) server.on("/adreq/updateApp.action", (s, r) -> reply.getBytes());
			// Clearing the requests makes the wait below see only this round's check.
			server.requests.clear();
			MessageHub.init(host);
			waitFor(() -> !server.received("updateApp.action").isEmpty(), 10000);
			// Gives the reply time to be handled, then runs the main looper so that any dialog it
			// posts would be showing before null is asserted.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			// The reply serves as the assertion message, so a failure names the case.
			assertNull(reply, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void locationStringIsComputedOnceThenReadFromPrefs() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperatorName("中国移动");
		// The first call takes the operator name and stores it under location/locationdata.
		assertEquals("中国移动", LocationHelper.loadLocationData(app));
		assertEquals("中国移动", AppPrefs.load(app, "location", "locationdata"));
		shadowOf(tm).setNetworkOperatorName("中国联通");
		// The operator has changed, but the stored value is returned, so the name is not read
		// again.
		assertEquals("中国移动", LocationHelper.loadLocationData(app));
	}

	@Test
	public void failedDownloadTellsTheListenerAndLeavesNoFile() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-slot array lets the anonymous listener record which callback ran.
		String[] result = new String[1];
		DownloadTask task = new DownloadTask(host, "http://www.adserver.example/files/gone.apk", "应用", "k-gone");
		task.setDownloadListener(new OnDownLoadListener() {
			public void onDownloadFinished(String key, String packageName) {
				result[0] = "finished";
			}

			public void onDownloadFailed() {
				result[0] = "failed";
			}
		});
		// The key is registered as running as soon as the task is constructed, before execute.
		assertTrue(DownloadTask.isRunning("k-gone"));
		// With the server stopped, the connection fails.
		server.stop();
		task.execute("http://www.adserver.example/files/gone.apk");
		waitFor(() -> result[0] != null, 10000);
		assertEquals("failed", result[0]);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// On failure the key is released, no partial file is kept and no install intent is
		// started.
		assertFalse(DownloadTask.isRunning("k-gone"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "winAds/gone.apk").exists());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void aDownloadShowsItsProgressUnderItsOwnNotificationWhileAnotherWaits() throws Exception {
		// The latch keeps the slow reply pending, so the first task is still running when its
		// notification is read; the handler gives up after 10 s and then serves the bytes of
		// app.apk.
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		server.on("/slow/first.apk", (s, r) -> {
			try {
				release.await(10, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return java.nio.file.Files.readAllBytes(new File(AdServer.ROOT, "files/app.apk").toPath());
		});
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadTask first = new DownloadTask(host, "http://www.adserver.example/slow/first.apk", "甲", "k-first");
		// The second task is constructed but never executed, so it only holds its key while the
		// first downloads.
		new DownloadTask(host, "http://www.adserver.example/files/app.apk", "乙", "k-second");
		first.execute("http://www.adserver.example/slow/first.apk");
		waitFor(() -> !server.received("first.apk").isEmpty(), 10000);
		android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// runningTasks maps a task's key to the id of its notification.
		android.app.Notification progress = shadowOf(manager).getNotification((Integer) DownloadTask.runningTasks.get("k-first"));
		// The latch is released before the assertions, so the handler thread is freed even if one
		// of them fails.
		release.countDown();
		assertNotNull(progress);
		// Inflates the notification's RemoteViews and finds the title by its resource name, looked
		// up at run time.
		android.widget.TextView title = progress.contentView.apply(app, null).findViewById(
				app.getResources().getIdentifier("solretix_title", "id", app.getPackageName()));
		assertEquals("正在下载 甲", title.getText().toString());
		// Waits for the first download to end, so the test does not finish while it is still
		// running.
		waitFor(() -> !DownloadTask.isRunning("k-first"), 10000);
	}
}
