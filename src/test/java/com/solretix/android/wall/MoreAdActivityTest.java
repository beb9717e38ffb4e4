package com.solretix.android.wall;

import static com.solretix.android.wall.AdviewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class MoreAdActivityTest {
	AdServer server;
	ActivityController<MoreAdActivity> wall;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		// pendingAds is static and would otherwise carry entries over from an earlier test.
		MoreAdActivity.pendingAds.clear();
		// Mobile rather than wifi, so that row taps show the dialog.
		network(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Installs a connected NetworkInfo of the given ConnectivityManager type as the active
	 * network; a test can call it again to switch to wifi.
	 */
	static void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@After
	public void stop() {
		// wall is null when a test has already destroyed its activity.
		if (wall != null) wall.destroy();
		server.stop();
	}

	MoreAdActivity open() throws Exception {
		wall = Robolectric.buildActivity(MoreAdActivity.class).setup();
		MoreAdActivity activity = wall.get();
		// the user scrolls to the footer until the end
		assertTrue(waitFor(() -> {
			activity.listView.setSelection(activity.listView.getCount() - 1);
			return "已到达末尾".equals(activity.footerText.getText().toString());
		}, 30000));
		return activity;
	}

	static String name(MoreAdActivity activity, int row) {
		// Binds a new row view (no convert view) from the list's adapter, so any position can be
		// read whether or not it is on screen.
		View view = activity.listView.getAdapter().getView(row, null, activity.listView);
		return ((TextView) view.findViewById(R.id.exchange_name0)).getText().toString();
	}

	List<AdServer.Request> stats(String submitType) {
		// In these tests 0 marks show stats, 2 the opening of a row's dialog and 1 the dialog's
		// action or a wifi tap.
		return server.received("up.action").stream().filter(r -> submitType.equals(r.param("submitType"))).toList();
	}

	Dialog tap(MoreAdActivity activity, int row) {
		// The latest dialog is returned even if this tap showed none, so the wifi case gets the
		// earlier, closed dialog.
		activity.listView.performItemClick(null, row, row);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsEveryPageToTheEndWithItsShowStatsAndTheTopBanner() throws Exception {
		MoreAdActivity activity = open();
		// Five rows in all, matching the two show stats below: three codes and then two.
		assertEquals(5, activity.adRows.size());
		assertEquals("快乐农场", name(activity, 0));
		assertEquals("意见反馈", name(activity, 3));
		assertEquals(List.of("0", "1", "2"), server.received("getMoreApp.action").stream().map(r -> r.param("page")).toList());
		assertEquals(View.VISIBLE, activity.animaImage.getVisibility());
		assertEquals(2, activity.adItems.size());
		// each page's show stat; the banner's rotation and a previous test's late stats may add others
		assertTrue(waitFor(() -> stats("0").stream().anyMatch(r -> "rm1,rm2,rm3,".equals(r.param("code")) && "m1,m2,m3,".equals(r.param("id")))
				&& stats("0").stream().anyMatch(r -> "rm4,rm5,".equals(r.param("code"))), 30000));
		assertEquals("stats.example", stats("0").get(0).host);

		// a tap on the rotating top banner sends the show stat of what it showed and opens its dialog
		activity.animaImage.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("打开网页", ((Button) dialog.findViewById(R.id.dialog_downLoad)).getText().toString());
		// The banner's show stat starts with b1; opening its dialog adds a submitType 2 report for
		// b1 or b2, whichever the rotation showed.
		assertTrue(waitFor(() -> stats("0").stream().anyMatch(r -> r.param("code").startsWith("rb1,") && r.param("id").startsWith("b1,"))
				&& stats("2").stream().anyMatch(r -> r.param("id").matches("b[12]")), 30000));
	}

	@Test
	public void imageAddressesWithoutADotShowThePlaceholder() throws Exception {
		wall = Robolectric.buildActivity(MoreAdActivity.class).setup();
		String url = "http://www.adserver.example/files/wall_icon";
		java.util.ArrayList<Object> rows = new java.util.ArrayList<>();
		// Ten fields in the adapter's row format; url, whose last segment has no dot, is the only
		// address, at index 7.
		rows.add(new String[] { "m9", "1", "", "", "1", "名", "文", url, "r9", "" });
		View row = new ExchangeAdapter(wall.get(), rows).getView(0, null, wall.get().listView);
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.exchange_appIcon0)).getDrawable());
		android.widget.ImageView image = new android.widget.ImageView(wall.get());
		// loadImage must also leave a placeholder drawable for that address.
		wall.get().loadImage(url, image, false);
		assertNotNull(image.getDrawable());
	}

	@Test
	public void offlineListsTheStoredPages() throws Exception {
		open();
		// Gives the first activity's background work 300 ms; wall is then nulled so stop() does
		// not destroy it again.
		Thread.sleep(300);
		wall.destroy();
		wall = null;

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int requests = server.received("getMoreApp.action").size();
		MoreAdActivity activity = open();
		assertEquals(5, activity.adRows.size());
		assertEquals("天气助手", name(activity, 1));
		assertEquals(2, activity.adItems.size());
		// The stored pages fill the same rows and items with no new list request.
		assertEquals(requests, server.received("getMoreApp.action").size());
	}

	@Test
	public void theRowDialogActsAndRecordsDetailsAndClick() throws Exception {
		MoreAdActivity activity = open();
		Dialog dialog = tap(activity, 0);
		assertTrue(dialog.isShowing());
		assertEquals("快乐农场", ((TextView) dialog.findViewById(R.id.dialog_appname)).getText().toString());
		assertEquals("种菜、收菜、偷菜", ((TextView) dialog.findViewById(R.id.dialog_detail)).getText().toString());
		Button button = dialog.findViewById(R.id.dialog_downLoad);
		assertEquals("打开网页", button.getText().toString());
		// Opening the dialog alone sends one details report, for m1.
		assertTrue(waitFor(() -> stats("2").size() == 1, 30000));
		assertEquals("m1", stats("2").get(0).param("id"));

		// The action closes the dialog, reports a click with m1's code and opens the row's web
		// address.
		button.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> stats("1").size() == 1, 30000));
		assertEquals("rm1", stats("1").get(0).param("code"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ads.example/files/page.html", browser.getDataString());

		// on wifi a tap acts at once, without the dialog
		network(ConnectivityManager.TYPE_WIFI);
		// Here the returned dialog is the one closed above; no new one shows, and the click for m3
		// is reported directly, starting its tel: address.
		assertFalse(tap(activity, 2).isShowing());
		assertTrue(waitFor(() -> stats("1").size() == 2, 30000));
		assertEquals("m3", stats("1").get(1).param("id"));
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDownloadedAppIsReportedWhenInstalledAndLaunched() throws Exception {
		// External storage is marked mounted before the wall opens and the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreAdActivity activity = open();
		Button button = tap(activity, 1).findViewById(R.id.dialog_downLoad);
		assertEquals("免费安装", button.getText().toString());
		button.performClick();
		assertTrue(waitFor(() -> !server.received("ue.action").isEmpty(), 30000));
		AdServer.Request download = server.received("ue.action").get(0);
		assertEquals("d", download.param("event"));
		assertEquals("m2", download.param("id"));
		assertEquals("com.example.advertised", download.param("package"));

		// Registering a launcher and broadcasting the package's install must bring a ue.action
		// with event s, a pn.action report, the removal of its adUrls entry and a launch of the
		// app.
		ComponentName launcher = new ComponentName("com.example.advertised", "com.example.advertised.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, main);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.advertised")));
		assertTrue(waitFor(() -> server.received("ue.action").size() == 2 && !server.received("pn.action").isEmpty(), 30000));
		assertEquals("s", server.received("ue.action").get(1).param("event"));
		assertTrue(waitFor(() -> !MoreAdActivity.adUrls.containsKey("com.example.advertised"), 30000));
		Intent started;
		// Drains started activities until one targets the package, by its package or else its
		// component; that one must be the launcher.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !"com.example.advertised".equals(started.getPackage() == null ? started.getComponent().getPackageName() : started.getPackage())) {
		}
		assertEquals(launcher, started.getComponent());
	}
}
