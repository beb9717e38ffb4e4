package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solretix.stub.OffersEndpoints;

public class DownloadTest extends OffersTestBase {
	static File apk() {
		return ApkDownloadTask.getDownloadFile("app.apk");
	}

	static Intent nextInstaller() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			if ("application/vnd.android.package-archive".equals(intent.getType()))
				return intent;
		return null;
	}

	@Test
	public void downloadsReportsAndMarksTheRow() throws Exception {
		AdManager.setPublisherId(RuntimeEnvironment.getApplication(), "pub1");
		OffersActivity activity = openWall();
		View row = OffersActivity.offerAdapter.getView(0, null, list(activity));
		row.findViewWithTag("offer_adDownloadBtn").performClick();
		OfferInfo offer = (OfferInfo) OffersActivity.offerList.get(0);
		assertTrue(waitFor(() -> "DOWNLOADED".equals(offer.getStatus()), 15000));
		assertTrue(apk().length() > 0);
		assertTrue(waitFor(() -> server.received("das.action").size() == 1, 5000));
		Map<String, String> d = OffersEndpoints.fields(server.received("das.action").get(0));
		assertEquals("d", d.get("act"));
		assertEquals("k1", d.get("id"));
		assertEquals("com.example.advertised", d.get("apn"));
		String attribution = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "k1").toPath()));
		assertTrue(attribution.startsWith("pub1\n7\n7.14.02.12\n"));
		assertEquals("DOWNLOADED", OfferDatabase.findDownloadedAd(activity, "com.example.advertised").getStatus());
		assertTrue(nextInstaller().getData().toString().endsWith("ddle/OFFERS/DOWNLOAD/app.apk"));
		// the click stat went before
		assertEquals("1", OffersEndpoints.fields(server.received("adsc.action").get(1)).get("type"));

		// the row now offers Install, which opens the installer again
		View again = OffersActivity.offerAdapter.getView(0, null, list(activity));
		assertEquals("安装", text(again, "offer_adInstallBtn"));
		again.findViewWithTag("offer_adInstallBtn").performClick();
		assertTrue(nextInstaller() != null);
	}

	@Test
	public void installOfABrokenFileAndOpenOfAMissingAppResetTheOffer() throws Exception {
		OffersActivity activity = openWall();
		OfferInfo offer = (OfferInfo) OffersActivity.offerList.get(0);
		Files.write(apk().toPath(), "broken".getBytes());
		offer.setStatus("DOWNLOADED");
		View row = OffersActivity.offerAdapter.getView(0, null, list(activity));
		row.findViewWithTag("offer_adInstallBtn").performClick();
		assertFalse(apk().exists());
		assertEquals("NOT_INSTALLED", offer.getStatus());

		offer.setStatus("INSTALLED");
		row = OffersActivity.offerAdapter.getView(0, null, list(activity));
		assertEquals("打开", text(row, "offer_adDownloadBtn"));
		row.findViewWithTag("offer_adDownloadBtn").performClick();
		assertEquals("NOT_INSTALLED", offer.getStatus());
	}

	@Test
	public void anInterruptedDownloadResumesWhereItStopped() throws Exception {
		OffersActivity activity = openWall();
		byte[] whole = Files.readAllBytes(new File(com.solretix.stub.AdServer.ROOT, "files/app.apk").toPath());
		Files.write(apk().toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
		DeviceInfoHelper.savePreferenceLong(activity, "IntegralFileSize", String.valueOf("app.apk".hashCode()), whole.length);
		OffersActivity.offerAdapter.getView(0, null, list(activity)).findViewWithTag("offer_adDownloadBtn").performClick();
		OfferInfo offer = (OfferInfo) OffersActivity.offerList.get(0);
		assertTrue(waitFor(() -> "DOWNLOADED".equals(offer.getStatus()), 15000));
		assertTrue(java.util.Arrays.equals(whole, Files.readAllBytes(apk().toPath())));
	}
}
