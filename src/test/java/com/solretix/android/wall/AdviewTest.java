package com.solretix.android.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.push.MyService;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class AdviewTest {
	AdServer server;
	ActivityController<Activity> host;
	final List<String> calls = new ArrayList<>();

	/**
	 * Returns true once condition holds, false after ms of wall-clock time: each round idles the
	 * main looper 20 ms of shadow time, then sleeps 20 ms for real so background requests can
	 * finish. The condition is checked before the deadline, so it runs at least once.
	 */
	static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// lets the main looper run what is due, frames (layout) included
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		// pendingAds is static; entries queued in an earlier test would change the count the
		// offline test asserts.
		Adview.pendingAds.clear();
		host = Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void stop() {
		host.destroy();
		server.stop();
	}

	Adview panel(int layout) {
		Adview adview = (Adview) LayoutInflater.from(host.get()).inflate(layout, null);
		// Each callback appends to calls so tests can assert their order; onAdShown records the
		// name shown at that moment.
		adview.setAdListener(new ADListener() {
			public void onAdLoaded(Adview adview) {
				calls.add("loaded");
			}

			public void onAdShown(Adview adview) {
				calls.add("shown " + adview.exchangeName.getText());
			}

			public void onAdClosed() {
				calls.add("closed");
			}
		});
		host.get().setContentView(adview);
		return adview;
	}

	List<AdServer.Request> reports() {
		return server.received(".action");
	}

	@Test
	public void bannerModeShowsTheServedRowsInTurnAndReportsEveryThird() throws Exception {
		Adview adview = panel(R.layout.solretix_sliding_panel);
		assertTrue(waitFor(() -> adview.bannerView.getVisibility() == View.VISIBLE, 30000));
		assertEquals("快乐农场", adview.exchangeName.getText().toString());
		assertEquals("每天收菜，快乐无穷", adview.descText.getText().toString());
		assertEquals(View.GONE, adview.gifView.getVisibility());
		// No loaded entry is expected, and closed comes before the first shown.
		assertEquals(List.of("closed", "shown 快乐农场"), calls);

		// the refresh timer (15 s, the layout's solretixFreashTime) fetches the list again
		assertTrue(waitFor(() -> "天气助手".equals(adview.exchangeName.getText().toString()), 30000));
		assertTrue(server.received("up.action").isEmpty());
		// the third row shown is image-only (style 2) and sends the show stats of all three
		adview.requestFreshAd();
		assertTrue(waitFor(() -> !server.received("up.action").isEmpty(), 30000));
		assertEquals(View.GONE, adview.exchangeName.getVisibility());
		assertEquals(View.VISIBLE, adview.exchangeIcon1.getVisibility());
		AdServer.Request stats = server.received("up.action").get(0);
		assertEquals("www.adserver.example", stats.host);
		// Each code and id is followed by a comma, so three rows end in one.
		assertEquals("rp1,rp2,rp3,", stats.param("code"));
		assertEquals("p1,p2,p3,", stats.param("id"));
		assertEquals("0", stats.param("submitType"));
		// One list fetch for each row shown: the first, the timer's and requestFreshAd's.
		assertEquals(3, server.received("getSlidingApp.action").size());
	}

	@Test
	public void aPanelKeepsRefreshingWhenAnotherIsRemoved() throws Exception {
		Adview first = panel(R.layout.solretix_sliding_panel);
		Adview second = (Adview) LayoutInflater.from(host.get()).inflate(R.layout.solretix_sliding_panel, null);
		host.get().addContentView(second, new android.view.ViewGroup.LayoutParams(-1, -2));
		((android.view.ViewGroup) first.getParent()).removeView(first);
		// refreshTimer is private, hence reflection; the second panel must keep its timer after
		// the first is detached.
		java.lang.reflect.Field timer = Adview.class.getDeclaredField("refreshTimer");
		timer.setAccessible(true);
		assertNotNull(timer.get(second));
	}

	@Test
	public void entryModePreloadsTheWallAndOpensIt() throws Exception {
		Adview adview = panel(R.layout.solretix_sliding_entry);
		assertTrue(waitFor(() -> adview.gifView.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.GONE, adview.bannerView.getVisibility());
		// The entry layout fetches the wall's page 0 instead of banner rows, and lastAdUrl keeps
		// that reply, which includes row m1.
		assertTrue(adview.lastAdUrl.contains("\"m1\""));
		assertEquals("0", server.received("getMoreApp.action").get(0).param("page"));
		assertTrue(server.received("getSlidingApp.action").isEmpty());

		adview.gifView.performClick();
		Intent intent = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(MoreAdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(adview.lastAdUrl, intent.getStringExtra("adparams"));
		assertTrue(intent.getBooleanExtra("isfirst", false));
		ActivityController<MoreAdActivity> wall = Robolectric.buildActivity(MoreAdActivity.class, intent).setup();
		assertTrue(waitFor(() -> {
			wall.get().listView.setSelection(wall.get().listView.getCount() - 1);
			return "已到达末尾".equals(wall.get().footerText.getText().toString());
		}, 30000));
		assertEquals(5, wall.get().adRows.size());
		// The wall itself fetches only pages 1 and 2, since page 0 arrived in the adparams extra.
		assertEquals(List.of("0", "1", "2"), server.received("getMoreApp.action").stream().map(r -> r.param("page")).toList());
		wall.destroy();
	}

	@Test
	public void theFirstRunIsPostedOnceAndThePushServiceStarted() throws Exception {
		panel(R.layout.solretix_sliding_panel);
		assertTrue(waitFor(() -> !"".equals(com.solretix.android.adwall.util.AppPrefs.getValue(Adview.appContext, "keepFirst", "firstDate")), 30000));
		assertEquals(1, server.received("upinfo.action").size());
		assertTrue(server.received("upinfo.action").get(0).body.contains("pn=com.solretix.android"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());

		// A second panel must not post the first run again: after its own list fetch, 300 ms more
		// gives a late upinfo.action time to arrive.
		panel(R.layout.solretix_sliding_panel);
		assertTrue(waitFor(() -> server.received("getSlidingApp.action").size() == 2, 30000));
		Thread.sleep(300);
		assertEquals(1, server.received("upinfo.action").size());
	}

	@Test
	public void offlineThePanelShowsTheStoredRowsAndSendsNothing() throws Exception {
		Adview online = panel(R.layout.solretix_sliding_panel);
		assertTrue(waitFor(() -> online.bannerView.getVisibility() == View.VISIBLE, 30000));
		// Lets the online panel's trailing reports reach the server before the count is taken.
		Thread.sleep(300);
		ConnectivityManager cm = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int requests = reports().size();

		// With no active network this panel must show the stored first row without any .action
		// request, leaving one entry in pendingAds.
		Adview offline = panel(R.layout.solretix_sliding_panel);
		assertTrue(waitFor(() -> offline.bannerView.getVisibility() == View.VISIBLE, 30000));
		assertEquals("快乐农场", offline.exchangeName.getText().toString());
		assertEquals(requests, reports().size());
		assertEquals(1, Adview.pendingAds.size());
	}
}
