package com.solretix.android.adwall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.util.AdInfo;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class PushServiceTest {
	AdServer server;
	Application app;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	Notification pushNotification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(147);
	}

	@Test
	public void bootStartsServiceWhichPostsTheServedAdAndReportsTheShow() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

		waitFor(() -> pushNotification() != null && !server.received("up.action").isEmpty(), 30000);
		Notification notification = pushNotification();
		assertEquals("一款好玩的应用", notification.tickerText);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("推送应用", ((AdInfo) open.getSerializableExtra("AdContent")).getAppName());
		AdServer.Request show = server.received("up.action").get(0);
		assertEquals("0", show.param("submitType"));
		assertEquals("push-1,", show.param("id"));
		assertEquals("code-1,", show.param("code"));
		assertEquals("4", show.param("adType"));
	}

	@Test
	public void anEmptyOrBrokenReplyGivesNoNotification() throws Exception {
		for (String reply : new String[] { "", "<html>error</html>", "{\"title\":\"no type\"}" }) {
			server.on("/adreq/puad.action", (s, r) -> reply.getBytes());
			PushNotifier.getInstance(app).fetchAd();
			assertNull(reply, pushNotification());
		}
		assertTrue(server.received("puad.action").size() >= 9);
	}
}
