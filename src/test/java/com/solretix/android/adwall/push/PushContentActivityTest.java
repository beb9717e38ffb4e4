package com.solretix.android.adwall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.SdkTestRunner;
import com.solretix.android.adwall.util.AdInfo;
import com.solretix.android.adwall.util.AdResponseParser;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.VideoPlayerActivity;
import com.solretix.android.banner.gif.GifView;
import com.solretix.stub.AdServer;

@RunWith(SdkTestRunner.class)
public class PushContentActivityTest {
	static final String APP = "com.example.advertised";
	AdServer server;
	Application app;

	@Before
	public void start() throws Exception {
		server = AdServer.standIn().start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	static AdInfo ad(String type, String clickUrl, String target) {
		return AdResponseParser.parse("{\"title\":\"push-2\",\"description\":\"code-2\",\"packageName\":\"" + type
				+ "\",\"clickUrl\":\"" + clickUrl + "\",\"subtitle\":\"0\",\"appName\":\"应用\",\"downloadUrl\":\"" + target + "\"}");
	}

	PushContentActivity open(AdInfo ad) {
		return Robolectric.buildActivity(PushContentActivity.class,
				new Intent(app, PushContentActivity.class).putExtra("AdContent", ad)).setup().get();
	}

	int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** A click (1) or details (2) report of the served ad. */
	boolean reported(String submitType) {
		return server.received("up.action").stream()
				.anyMatch(r -> submitType.equals(r.param("submitType")) && "push-1,".equals(r.param("id")));
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void showsTheServedAdAndItsButtonDownloadsAndInstallsTheApk() throws Exception {
		AdInfo served = AdResponseParser.parse(AdServer.data("001-push").get(0));
		PushContentActivity activity = open(served);
		assertEquals("推送应用", ((TextView) activity.findViewById(id("push_name"))).getText().toString());
		assertEquals("一款好玩的应用", ((TextView) activity.findViewById(id("push_des"))).getText().toString());
		assertEquals("版本 1.0", ((TextView) activity.findViewById(id("push_des0"))).getText().toString());
		Button button = activity.findViewById(id("pushbutton"));
		assertEquals("免费安装", button.getText().toString());
		ImageView logo = activity.findViewById(id("push_icon"));
		PushServiceTest.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable, 10000);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		PushServiceTest.waitFor(() -> reported("2"), 10000);
		assertTrue(reported("2"));

		button.performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "winAds/app.apk");
		PushServiceTest.waitFor(() -> !server.received("ue.action").isEmpty(), 15000);
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk).getPath(), install.getData().getPath());
		AdServer.Request downloaded = server.received("ue.action").get(0);
		assertEquals("d", downloaded.param("event"));
		assertEquals(APP, downloaded.param("package"));
		assertEquals("push-1", downloaded.param("id"));
		assertEquals("push-1", MyService.pendingPackages.get(APP));
		assertTrue(reported("1"));
	}

	@Test
	public void aLogoAddressWithoutADotShowsThePlaceholder() throws Exception {
		PushContentActivity activity = open(AdResponseParser.parse("{\"title\":\"push-2\",\"packageName\":\"2\",\"subtitle\":\"1\","
				+ "\"linkUrl\":\"http://www.adserver.example/files/logo\"}"));
		assertNotNull(((ImageView) activity.findViewById(id("push_icon"))).getDrawable());
	}

	@Test
	public void actionsOneAndThreeToSevenFireTheirIntentsAtOnce() throws Exception {
		String[][] cases = {
				{ "1", "http://www.adserver.example/page.html", Intent.ACTION_VIEW, "http://www.adserver.example/page.html" },
				{ "3", "10086", Intent.ACTION_DIAL, "tel:10086" },
				{ "4", "10086#你好", Intent.ACTION_SENDTO, "smsto:10086" },
				{ "5", "ad@adserver.example", Intent.ACTION_SENDTO, "mailto:ad@adserver.example" },
				{ "6", "北京", Intent.ACTION_VIEW, "geo:0,0?q=" + Uri.encode("北京") },
				{ "7", "http://www.adserver.example/files/video.mp4", null, null } };
		for (String[] c : cases) {
			PushContentActivity activity = open(ad(c[0], "0", c[1]));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(c[0], activity.isFinishing());
			Intent fired = shadowOf(app).getNextStartedActivity();
			if (c[2] == null) {
				assertEquals(VideoPlayerActivity.class.getName(), fired.getComponent().getClassName());
				assertEquals(c[1], fired.getStringExtra("URL"));
			} else {
				assertEquals(c[0], c[2], fired.getAction());
				assertEquals(c[0], c[3], fired.getData().toString());
			}
			if (c[0].equals("4")) assertEquals("你好", fired.getStringExtra("sms_body"));
		}
	}

	@Test
	public void actionTwoShowsTheImageAsGifOrBitmapOrSaysItFailed() throws Exception {
		String[] urls = { "http://www.adserver.example/files/anim.gif", "http://www.adserver.example/files/logo.png",
				"http://www.adserver.example/files/missing.png" };
		Class<?>[] shown = { GifView.class, ImageView.class, null };
		for (int i = 0; i < urls.length; i++) {
			PushContentActivity activity = open(ad("2", "0", urls[i]));
			Button button = activity.findViewById(id("pushbutton"));
			assertEquals("查看大图", button.getText().toString());
			Dialog before = ShadowDialog.getLatestDialog();
			button.performClick();
			int n = i;
			PushServiceTest.waitFor(() -> ShadowDialog.getLatestDialog() != before || "加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
			if (shown[i] == null) {
				assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			} else {
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertTrue(dialog.isShowing());
				assertNotNull(urls[n], find(dialog.getWindow().getDecorView(), shown[i]));
				dialog.dismiss();
			}
		}
	}
}
