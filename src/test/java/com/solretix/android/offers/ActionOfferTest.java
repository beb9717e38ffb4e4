/*
 * Tests of offers on the wall that are not plain downloads, each started by tapping its row's
 * button. A web offer (type 1) opens its page in a dialog with a back and forward toolbar, and
 * downloads an APK linked from the page into ddle/OFFERS/DOWNLOAD. Types 3 to 6 fire dial, SMS,
 * mail and map intents. A video offer (type 7) plays in an overlay window that counts down and
 * then closes. tap appends an OfferInfo to OffersActivity's static offerList, gets its row from
 * the static adapter and clicks the button tagged offer_adDownloadBtn; openWall, list and waitFor
 * are inherited from OffersTestBase.
 */
package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import com.solretix.android.offers.webView.OfferWebView;

/** O5: offers that are no download, from their row's button on the wall. */
public class ActionOfferTest extends OffersTestBase {
	static final String PAGE = "http://offers.adserver.example/files/offer.html";
	static final String PAGE2 = "http://offers.adserver.example/files/offer2.html";
	static final String APK = "http://offers.adserver.example/files/app.apk";

	/** Adds an offer of the type to the open wall and taps its row's button. */
	static void tap(OffersActivity activity, int type, String aim) throws Exception {
		OfferInfo offer = new OfferInfo();
		// The key is "w" plus the type, so the web offer's download is tracked as "w1".
		offer.setKey("w" + type);
		offer.setVersionName("20" + type);
		offer.setAppName("网页活动");
		offer.setSummary("http://offers.adserver.example/files/anim.gif");
		offer.setDownloadUrl("10");
		// The offer's target (page URL, number, address, place or video URL) is carried in its
		// description.
		offer.setDescription(aim);
		offer.setOfferType(type);
		OffersActivity.offerList.add(offer);
		// Builds the row for the offer just added, the last one in the list.
		View row = OffersActivity.offerAdapter.getView(OffersActivity.offerList.size() - 1, null, list(activity));
		row.findViewWithTag("offer_adDownloadBtn").performClick();
		// The condition never holds, so this is a fixed 100 ms wait.
		waitFor(() -> false, 100);
	}

	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// Depth-first, the root itself included, so the results follow view order.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	@Test
	public void aWebOfferOpensItsPageWithAWorkingToolbarAndDownloadsFromALink() throws Exception {
		OffersActivity activity = openWall();
		tap(activity, 1, PAGE);
		assertTrue(OfferButtonHelper.progressDialog.isShowing());
		View root = OfferButtonHelper.progressDialog.getWindow().getDecorView();
		OfferWebView web = find(root, OfferWebView.class, new ArrayList<>()).get(0);
		ShadowWebView page = shadowOf(web);
		assertEquals(PAGE, page.getLastLoadedUrl());
		assertFalse(web.getSettings().getAllowFileAccess());
		// Index 0 of the toolbar buttons is back and index 1 is forward, as the later clicks show.
		List<ImageButton> bar = find(root, ImageButton.class, new ArrayList<>());

		// the engine loads the pages from now on; a link of the page, then back and forward
		page.performSuccessfulPageLoadClientCallbacks();
		page.pushEntryToHistory(PAGE);
		// The link goes through the client and is loaded into the same view.
		page.getWebViewClient().shouldOverrideUrlLoading(web, PAGE2);
		assertEquals(PAGE2, page.getLastLoadedUrl());
		page.pushEntryToHistory(PAGE2);
		waitFor(() -> false, 50);
		// With two history entries, back is enabled and forward is not.
		assertTrue(bar.get(0).isEnabled());
		assertFalse(bar.get(1).isEnabled());
		bar.get(0).performClick();
		assertEquals(PAGE, web.getOriginalUrl());
		bar.get(1).performClick();
		assertEquals(PAGE2, web.getOriginalUrl());

		// the APK link of the page downloads it and closes the page
		page.getDownloadListener().onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 0);
		File apk = new File(Environment.getExternalStorageDirectory(), "ddle/OFFERS/DOWNLOAD/app.apk");
		long size = new File(com.solretix.stub.AdServer.ROOT, "files/app.apk").length();
		// Waits until the saved file is as large as the stub's APK and the "w1" download no longer
		// runs; the page dialog is closed by then.
		assertTrue(waitFor(() -> apk.length() == size && !ApkDownloadTask.isRunning("w1"), 10000));
		assertFalse(OfferButtonHelper.progressDialog.isShowing());
	}

	@Test
	public void actionOffersFireTheirIntentsAndAnSmsWithoutTextHasNone() throws Exception {
		OffersActivity activity = openWall();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each row holds the type, the target, the expected action and the expected data. The SMS
		// target "10086#你好" puts only the number into the URI, and the map query is
		// percent-encoded as UTF-8.
		String[][] cases = { { "3", "10086", Intent.ACTION_DIAL, "tel:10086" },
				{ "4", "10086#你好", Intent.ACTION_SENDTO, "smsto:10086" },
				{ "5", "a@example.com", Intent.ACTION_SENDTO, "mailto:a@example.com" },
				{ "6", "北京", Intent.ACTION_VIEW, "geo:0,0?q=%E5%8C%97%E4%BA%AC" } };
		for (String[] c : cases) {
			tap(activity, Integer.parseInt(c[0]), c[1]);
			Intent fired = app.getNextStartedActivity();
			assertNotNull(c[0], fired);
			assertEquals(c[2], fired.getAction());
			assertEquals(c[3], fired.getDataString());
		}
		// Clearing leaves only the next intent, the one from this tap, to be read.
		app.clearNextStartedActivities();
		tap(activity, 4, "10010");
		Intent sms = app.getNextStartedActivity();
		assertEquals("smsto:10010", sms.getDataString());
		// A target with no '#' gives an empty string as sms_body.
		assertEquals("", sms.getStringExtra("sms_body"));
	}

	@Test
	public void aVideoOfferPlaysInAnOverlayThatCountsDownAndCloses() throws Exception {
		// Every source reports 3000 ms, so the countdown starts at "3".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		OffersActivity activity = openWall();
		// The window manager shadow lists the views added as windows, which is how the overlay is
		// counted.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		int before = windows.getViews().size();
		tap(activity, 7, "http://offers.adserver.example/files/video.mp4");
		assertEquals(before + 1, windows.getViews().size());
		View overlay = windows.getViews().get(before);
		TextView countdown = find(overlay, TextView.class, new ArrayList<>()).get(0);
		assertEquals("3", countdown.getText().toString());
		// After 1.1 s of looper time the countdown shows "2"; after 3 s more the overlay has been
		// removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("2", countdown.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(before, windows.getViews().size());
	}
}
