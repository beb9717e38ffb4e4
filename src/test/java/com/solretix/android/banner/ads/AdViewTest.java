package com.solretix.android.banner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.push.MyService;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class AdViewTest {
	AdServer server;
	ActivityController<Activity> controller;
	Activity activity;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdView.mainHandler = null;
		AdView.pendingInstallList.clear();
		AdView.downloadingApps.clear();
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Runs the main looper (its clock too, for the transitions) until done or ms have passed. */
	static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return true;
	}

	/** The banner of the example host's layout. */
	AdView open() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		activity.setContentView(R.layout.banner_host);
		return activity.findViewById(R.id.banner_ad);
	}

	/** Serves the banner ads of stubs/ads.txt with these keys ("200008": the switch-off), in turn. */
	void serve(String... keys) {
		LinkedList<String> queue = new LinkedList<>();
		for (String key : keys) {
			for (String line : AdServer.data("003-banner")) {
				if (line.contains("\"type\":\"" + key + "\"") || line.contains("\"code\":\"" + key + "\"")) queue.add(line);
			}
		}
		server.on("/adreq/banner.action", (s, r) -> (queue.size() > 1 ? queue.poll() : queue.peek()).getBytes(StandardCharsets.UTF_8));
	}

	static String shown(AdView view) {
		return view.bannerView == null ? null : view.bannerView.adData.getDisplayText();
	}

	@Test
	public void bannerFromLayoutShowsTheServedAdRecordsFirstRunOnceAndStartsPush() throws Exception {
		AdView view = open();
		assertTrue(waitFor(() -> view.bannerView != null, 20000));
		assertEquals("Example News", view.bannerView.titleView.getText().toString());
		assertEquals("Open the news page", view.bannerView.descriptionView.getText().toString());
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), view.getMeasuredHeight());
		assertEquals(0xFFFFFF00, view.getTextColor());
		assertEquals(0xFF203040, view.getBackgroundColor());
		assertEquals(180, view.getBackgroundAlpha());
		assertEquals(30, view.refreshInterval);
		assertTrue(view.isGoneWithoutAd());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "system.txt").length() > 0);

		assertTrue(waitFor(() -> "330003".equals(AppPrefs.load(activity, "keepFirst", "firstDate")), 10000));
		new AdView(activity, null, 0, 0, 0, 10);
		Thread.sleep(300);
		assertEquals(1, server.received("upinfo.action").size());
		Intent push = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), push.getComponent().getClassName());
	}

	@Test
	public void nextRefreshRotatesToTheNextAdAndTheListenerHearsIt() throws Exception {
		AdView view = open();
		List<String> heard = new ArrayList<>();
		view.setAdListener(new ADListener() {
			public void onReceiveAd(AdView adView) { heard.add(adView.secondaryBanner.adData.getDisplayText()); }
			public void onAdRequestFailed() { heard.add("failed"); }
			public void onAdClosed(AdView adView) { }
		});
		assertTrue(waitFor(() -> "k1".equals(shown(view)), 20000));
		// the first request after the banner was made shows the stored reply again
		view.requestFreshAd2();
		assertTrue(waitFor(() -> heard.size() == 2, 20000));
		assertEquals(1, server.received("banner.action").size());
		view.onWindowFocusChanged(false);
		view.onWindowFocusChanged(true); // the host is back: the timer starts again, 3 s ahead
		assertTrue(waitFor(() -> "k2".equals(shown(view)), 20000));
		assertEquals(1, view.getChildCount());
		assertEquals("[k1, k1, k2]", heard.toString());
	}
}
