/*
 * Robolectric tests that drive SDK views and activities while a local AdServer runs. Each test
 * prints what it finds instead of asserting, and stops the server in a finally block. idle pumps
 * the main looper for a span of wall-clock time, so background work can post its results, and
 * fetch reads a URL into bytes. The tests cover a GIF view's frames, a push notification and its
 * detail screen, the sliding panel and app wall, the offer wall and its points, the offers sign-in
 * tab, and two banner views.
 */
package com.solretix.example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solretix.android.R;
import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.push.MyService;
import com.solretix.android.adwall.push.PushContentActivity;
import com.solretix.android.offers.AdManager;
import com.solretix.android.offers.OffersActivity;
import com.solretix.android.banner.gif.GifView;
import com.solretix.android.wall.MoreAdActivity;
import com.solretix.stub.AdServer;

/**
 * The example host app: does what a host app does with the SDK, against the stand-in ad
 * server, and prints what the SDK shows. Started by the README's start command.
 */
@RunWith(SdkTestRunner.class)
public class ExampleHost {
	/**
	 * Reads the whole response body; try-with-resources closes the stream even if the copy throws,
	 * and InputStream.transferTo needs Java 9 or later.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * This is wall-clock time, not simulated time: each pass runs whatever the main looper has
	 * due, then sleeps 20 ms, so idle(3000) gives other threads about three seconds; it returns
	 * after that span whether or not anything happened.
	 */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Loads a GIF into a GifView and samples the centre pixel twenty times, 50 ms apart, counting
	 * the distinct colours seen.
	 */
	@Test
	public void run() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LinearLayout layout = new LinearLayout(activity);
			activity.setContentView(layout);

			GifView gif = new GifView(activity);
			layout.addView(gif);
			gif.setGifImage(fetch("http://adserver.example/files/anim.gif"));
			java.util.Set<Integer> frames = new java.util.HashSet<>();
			for (int i = 0; i < 20; i++) {
				idle(50);
				gif.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// A width of 1 or less means nothing is decoded yet; the sample is skipped, and
				// createBitmap would reject a zero size.
				if (gif.getMeasuredWidth() <= 1) continue;
				Bitmap shot = Bitmap.createBitmap(gif.getMeasuredWidth(), gif.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				gif.draw(new Canvas(shot));
				// Only the centre pixel is compared, so frames that differ elsewhere count once;
				// twenty samples give at most twenty values.
				frames.add(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
			}
			System.out.println("GifView " + gif.getMeasuredWidth() + "x" + gif.getMeasuredHeight() + ", frames shown: " + frames.size());
		} finally {
			server.stop();
		}
	}

	/**
	 * Creates the push service, then waits for notification id 147 through up to 300 rounds of 100
	 * ms, about 30 seconds.
	 */
	@Test
	public void push() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			// the push service, as the host's boot or banner starts it
			Robolectric.buildService(MyService.class).create();
			NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = null;
			for (int i = 0; i < 300 && notification == null; i++) {
				idle(100);
				notification = Shadows.shadowOf(manager).getNotification(147);
			}
			System.out.println("push notification: " + (notification == null ? "none" : notification.tickerText));
			// If no notification arrives, the test ends here and still passes.
			if (notification == null) return;
			// the user taps the notification
			Intent detail = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
			Activity activity = Robolectric.buildActivity(PushContentActivity.class, detail).setup().get();
			for (String id : new String[] { "push_name", "push_des", "push_des0", "pushbutton" }) {
				// Ids are resolved by name at run time; an unknown name gives 0, so findViewById
				// finds no view.
				TextView view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
				System.out.println("push detail " + id + ": " + view.getText());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void wall() throws Exception {
		AdServer server = AdServer.standIn().start();
		// Built before try so that finally can destroy it together with stopping the server.
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		try {
			// the SDK's panel layouts in the host's screen: banner mode and entry mode
			Activity activity = host.get();
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			activity.setContentView(layout);
			// Inflating with the layout as parent, but without attaching, gives the view matching
			// layout params; both views are then added explicitly.
			View panel = LayoutInflater.from(activity).inflate(R.layout.solretix_sliding_panel, layout, false);
			View entry = LayoutInflater.from(activity).inflate(R.layout.solretix_sliding_entry, layout, false);
			layout.addView(panel);
			layout.addView(entry);
			// Gives the panel three seconds to load its ad before its name and description are
			// read.
			idle(3000);
			System.out.println("wall panel: " + ((TextView) panel.findViewById(R.id.exchange_name)).getText() + " / "
					+ ((TextView) panel.findViewById(R.id.exchange_des)).getText());
			// the user taps the entry icon: the app wall opens
			entry.findViewById(R.id.gifView).performClick();
			// Robolectric only records the started intent, so the wall activity is built from it
			// by hand.
			Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
			ActivityController<MoreAdActivity> wall = Robolectric.buildActivity(MoreAdActivity.class, intent).setup();
			idle(3000);
			ListView list = wall.get().findViewById(R.id.panelListView);
			// The loop stops at count - 1, so with five entries rows 0 to 3 print; a null
			// convertView makes each row a fresh view.
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("app wall row: " + ((TextView) row.findViewById(R.id.exchange_name0)).getText() + " / "
						+ ((TextView) row.findViewById(R.id.exchange_content0)).getText());
			}
			wall.destroy();
		} finally {
			host.destroy();
			server.stop();
		}
	}

	@Test
	public void offerWall() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			// The publisher id is set before the offer wall starts.
			AdManager.setPublisherId(host, "example-publisher");
			host.startActivity(new Intent(host, OffersActivity.class));
			// startActivity only records the intent here; it is fetched and used to build
			// OffersActivity.
			Intent started = Shadows.shadowOf(host).getNextStartedActivity();
			OffersActivity wall = Robolectric.buildActivity(OffersActivity.class, started).setup().get();
			idle(3000);
			View root = wall.getWindow().getDecorView();
			System.out.println("Offer wall: " + ((TextView) root.findViewWithTag("solretix_title_TextView")).getText());
			ListView list = (ListView) root.findViewWithTag("solretix_adListView");
			ListAdapter adapter = list.getAdapter();
			// A null adapter prints no rows; as in wall, the last row is skipped.
			for (int i = 0; adapter != null && i < adapter.getCount() - 1; i++) {
				View row = adapter.getView(i, null, list);
				System.out.println("  " + ((TextView) row.findViewWithTag("offer_adName_TextView")).getText() + " - "
						+ ((TextView) row.findViewWithTag("offer_adDescription_TextView")).getText() + " - "
						+ ((TextView) row.findViewWithTag("offer_adScore_TextView")).getText() + " ["
						+ ((TextView) row.findViewWithTag("offer_adDownloadBtn")).getText() + "]");
			}
			// Queries the points, waits one second, then reads the total and its unit.
			AdManager.queryPoints(host);
			idle(1000);
			System.out.println("Points: " + AdManager.getPoints(host) + " " + AdManager.getPointUnit(host));
		} finally {
			server.stop();
		}
	}

	@Test
	public void offersSignInTab() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			org.robolectric.android.controller.ActivityController<com.solretix.android.offers.OffersActivity> controller =
					Robolectric.buildActivity(com.solretix.android.offers.OffersActivity.class).setup();
			Activity wall = controller.get();
			idle(3000);
			View root = wall.getWindow().getDecorView();
			// Taps the sign-in tab by tag, then waits 200 ms for the list to update.
			root.findViewWithTag("offer_signin_btn").performClick();
			idle(200);
			android.widget.ListView rows = (android.widget.ListView) root.findViewWithTag("solretix_adListView_sign");
			android.widget.TextView notice = (android.widget.TextView) root.findViewWithTag("solretix_errorNotice_TextView");
			// Prints the row count when the sign-in list is visible, and the error notice text
			// otherwise.
			System.out.println("Sign-in tab: " + (rows.getVisibility() == View.VISIBLE ? rows.getCount() + " apps to sign in" : notice.getText()));
			// pause, stop and destroy run the activity's teardown callbacks in that order.
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	/** 003: the host's layout holds a banner.ads.AdView; prints the ad it shows. */
	@Test
	public void banner() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			// Storage is marked as mounted before the layout is inflated, so the banner sees it
			// from the start.
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			org.robolectric.android.controller.ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
			host.get().setContentView(com.solretix.android.R.layout.banner_host);
			com.solretix.android.banner.ads.AdView banner = host.get().findViewById(com.solretix.android.R.id.banner_ad);
			// Polls up to 200 times at 50 ms, about ten seconds, and stops as soon as hasBanner is
			// true.
			for (int i = 0; i < 200 && !banner.hasBanner(); i++) idle(50);
			// Measured at exactly 480 px wide with free height, so the printed height is what the
			// banner asks for at that width.
			banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			StringBuilder text = new StringBuilder();
			// Only the direct TextView children of the first child are read; a banner with no
			// children prints no text.
			android.view.ViewGroup shown = (android.view.ViewGroup) banner.getChildAt(0);
			for (int i = 0; shown != null && i < shown.getChildCount(); i++) {
				if (shown.getChildAt(i) instanceof android.widget.TextView) text.append(" | ").append(((android.widget.TextView) shown.getChildAt(i)).getText());
			}
			System.out.println("banner.ads.AdView " + banner.getMeasuredHeight() + " px high shows:" + text);
			host.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	/** 002: the banner ads.AdView in the host's layout, with the host's publisher id. */
	@Test
	public void adsBanner() throws Exception {
		AdServer server = AdServer.standIn().start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			activity.setContentView(com.solretix.android.R.layout.ads_host);
			com.solretix.android.ads.AdView banner = activity.findViewById(com.solretix.android.R.id.ads_banner);
			// The publish id is set before the ad is requested.
			banner.setPublishId("pub-example");
			banner.requestFreshAd();
			idle(3000);
			banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			StringBuilder shown = new StringBuilder();
			// A breadth-first walk from the banner: each TextView's text is appended in quotes and
			// each ViewGroup queues its children, so text at any depth is collected in level
			// order; List.of needs Java 9 or later.
			java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(banner));
			while (!views.isEmpty()) {
				View view = views.poll();
				if (view instanceof android.widget.TextView) shown.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
				if (view instanceof android.view.ViewGroup) {
					for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
				}
			}
			System.out.println("ads.AdView " + banner.getMeasuredHeight() + " px high, shows:" + shown);
		} finally {
			server.stop();
		}
	}
}
