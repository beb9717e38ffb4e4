package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.solretix.stub.OffersEndpoints;

/** O4: the sign-in tab. */
public class SignInTest extends OffersTestBase {
	static final String PKG = "com.example.advertised";
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms; the long literal makes the product a long.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	/** Installs the advertised app with a launcher activity and stores its sign-in entry. */
	static void installSignIn(int level, int days) {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		pm.installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		// The launcher filter lets the package manager resolve a launch for PKG, so a sign-in can
		// start the app, as the first test checks.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		OfferInfo offer = new OfferInfo();
		offer.setKey("k1");
		offer.setAppName("示例应用");
		offer.setPackageName(PKG);
		offer.setSummary("http://offers.adserver.example/files/anim.gif");
		offer.setDownloadUrl("50");
		offer.setBannerUrl("5");
		// score holds the days in all and level those already signed: the tests expect 0 of 3 to
		// go to 1 and stay, and 1 of 2 to go to 2 and leave the tab.
		offer.setScore(days);
		offer.setLevel(level);
		OfferDatabase.insertSignIn(ctx, offer);
	}

	/** Opens the wall's sign-in tab; the entry was signed in yesterday. */
	View openTab() throws Exception {
		// Cleared so the count below reads the adapter that this tab builds, not one a previous
		// test left in the static field.
		OffersActivity.signinAdapter = null;
		OffersActivity activity = openWall();
		OffersActivity.signinButton.performClick();
		assertEquals(1, OffersActivity.signinAdapter.getCount());
		View row = OffersActivity.signinAdapter.getView(0, null, null);
		assertEquals("签到", text(row, "offer_adDownloadBtn"));
		assertFalse("signed in on install", row.findViewWithTag("offer_adDownloadBtn").isEnabled());
		// Backdating the last sign-in by one DAY and rebinding the same row as the convert view
		// re-enables the button that the fresh install left disabled.
		OffersActivity.signinAdapter.getOffer(0).setTimestamp(System.currentTimeMillis() - DAY);
		return OffersActivity.signinAdapter.getView(0, row, null);
	}

	@Test
	public void signsInOnceADayForTheServedPoints() throws Exception {
		installSignIn(0, 3);
		View row = openTab();
		View button = row.findViewWithTag("offer_adDownloadBtn");
		assertTrue(button.isEnabled());
		button.performClick();
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PKG, launched.getComponent().getPackageName());
		assertTrue(waitFor(() -> OffersActivity.signinAdapter.getOffer(0).getLevel() == 1, 10000));
		assertEquals("5", OffersEndpoints.fields(server.received("ssore.action").get(0)).get("score"));
		assertEquals(5, AdManager.getPoints(RuntimeEnvironment.getApplication()));
		assertFalse(OffersActivity.signinAdapter.getView(0, row, null).findViewWithTag("offer_adDownloadBtn").isEnabled());
		assertEquals(1, OfferDatabase.getSignInList(RuntimeEnvironment.getApplication()).get(0).getLevel());
	}

	@Test
	public void aRefusalToastsItsTextAndTheLastDayEmptiesTheTab() throws Exception {
		installSignIn(1, 2);
		View button = openTab().findViewWithTag("offer_adDownloadBtn");
		// At -10 the test expects the served refusal text as a toast and the level left at 1.
		OffersEndpoints.points = -10;
		button.performClick();
		assertTrue(waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, OffersActivity.signinAdapter.getOffer(0).getLevel());

		OffersEndpoints.points = 0;
		// The same button is clicked again; going from level 1 to 2 of 2 days, the entry must
		// leave both the adapter and the database.
		button.performClick();
		assertTrue(waitFor(() -> OffersActivity.signinAdapter.isEmpty(), 10000));
		assertTrue(OfferDatabase.getSignInList(RuntimeEnvironment.getApplication()).isEmpty());
		assertEquals("没有可签到的软件", OffersActivity.errorTextView.getText().toString());
	}
}
