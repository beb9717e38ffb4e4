package com.solretix.android.offers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.solretix.android.SdkTestRunner;
import com.solretix.stub.AdServer;

/** Starts the stand-in, and resets the SDK's statics that outlive a test in one JVM. */
@RunWith(SdkTestRunner.class)
public abstract class OffersTestBase {
	AdServer server;
	final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		Field db = OfferDatabase.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(null, null);
		OffersActivity.offerAdapter = null;
		OffersActivity.offerList.clear();
		ApkDownloadTask.notificationIds.clear();
		ApkDownloadTask.downloadStates.clear();
		PackageInstallReceiver.scoreListener = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		server = AdServer.standIn().start();
	}

	@After
	public void stopServer() {
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		server.stop();
	}

	static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	<T extends android.app.Activity> T start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the wall and waits for the first page. */
	OffersActivity openWall() throws InterruptedException {
		OffersActivity activity = start(OffersActivity.class);
		assertTrue(waitFor(() -> OffersActivity.offerAdapter != null && OffersActivity.offerAdapter.getCount() > 0, 10000));
		return activity;
	}

	static ListView list(OffersActivity activity) {
		return (ListView) activity.getWindow().getDecorView().findViewWithTag("solretix_adListView");
	}
}
