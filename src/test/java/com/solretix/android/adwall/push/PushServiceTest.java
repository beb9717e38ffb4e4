package com.solretix.android.adwall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;

import com.solretix.android.adwall.util.AppPrefs;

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
		// the notifier keeps the context it was first made with; each test has a new application
		java.lang.reflect.Field notifier = PushNotifier.class.getDeclaredField("instance");
		notifier.setAccessible(true);
		notifier.set(null, null);
	}

	@After
	public void stop() {
		server.stop();
	}

	public static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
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
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MyService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(java.util.Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(am).setServices(new java.util.ArrayList<>());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

		waitFor(() -> pushNotification() != null && !server.received("up.action").isEmpty(), 30000);
		Thread.sleep(200);
		Notification notification = pushNotification();
		assertEquals("一款好玩的应用", notification.tickerText);
		android.view.View shown = notification.contentView.apply(app, null);
		assertEquals("推送应用", ((android.widget.TextView) shown.findViewById(
				app.getResources().getIdentifier("notify_text", "id", app.getPackageName()))).getText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("推送应用", ((AdInfo) open.getSerializableExtra("AdContent")).getAppName());
		AdServer.Request show = server.received("up.action").stream()
				.filter(r -> "0".equals(r.param("submitType"))).findFirst().get();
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

	@Test
	public void theAdLoopEndsWhenTheServiceIsDestroyed() throws Exception {
		AppPrefs.putLong(app, "push", "lasttime", System.currentTimeMillis());
		app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("nextadtime", 600).commit();
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		org.robolectric.android.controller.ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		Thread loop = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof AdLoopThread && !before.contains(t)).findFirst().get();
		waitFor(() -> loop.getState() == Thread.State.TIMED_WAITING, 10000);
		service.destroy();
		loop.join(5000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void installOfAPushedAppIsReportedAndLaunchedOnlyWhenTheServerAllows() throws Exception {
		String pkg = "com.example.advertised";
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		AppPrefs.putLong(app, "push", "lasttime", System.currentTimeMillis());
		app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("nextadtime", 600).commit();
		Robolectric.buildService(MyService.class).create();

		for (String flag : new String[] { "0", "1" }) {
			server.requests.clear();
			server.on("/adreq/up.action", (s, r) -> ("ok," + flag).getBytes());
			MyService.postRequest(app, "http://www.adserver.example/adreq/up.action", "x");
			MyService.pendingPackages.put(pkg, "push-3");
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
			waitFor(() -> server.received("pn.action").size() > 0 && server.received("ue.action").size() > 0, 10000);
			assertTrue(server.received("pn.action").get(0).body.contains(app.getPackageName()));
			assertEquals("s", server.received("ue.action").get(0).param("event"));
			assertEquals("push-3", server.received("ue.action").get(0).param("id"));
			Intent launched = shadowOf(app).getNextStartedActivity();
			if (flag.equals("1")) {
				assertEquals(main, launched.getComponent());
			} else {
				assertNull(launched);
			}
		}
	}
}
