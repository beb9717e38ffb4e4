/*
 * Robolectric tests of the banner AdView against a stub ad server. They cover the ad shown from a
 * layout along with its styling attributes, the first-run record made only once, and the push
 * service being started. They also cover refresh rotation and listener callbacks, limits on the
 * refresh interval, the parameters of ad queries, the switch-off code, the picture-ad dialog and
 * its reports, the intent fired by each click type, and the download-install-launch flow. start
 * clears AdView's static state and AdDialogs.dialog, and stop tears down the host activity if open
 * made one. open builds the host, serve queues server replies, line finds an ad in the stub data,
 * tap clicks and lets the animation run, and shown reads the key of the ad on screen.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.push.MyService;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.ads.AdDialogs;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class AdViewTest {
	AdServer server;
	ActivityController<Activity> controller;
	Activity activity;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics outlive a single test, so a handler, pending stats, a download or a
		// receiver left by an earlier test would otherwise carry over.
		AdView.mainHandler = null;
		AdView.pendingShowStats.clear();
		AdView.downloadingApps.clear();
		AdView.installReceiver = null;
		AdDialogs.dialog = null;
	}

	@After
	public void stop() {
		// controller is null when a test built its activity without open, or already destroyed it
		// itself.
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
			// Moving the looper clock 50 ms runs posted and delayed work; the 20 ms sleep gives
			// background fetch threads real time. A timeout returns false instead of throwing, so
			// callers wrap the call in assertTrue.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return true;
	}

	/** The banner of the example host's layout. */
	AdView open() {
		// setup takes the host through create, start and resume before the banner layout is set.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// Inflating the layout runs AdView's XML constructor, and that is what starts the first
		// fetch.
		activity.setContentView(R.layout.banner_host);
		return activity.findViewById(R.id.banner_ad);
	}

	/** Serves the banner ads of stubs/ads.txt with these keys ("200008": the switch-off), in turn. */
	void serve(String... keys) {
		LinkedList<String> queue = new LinkedList<>();
		for (String key : keys) {
			// "200008" becomes a reply holding only that code, an empty key or a JSON literal is
			// sent as it is, and any other key is replaced by its line from the stub data.
			queue.add(key.equals("200008") ? "{\"code\":\"200008\"}" : key.isEmpty() || key.startsWith("{") ? key : line(key));
		}
		// Replies are taken in turn until one is left, and that last one then repeats:
		// serve("200008", "k3") answers the switch-off first and k3 on every later request.
		server.on("/adreq/banner.action", (s, r) -> (queue.size() > 1 ? queue.poll() : queue.peek()).getBytes(StandardCharsets.UTF_8));
	}

	/** The banner of the example host's layout, showing the ad stored from an earlier run. */
	AdView open(String key) throws Exception {
		// Stores the ad's line as the saved ad under winadparams/newad, so the view can show it
		// without fetching; open then waits up to 20 s for that key to be shown.
		AppPrefs.save(RuntimeEnvironment.getApplication(), "winadparams", "newad", line(key));
		AdView view = open();
		assertTrue(waitFor(() -> key.equals(shown(view)), 20000));
		return view;
	}

	static String line(String key) {
		for (String line : AdServer.data("003-banner")) {
			// Matches the first line whose type field equals the key; a key with no such line
			// throws.
			if (line.contains("\"type\":\"" + key + "\"")) return line;
		}
		throw new IllegalArgumentException(key);
	}

	/** A tap on the banner, then the time its click animation takes. */
	static void tap(AdView view) throws Exception {
		view.bannerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.bannerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// 600 ms of looper time lets the click animation finish before the started intents are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	static String shown(AdView view) {
		// null until a banner has been made.
		return view.bannerView == null ? null : view.bannerView.adData.getAdKey();
	}

	@Test
	public void bannerFromLayoutShowsTheServedAdRecordsFirstRunOnceAndStartsPush() throws Exception {
		AdView view = open();
		assertTrue(waitFor(() -> view.bannerView != null, 20000));
		assertEquals("Example News", view.bannerView.titleView.getText().toString());
		assertEquals("Open the news page", view.bannerView.descriptionView.getText().toString());
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// The height is 50 dp in pixels; at density 1.5 that is 75 px.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), view.getMeasuredHeight());
		assertEquals(0xFFFFFF00, view.getTextColor());
		assertEquals(0xFF203040, view.getBackgroundColor());
		assertEquals(180, view.getBackgroundAlpha());
		assertEquals(30, view.refreshInterval);
		assertTrue(view.isGoneWithoutAd());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "system.txt").length() > 0);

		// The first-run record is saved as "330003" under keepFirst/firstDate.
		assertTrue(waitFor(() -> "330003".equals(AppPrefs.load(activity, "keepFirst", "firstDate")), 10000));
		AdView second = new AdView(activity, null, 0, 0, 0, 10);
		// A second AdView made after the record exists leaves its keepFirstThread unstarted, and
		// only one upinfo.action request is ever sent.
		assertEquals(Thread.State.NEW, second.keepFirstThread.getState());
		assertEquals(1, server.received("upinfo.action").size());
		// The push service is started as MyService.
		Intent push = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), push.getComponent().getClassName());
	}

	@Test
	public void nextRefreshRotatesToTheNextAdAndTheListenerHearsIt() throws Exception {
		AdView view = open();
		List<String> heard = new ArrayList<>();
		view.setAdListener(new ADListener() {
			// Each received ad adds its key, and each failed request adds "failed".
			public void onReceiveAd(AdView adView) { heard.add(adView.latestBanner.adData.getAdKey()); }
			public void onAdRequestFailed() { heard.add("failed"); }
			public void onAdClosed(AdView adView) { }
		});
		assertTrue(waitFor(() -> "k1".equals(shown(view)), 20000));
		// the first request after the banner was made shows the stored reply again
		view.requestFreshAd2();
		// The second entry comes from the stored reply, so banner.action has still been asked only
		// once.
		assertTrue(waitFor(() -> heard.size() == 2, 20000));
		assertEquals(1, server.received("banner.action").size());
		view.onWindowFocusChanged(false);
		view.onWindowFocusChanged(true); // the host is back: the timer starts again, 3 s ahead
		assertTrue(waitFor(() -> "k2".equals(shown(view)), 20000));
		// Once k2 is shown, only one child remains, so the earlier container has been removed.
		assertEquals(1, view.getChildCount());
		assertEquals("[k1, k1, k2]", heard.toString());
		serve(""); // no ad: the banner stays
		view.requestFreshAd2();
		// The empty reply is reported as the fourth entry, "failed", and the k2 banner stays in
		// place.
		assertTrue(waitFor(() -> heard.size() == 4, 20000));
		assertEquals("failed", heard.get(3));
		assertEquals("k2", shown(view));
	}

	@Test
	public void refreshIntervalIsKeptBetweenTenAndSixHundredSeconds() throws Exception {
		// Built directly and never attached to a window; the last argument, 5, comes out as an
		// interval of 10 seconds.
		AdView view = new AdView(Robolectric.buildActivity(Activity.class).setup().get(), null, 0, 0, 0, 5);
		assertTrue(waitFor(() -> view.hasBanner() && server.received("upinfo.action").size() == 1, 20000));
		assertEquals(10, view.refreshInterval);
		AdContainer shown = view.bannerView;
		view.setRefreshInterval(700);
		// 700 is capped to 600.
		assertEquals(600, view.refreshInterval);
		// the running timer starts again with the new interval (looper left still: an unattached view cannot animate)
		for (int i = 0; i < 100 && view.latestBanner == shown; i++) Thread.sleep(50);
		assertTrue(view.latestBanner != shown);
		view.setRefreshInterval(0);
		// Zero is kept as 0 and is not raised to 10.
		assertEquals(0, view.refreshInterval);
	}

	@Test
	public void adQueriesCarryTheAdFormTheWholePositionAndTheHashOfAllBytes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The position is the two numbers after '#', with the fraction cut off: "39.90,116.40"
		// gives "39,116".
		AppPrefs.save(app, "location", "locationdata", "Beijing#39.90,116.40");
		AdFetcher.requestResult(app, false, "http://adserver.example/adreq/banner.action", "1");
		AdServer.Request asked = server.received("banner.action").get(0);
		assertEquals("1", asked.param("ad_form"));
		assertEquals("39,116", asked.param("position"));
		AppPrefs.save(app, "location", "locationdata", "Beijing#5,116.40");
		// With latitude "5" the query holds "5%2C116"; the comma is URL-encoded.
		assertTrue(AdFetcher.buildAdUrl(app, false, null, "1").contains("&position=5%2C116&"));
		// MD5 in uppercase hex over the bytes of a non-ASCII string.
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", Md5Util.md5("中文"));
	}

	@Test
	public void switchOffCodeHidesTheBannerAndTheNextNormalAdShowsIt() throws Exception {
		AdView view = open("k1");
		serve("200008", "k3");
		view.requestFreshAd2();
		// The switch-off reply hides the whole view, drops the banner and empties the stored ad.
		assertTrue(waitFor(() -> !view.isShown(), 20000));
		assertFalse(view.hasBanner());
		assertEquals("", AppPrefs.getValue(activity, "winadparams", "newad"));
		view.requestFreshAd2();
		// The next normal reply, k3, brings the view and its banner back to VISIBLE.
		assertTrue(waitFor(() -> "k3".equals(shown(view)), 20000));
		assertTrue(view.isShown());
		assertEquals(View.VISIBLE, view.bannerView.getVisibility());
	}

	@Test
	public void pictureAdShowsTheImageDialogAndReportsShowAndClick() throws Exception {
		AdView view = open("k2");
		tap(view);
		// The tap first shows a ProgressDialog while the image is fetched; once AdDialogs.dialog
		// is showing, that progress dialog is dismissed.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertTrue(waitFor(() -> AdDialogs.dialog != null && AdDialogs.dialog.isShowing(), 20000));
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// The picture is fetched exactly once.
		assertEquals(1, server.received("/files/banner_big.png").size());

		assertTrue(waitFor(() -> server.received("up.action").size() == 2, 10000));
		// the two reports go out on threads of their own, 50 ms apart: either may arrive first
		AdServer.Request show = server.received("up.action").get(0), click = server.received("up.action").get(1);
		if ("1".equals(show.param("submitType"))) {
			AdServer.Request first = show;
			show = click;
			click = first;
		}
		// The show report ends its code and id with a comma ("b2,", "k2,"), while the click report
		// sends them bare and adds adType 1.
		assertEquals("0", show.param("submitType"));
		assertEquals("b2,", show.param("code"));
		assertEquals("k2,", show.param("id"));
		assertEquals("1", click.param("submitType"));
		assertEquals("b2", click.param("code"));
		assertEquals("k2", click.param("id"));
		assertEquals("1", click.param("adType"));
	}

	@Test
	public void clicksFireTheIntentTheirTypeNames() throws Exception {
		// Each row holds the ad key, the expected intent action and the expected data; "video"
		// expects the player activity with a URL extra, and null expects no intent at all.
		String[][] expected = {
			{ "k1", Intent.ACTION_VIEW, "http://www.example.com/news" },
			{ "k3", Intent.ACTION_DIAL, "tel:10086" },
			{ "k4", Intent.ACTION_SENDTO, "smsto:10086" },
			{ "k5", Intent.ACTION_SENDTO, "mailto:ads@example.com" },
			{ "k6", Intent.ACTION_VIEW, "geo:0,0?q=Beijing" },
			{ "k7", "video", null },
			{ "k9", null, null }, // reported only
		};
		for (String[] ad : expected) {
			// Each ad gets a fresh host; the loop destroys that host and nulls controller at its
			// end, so stop does not tear the same host down twice.
			AdView view = open(ad[0]);
			tap(view);
			Intent fired = shadowOf(activity).getNextStartedActivity();
			if (ad[1] == null) {
				assertEquals(null, fired);
			} else if (ad[1].equals("video")) {
				assertEquals(com.solretix.android.adwall.util.VideoPlayerActivity.class.getName(), fired.getComponent().getClassName());
				assertEquals("http://adserver.example/files/banner.mp4", fired.getStringExtra("URL"));
			} else {
				assertEquals(ad[1], fired.getAction());
				assertEquals(ad[2], fired.getDataString());
			}
			if (ad[0].equals("k1")) {
				tap(view); // the same ad takes a second tap
				// A second tap on the same ad fires the same intent again.
				assertEquals(ad[2], shadowOf(activity).getNextStartedActivity().getDataString());
				view.bannerView.layout(20, 20, 420, 95); // at an offset in the AdView, the finger moves a little
				// DOWN, MOVE and UP all land at (6,6) in the banner's own coordinates, and the
				// gesture must still count as a click.
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
					view.bannerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 6, 6, 0));
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				assertEquals(ad[2], shadowOf(activity).getNextStartedActivity().getDataString());
			}
			if (ad[0].equals("k4")) {
				// The k4 line carries the text "hello" as sms_body.
				assertEquals("hello", fired.getStringExtra("sms_body"));
				// the next text ad names a number alone: no text of the last one goes with it
				serve("{\"code\":\"0\",\"explain\":\"Text\",\"image\":\"t\",\"content\":\"10010\",\"size\":\"4\",\"type\":\"k4b\",\"target\":\"b4b\"}");
				view.requestFreshAd2();
				assertTrue(waitFor(() -> "k4b".equals(shown(view)), 20000));
				tap(view);
				fired = shadowOf(activity).getNextStartedActivity();
				assertEquals("smsto:10010", fired.getDataString());
				// The extra is an empty string, not null and not the earlier "hello".
				assertEquals("", fired.getStringExtra("sms_body"));
			}
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	@Test
	public void downloadAdSavesTheApkReportsItAndItsInstallThenLaunchesIt() throws Exception {
		AdView view = open("k8");
		tap(view);
		File apk = new File(Environment.getExternalStorageDirectory(), "winAds/app.apk");
		// The download report, event "d" with the ad id and the package name, is sent after the
		// APK has been written to winAds/app.apk.
		assertTrue(waitFor(() -> !server.received("ue.action").isEmpty(), 20000));
		assertTrue(apk.length() > 0);
		AdServer.Request downloaded = server.received("ue.action").get(0);
		assertEquals("d", downloaded.param("event"));
		assertEquals("k8", downloaded.param("id"));
		assertEquals("com.example.advertised", downloaded.param("package"));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		Application app = RuntimeEnvironment.getApplication();
		PackageInfo advertised = new PackageInfo();
		advertised.packageName = "com.example.advertised";
		// Registers the advertised package with a launcher activity, so a launch intent for it can
		// be resolved.
		shadowOf(app.getPackageManager()).installPackage(advertised);
		ComponentName main = new ComponentName("com.example.advertised", "com.example.advertised.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		// The PACKAGE_ADDED broadcast is delivered to the receiver on the next looper idle.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.advertised")));
		shadowOf(Looper.getMainLooper()).idle();
		// The install report is the second ue.action request, with event "s".
		assertTrue(waitFor(() -> server.received("ue.action").size() == 2, 20000));
		AdServer.Request installed = server.received("ue.action").get(1);
		assertEquals("s", installed.param("event"));
		assertEquals("k8", installed.param("id"));
		// The launch is started from the application context, not from the host activity.
		assertEquals("com.example.advertised", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}
}
