package com.solretix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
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

	final ADListener listener = new ADListener() {
		public void onReceiveAd(AdView adView) {
			received++;
		}

		public void onFailedToReceiveAd(AdView adView) {
			failed++;
		}
	};

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdView.handler = null;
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

	/** banner.action serves these [ads] lines (by their ad key) in turn. */
	void serve(String... keys) throws Exception {
		List<String> ads = AdServer.data("ads");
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
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue("click report", waitFor(() -> server.received("up.action").size() == 1));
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
		assertEquals(1, adView.getChildCount());
	}
}
