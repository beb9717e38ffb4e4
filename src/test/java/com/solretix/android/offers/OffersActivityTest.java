package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.solretix.stub.OffersEndpoints;

public class OffersActivityTest extends OffersTestBase {
	@Test
	public void listsPagesAndOpensTheDetail() throws Exception {
		OffersActivity activity = openWall();
		ListView list = list(activity);
		View row = OffersActivity.offerAdapter.getView(0, null, list);
		assertEquals("示例应用", text(row, "offer_adName_TextView"));
		assertEquals("50金币", text(row, "offer_adScore_TextView"));
		assertEquals("免费安装", text(row, "offer_adDownloadBtn"));
		assertEquals("赚取金币", text(activity.getWindow().getDecorView(), "solretix_title_TextView"));
		assertTrue(waitFor(() -> server.received("adsc.action").size() == 1, 5000));
		assertEquals("0", OffersEndpoints.fields(server.received("adsc.action").get(0)).get("type"));
		assertEquals("101,102,103,", OffersEndpoints.fields(server.received("adsc.action").get(0)).get("ids"));

		// the footer is reached: the next page, then the end
		activity.onScroll(list, 0, list.getCount(), list.getCount());
		assertTrue(waitFor(() -> OffersActivity.offerAdapter.getCount() == 5, 10000));
		assertEquals("已到达末尾", text(list, "solretix_footview_TextView"));
		// scrolled to the end, the notice is on screen
		for (int i = 0; i < 4; i++) list.scrollListBy(list.getHeight());
		assertTrue(list.findViewWithTag("solretix_footview_TextView").isShown());
		assertEquals("1", OffersEndpoints.fields(server.received("sw.action").get(1)).get("page"));

		// a row tap: the detail stat and the dialog; the footer row is no item
		list.performItemClick(row, 1, 1);
		assertTrue(waitFor(() -> server.received("adsc.action").size() == 3, 5000));
		assertEquals("2", OffersEndpoints.fields(server.received("adsc.action").get(2)).get("type"));
		assertTrue(activity.dialog.isShowing());
		assertEquals("天气", text(activity.dialog.getWindow().getDecorView(), "dialog_appname"));
		assertFalse(list.getAdapter().isEnabled(5));
	}

	@Test
	public void anIconUrlWithoutADotIsShownAndCached() throws Exception {
		server.on("/img/icon", (srv, req) -> java.nio.file.Files.readAllBytes(new java.io.File(com.solretix.stub.AdServer.ROOT, "files/anim.gif").toPath()));
		OffersActivity activity = openWall();
		OfferInfo offer = (OfferInfo) OffersActivity.offerList.get(0);
		offer.setSummary("http://offers.adserver.example/img/icon");
		OffersActivity.offerAdapter.getView(0, null, list(activity));
		new SignInListAdapter(activity, new java.util.ArrayList<>(java.util.List.of(offer))).getView(0, null, null);
		assertTrue(waitFor(() -> DeviceInfoHelper.getPictureFile("icon.ddle").exists(), 10000));
	}

	@Test
	public void showsTheErrorAndRetriesOnATap() throws Exception {
		OffersEndpoints.listCode = "404";
		OffersActivity activity = start(OffersActivity.class);
		TextView error = (TextView) activity.getWindow().getDecorView().findViewWithTag("solretix_errorNotice_TextView");
		assertTrue(waitFor(() -> "点击重新加载列表".equals(error.getText().toString()), 10000));
		OffersEndpoints.listCode = null;
		error.performClick();
		assertTrue(waitFor(() -> OffersActivity.offerAdapter != null && OffersActivity.offerAdapter.getCount() == 3, 10000));
		assertEquals(View.VISIBLE, list(activity).getVisibility());
	}

	@Test
	public void showsTheServersAllInstalledText() throws Exception {
		OffersEndpoints.listCode = "400004";
		OffersActivity activity = start(OffersActivity.class);
		TextView error = (TextView) activity.getWindow().getDecorView().findViewWithTag("solretix_errorNotice_TextView");
		assertTrue(waitFor(() -> error.getText().toString().contains("应用都被您安装完了"), 10000));
	}

	@Test
	public void leavesOutInstalledAndAlreadyListedOffers() throws Exception {
		android.content.pm.PackageInfo weather = new android.content.pm.PackageInfo();
		weather.packageName = "com.example.weather";
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weather);
		OffersActivity activity = openWall();
		// two rows leave the footer in view: the layout loads the next page too, at times within the
		// same idle() as the first, so wait for the end
		ListView list = list(activity);
		assertTrue(waitFor(() -> "已到达末尾".equals(text(list.getAdapter().getView(list.getCount() - 1, null, list), "solretix_footview_TextView")), 10000));
		assertEquals(2, server.received("sw.action").size());
		assertEquals(4, OffersActivity.offerAdapter.getCount());
		assertEquals("笔记", ((OfferInfo) OffersActivity.offerList.get(1)).getAppName());
		// the same page again adds nothing
		activity.onOffersLoaded(new java.util.ArrayList<>(OffersActivity.offerList), false, 1, "100000");
		assertEquals(4, OffersActivity.offerAdapter.getCount());
	}
}
