package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.solretix.stub.OffersEndpoints;

public class BackgroundJobsTest extends OffersTestBase {
	static AppRecord record(String name, String pkg, String time) {
		AppRecord record = new AppRecord();
		record.setAppName(name);
		record.setAppPackage(pkg);
		record.setOpenTime(time);
		return record;
	}

	@Test
	public void theWallUploadsTheStoredAppRecordsAndClearsThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		OfferDatabase.insertPackage(context, record("笔记", "com.example.notes", "30"));
		OfferDatabase.insertPackage(context, record("地图", "com.example.maps", "60"));
		start(OffersActivity.class);
		assertTrue(waitFor(() -> OfferDatabase.getPackages(context).isEmpty(), 10000));
		{
			assertEquals("/adreq/a/u/upadact.action", server.received("upadact.action").get(0).path);
			Map<String, String> fields = OffersEndpoints.fields(server.received("upadact.action").get(0));
			assertEquals("com.example.notes,com.example.maps,", fields.get("ids"));
			assertEquals("笔记,地图,", fields.get("names"));
			assertEquals("30,60,", fields.get("urls"));
		}
	}

	@Test
	public void requestHelpersTakeTheWholeText() throws Exception {
		assertEquals("say \"hi\" \\", new org.json.JSONObject(com.solretix.android.offers.util.JsonUtil.toJson(Map.of("names", "say \"hi\" \\"))).getString("names"));
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", Md5Util.md5("中文"));
		OfferInfo a = new OfferInfo(), b = new OfferInfo();
		a.setStatus(new String("INSTALLED"));
		b.setStatus(new String("INSTALLED"));
		assertEquals(0, a.compareTo(b));
	}

	@Test
	public void theNotificationOfAFailedDownloadDownloadsAgain() throws Exception {
		OffersActivity activity = openWall();
		server.stop();
		OffersActivity.offerAdapter.getView(0, null, list(activity)).findViewWithTag("offer_adDownloadBtn").performClick();
		assertTrue(waitFor(() -> Boolean.FALSE.equals(ApkDownloadTask.downloadStates.get("k1")), 15000));
		server.start();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		notification.contentIntent.send();
		OfferInfo offer = (OfferInfo) OffersActivity.offerList.get(0);
		assertTrue(waitFor(() -> "DOWNLOADED".equals(offer.getStatus()), 15000));
		assertTrue(waitFor(() -> server.received("das.action").size() == 1, 5000));
		assertEquals("d", OffersEndpoints.fields(server.received("das.action").get(0)).get("act"));
		assertEquals("k1", OffersEndpoints.fields(server.received("das.action").get(0)).get("id"));
		assertTrue(DownloadTest.nextInstaller() != null);
	}

	@Test
	public void theHelpScreenShowsTheServedText() throws Exception {
		FeedBackInfo help = start(FeedBackInfo.class);
		View root = help.getWindow().getDecorView();
		assertTrue(waitFor(() -> text(root, "content_list").length() > 0, 10000));
		assertEquals("1. 下载并安装列表中的应用\n2. 打开应用即可获得金币\n3. 重复安装不会获得金币", text(root, "content_list"));
	}

	@Test
	public void theUpdateReplyOpensTheDialogThatDownloads() throws Exception {
		OffersActivity activity = start(OffersActivity.class);
		SolretixUtil.checkUpdate(activity);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "更新提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> DownloadTest.nextInstaller() != null, 15000));
		// a host as new as the served version gets no dialog
		Context app = RuntimeEnvironment.getApplication();
		android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "2.0";
		info.versionCode = 2;
		SolretixUtil.checkUpdate(activity);
		assertTrue(waitFor(() -> server.received("updateApp.action").size() == 2, 10000));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aTestDeviceLoadsTheTestListAndSendsNoReports() throws Exception {
		ShadowBuild.setTags("test-keys");
		openWall();
		assertEquals(1, server.received("testsw.action").size());
		Thread.sleep(500);
		assertEquals(0, server.received("adsc.action").size());
	}

	@Test
	public void aFailedPostGivesNullAndDownloadsKeepTheirOwnNotification() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(AdHttpHelper.postAd(context, "http://offers.adserver.example:81/adreq/a/u/adsc.action", new byte[0]));
		new ApkDownloadTask(context, "a", OffersEndpoints.APK, "a");
		new ApkDownloadTask(context, "b", OffersEndpoints.APK, "b");
		new ApkDownloadTask(context, "a", OffersEndpoints.APK, "a");
		new ApkDownloadTask(context, "c", OffersEndpoints.APK, "c");
		assertNotEquals(ApkDownloadTask.notificationIds.get("b"), ApkDownloadTask.notificationIds.get("c"));
		assertFalse(ShadowToast.showedToast("您的储存卡容量已不足5M"));
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 100, 100);
		new ApkDownloadTask(context, "d", OffersEndpoints.APK, "d");
		assertTrue(ShadowToast.showedToast("您的储存卡容量已不足5M"));
	}
}
