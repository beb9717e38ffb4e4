/*
 * A single test of UpdateManager.checkUpdate against the stub server. The check sends appId and
 * the package name to updateApp.action. The dialog's message names the served version, 2.0, and
 * the current one, 1.0, and its positive button fetches /files/app.apk. Mounted external storage
 * gives the download a place to write.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.solretix.android.SdkTestRunner;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class UpdateManagerTest {
	AdServer server;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void newerVersionOpensTheDialogWhoseButtonDownloadsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.checkUpdate(activity);
		// AdViewTest.waitFor moves the main looper along, so a dialog posted from the check's
		// thread gets shown.
		assertTrue(AdViewTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = shadowOf(dialog);
		assertEquals("更新提示", shown.getTitle().toString());
		assertEquals("检测到有新版本2.0发布，当前版本1.0,是否更新？", shown.getMessage().toString());
		AdServer.Request check = server.received("updateApp.action").get(0);
		assertEquals("pub-example", check.param("appId"));
		assertEquals("com.solretix.android", check.param("pname"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only checks that the APK was requested from the server.
		assertTrue(AdViewTest.waitFor(() -> !server.received("/files/app.apk").isEmpty(), 20000));
	}
}
