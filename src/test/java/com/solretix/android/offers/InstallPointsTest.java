package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.solretix.stub.OffersEndpoints;

public class InstallPointsTest extends OffersTestBase {
	static final String PKG = "com.example.advertised";

	/** The wall is open, the offer downloaded, and the app gets installed. */
	OffersActivity install() throws Exception {
		OffersActivity activity = openWall();
		OfferDatabase.updateStatus(activity, "k1", "DOWNLOADED");
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		return activity;
	}

	@Test
	public void installReportsAndAddsThePoints() throws Exception {
		List<Integer> heard = new ArrayList<>();
		AdManager.setAddScoreListener(score -> heard.add(score));
		OffersActivity activity = install();
		assertTrue(waitFor(() -> !heard.isEmpty(), 15000));
		assertEquals(List.of(50), heard);
		assertEquals(50, AdManager.getPoints(activity));
		assertEquals("s", OffersEndpoints.fields(server.received("das.action").get(0)).get("act"));
		assertEquals("w", OffersEndpoints.fields(server.received("das.action").get(1)).get("act"));
		assertEquals("50", OffersEndpoints.fields(server.received("ops.action").get(0)).get("score"));
		assertEquals("恭喜您成功获取50金币!，快去看看吧", ShadowToast.getTextOfLatestToast());
		assertEquals("INSTALLED", ((OfferInfo) OffersActivity.offerList.get(0)).getStatus());
		assertEquals(PKG, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void anotherActivationCodeToastsItsTextAndAddsNothing() throws Exception {
		OffersEndpoints.activateCode = "300001";
		OffersActivity activity = install();
		assertTrue(waitFor(() -> "该应用已安装过，无法获得金币".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(0, server.received("ops.action").size());
		assertEquals(0, AdManager.getPoints(activity));
	}

	@Test
	public void savingAnAlarmAgainUpdatesItsRow() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		OfferInfo offer = new OfferInfo();
		offer.setPackageName(PKG);
		offer.setIconPath("2");
		OfferDatabase.saveAlarm(context, offer);
		offer.setIconPath("5");
		OfferDatabase.saveAlarm(context, offer);
		assertEquals(1, OfferDatabase.getAlarms(context).size());
		assertEquals("5", OfferDatabase.getAlarms(context).get(0).showNum);
	}
}
