package com.solretix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.gif.GifView;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class AdViewTest {
	AdServer server;
	Activity activity;
	int received, failed;
	boolean placedOnMain = true;

	final ADListener listener = new ADListener() {
		public void onReceiveAd(AdView adView) {
			received++;
			placedOnMain &= Looper.myLooper() == Looper.getMainLooper() && adView.pendingAd.getParent() == adView;
		}

		public void onFailedToReceiveAd(AdView adView) {
			failed++;
		}
	};

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdView.handler = null;
		AdDialogs.dialog = null;
		AdView.installReceiver = null;
		AdView.downloadedApps.clear();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("8600123");
		server = AdServer.standIn().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** banner.action serves these [002-ads] lines (by their ad key) in turn. */
	void serve(String... keys) throws Exception {
		List<String> ads = AdServer.data("002-ads");
		String[] replies = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			for (String ad : ads) {
				if (keys[i].equals(new JSONObject(ad).getString("type"))) replies[i] = ad;
			}
		}
		int[] next = { 0 };
		server.on("/adreq/banner.action", (s, r) -> replies[next[0]++ % replies.length].getBytes("UTF-8"));
	}

	static boolean waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return true;
	}

	AdView host() {
		activity.setContentView(R.layout.ads_host);
		AdView adView = activity.findViewById(R.id.ads_banner);
		adView.setListener(listener);
		adView.setPublishId("pub-002");
		return adView;
	}

	AdView showing(String... keys) throws Exception {
		serve(keys);
		AdView adView = host();
		adView.requestFreshAd();
		assertTrue(waitFor(() -> adView.adLayout != null && !adView.requesting));
		return adView;
	}

	void click(AdView adView) throws Exception {
		AdContainer ad = adView.adLayout;
		int reports = server.received("up.action").size();
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue("click report", waitFor(() -> server.received("up.action").size() == reports + 1));
	}

	@Test
	public void showsTheServedAdFromTheHostLayoutAndSwitchesToTheNext() throws Exception {
		AdView adView = showing("a1", "a2");
		assertEquals("Example Shop", adView.adLayout.titleView.getText().toString());
		assertEquals("Open the shop", adView.adLayout.descriptionView.getText().toString());
		assertNotNull(adView.adLayout.gifView);
		adView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), adView.getMeasuredHeight());
		assertEquals(1, received);

		// first run recorded once, system.txt written by setPublishId
		assertTrue(waitFor(() -> "330003".equals(AppPrefs.getValue(activity, "keepFirst", "firstDate"))));
		assertEquals(1, server.received("upinfo.action").size());
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "system.txt").toPath());
		assertEquals("pub-002", lines.get(0));
		assertEquals("1", lines.get(1));
		// imei#time under DES/CBC, the key being the imei padded with '*' to 8 characters
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("8600123*".getBytes(), "DES"), new IvParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
		String record = new String(des.doFinal(java.util.Base64.getMimeDecoder().decode(lines.get(3))));
		assertTrue(record, record.matches("8600123#\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		AdContainer first = adView.adLayout;
		adView.requestFreshAd();
		assertTrue(waitFor(() -> adView.adLayout != first));
		assertEquals("Big Picture", adView.adLayout.titleView.getText().toString());
		assertEquals(2, received);
		assertTrue("onReceiveAd on the main thread with the ad placed", placedOnMain);
		assertEquals(1, adView.getChildCount());
	}

	@Test
	public void tellsTheListenerWhenNoAdComes() throws Exception {
		server.on("/adreq/banner.action", (s, r) -> "<html>busy</html>".getBytes());
		AdView adView = host();
		adView.requestFreshAd();
		assertTrue(waitFor(() -> failed == 1));
		assertFalse(adView.requesting);
		server.stop();
		adView.requestFreshAd();
		assertTrue(waitFor(() -> failed == 2));
		assertNull(adView.adLayout);
		assertEquals(0, received);
	}

	@Test
	public void takesItsStyleFromTheLayoutAndTheHideAndStyleCalls() throws Exception {
		serve("a1");
		AdView adView = host();
		assertEquals(View.GONE, adView.getVisibility());
		assertFalse(adView.testMode);
		assertEquals(0xFFFFFF00, adView.getTextColor());
		assertEquals(0xFF202040, adView.getBackgroundColor());
		assertEquals(180, adView.getBackgroundAlpha());
		adView.requestFreshAd();
		assertTrue(waitFor(() -> adView.adLayout != null && !adView.requesting));
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(0xFFFFFF00, adView.adLayout.titleView.getCurrentTextColor());

		adView.setTextColor(0x00FF0000);
		assertEquals(0xFFFF0000, adView.adLayout.titleView.getCurrentTextColor());
		adView.shutAdRequest();
		assertNull(adView.adLayout);
		assertEquals(0, adView.getChildCount());
		adView.requestFreshAd();
		assertEquals(0, server.received("banner.action").size() - 1);
		adView.startAdRequst();
		assertTrue(waitFor(() -> adView.adLayout != null && !adView.requesting));
		assertEquals(2, received);
	}

	@Test
	public void aClickOnAnAdOfNoActionTypeOpensTheBrowserOnTheRedirectedUrl() throws Exception {
		AdView adView = showing("a1");
		click(adView);
		Intent[] opened = new Intent[1];
		assertTrue(waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals("http://www.adserver.example/files/landing.html", opened[0].getDataString());
		AdServer.Request report = server.received("up.action").get(0);
		assertEquals("ads.example", report.host);
		assertEquals("uid=3", report.query);
		assertEquals("1", report.param("submitType"));
		assertEquals("a1", report.param("code"));

		// the same ad takes a second tap once its zoom is over
		click(adView);
		assertTrue(waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals("http://www.adserver.example/files/landing.html", opened[0].getDataString());
		assertEquals(2, server.received("up.action").size());
	}

	@Test
	public void aTapThatMovesSlightlyOnAnAdAwayFromItsParentsOriginClicks() throws Exception {
		AdContainer ad = showing("a1").adLayout;
		ad.layout(20, 100, 500, 175);
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12, 11, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 11, 0));
		assertTrue("click report", waitFor(() -> server.received("up.action").size() == 1));
	}

	@Test
	public void anIconCutOffMidwayIsNotCachedAndOneWithNoDotInItsNameLoads() throws Exception {
		String a1 = AdServer.data("002-ads").get(0);
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[8192]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\nGIF89a".getBytes());
				} catch (IOException e) {
				}
			}).start();
			String[] reply = { a1.replace("http://adserver.example/files/anim.gif", "http://127.0.0.1:" + cut.getLocalPort() + "/cut.gif") };
			server.on("/adreq/banner.action", (s, r) -> reply[0].getBytes("UTF-8"));
			AdView adView = host();
			adView.requestFreshAd();
			assertTrue(waitFor(() -> adView.adLayout != null && !adView.requesting));
			assertNull(adView.adLayout.gifView);
			assertFalse(new File(Environment.getExternalStorageDirectory(), "winAds/cut.solreTix").exists());
			// an ad left with no icon takes a second tap too
			click(adView);
			click(adView);

			server.on("/adreq/icon", (s, r) -> Files.readAllBytes(new File(AdServer.ROOT, "files/anim.gif").toPath()));
			reply[0] = a1.replace("files/anim.gif", "adreq/icon");
			AdContainer first = adView.adLayout;
			adView.requestFreshAd();
			assertTrue(waitFor(() -> adView.adLayout != first));
			assertNotNull(adView.adLayout.gifView);
		}
	}

	@Test
	public void aClickOnAPictureAdShowsTheLoadingDialogThenThePicture() throws Exception {
		AdView adView = showing("a2");
		click(adView);
		assertTrue(waitFor(() -> AdDialogs.dialog != null && AdDialogs.dialog.isShowing()));
		assertTrue(AdDialogs.view instanceof GifView);
		assertFalse(AdInfo.progressDialog.isShowing());
		AdDialogs.view.performClick();
		assertFalse(AdDialogs.dialog.isShowing());
	}

	@Test
	public void aClickOnADownloadAdSavesTheApkAndReportsIt() throws Exception {
		AdView adView = showing("a8");
		click(adView);
		assertTrue(waitFor(() -> AdView.downloadedApps.containsKey("com.example.advertised")));
		assertEquals("a8", AdView.downloadedApps.get("com.example.advertised"));
		File apk = new File(Environment.getExternalStorageDirectory(), "winAds/app.apk");
		assertTrue(Arrays.equals(Files.readAllBytes(new File(AdServer.ROOT, "files/app.apk").toPath()), Files.readAllBytes(apk.toPath())));
		assertTrue(waitFor(() -> server.received("ue.action").size() == 1));
		AdServer.Request report = server.received("ue.action").get(0);
		assertEquals("adserver.example/adreq/adreq/ue.action", report.host + report.path);
		assertEquals("d", report.param("event"));
		assertEquals("a8", report.param("id"));
		assertEquals("com.example.advertised", report.param("package"));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aDownloadNeedsTheNetworkAndTheStorageCard() throws Exception {
		AdView adView = showing("a8");
		adView.context = activity;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		adView.startDownload();
		assertEquals("请插入您的储存卡", ShadowToast.getTextOfLatestToast());
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		adView.startDownload();
		assertEquals("未检测到网络，请连接后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theActionTypesFireTheirIntents() throws Exception {
		AdView adView = showing("a1");
		String[][] cases = { { "3", "10086", "tel:10086" }, { "4", "10086#hello", "smsto:10086" },
				{ "5", "ads@example.com", "mailto:ads@example.com" }, { "6", "Beijing", "geo:0,0?q=Beijing" },
				{ "7", "http://adserver.example/files/video.mp4", null } };
		for (String[] c : cases) {
			Message message = adView.viewHandler.obtainMessage(Integer.parseInt(c[0]));
			message.getData().putString("sendAim", c[1]);
			message.sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(c[2], intent.getDataString());
			if (c[0].equals("4")) assertEquals("hello", intent.getStringExtra("sms_body"));
			if (c[0].equals("7")) {
				assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(c[1], intent.getStringExtra("URL"));
			}
		}
	}

	void installed(String pkg) {
		activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void anInstalledAdAppIsReportedAndLaunchedWhenTheServerAllows() throws Exception {
		host();
		ComponentName main = new ComponentName("com.example.advertised", "com.example.advertised.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

		installed("com.example.advertised");
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		assertEquals(0, server.received("ue.action").size());

		AdView.downloadedApps.put("com.example.advertised", "a8");
		AdView.adEnabled = false;
		installed("com.example.advertised");
		assertTrue(waitFor(() -> server.received("ue.action").size() == 1));
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		AdServer.Request report = server.received("ue.action").get(0);
		assertEquals("s", report.param("event"));
		assertEquals("a8", report.param("id"));
		assertEquals("com.example.advertised", report.param("package"));
		assertFalse(AdView.downloadedApps.containsKey("com.example.advertised"));
		assertEquals(1, server.received("pn.action").size());

		AdView.downloadedApps.put("com.example.advertised", "a8");
		AdView.adEnabled = true;
		installed("com.example.advertised");
		assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
		assertTrue(waitFor(() -> server.received("ue.action").size() == 2));
	}
}
