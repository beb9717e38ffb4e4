package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.solretix.stub.AdServer;
import com.solretix.stub.OffersEndpoints;

/** O7: boot and the alarm work. */
public class AlarmTest extends OffersTestBase {
	final Context ctx = RuntimeEnvironment.getApplication();

	/** An installed offer's alarm: shown times times, showTime seconds apart, no wait. */
	void saveAlarm(String pkg, String times) {
		OfferInfo offer = new OfferInfo();
		offer.setPackageName(pkg);
		offer.setIconPath(times);
		offer.setLink("0");
		offer.setShortDesc("0");
		OfferDatabase.saveAlarm(ctx, offer);
	}

	List<String> uploaded() {
		List<String> ids = new ArrayList<>();
		for (AdServer.Request request : server.received("upadact.action"))
			ids.add(OffersEndpoints.fields(request).get("ids"));
		return ids;
	}

	@Test
	public void bootArmsTheAlarmWhoseWorkUploadsTheAppLaunchesOnceADay() throws Exception {
		saveAlarm("com.example.advertised", "2");
		saveAlarm("com.example.weather", "2");
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		assertTrue(waitFor(() -> alarms.peekNextScheduledAlarm() != null, 5000));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

		// one app a time, each once a day
		alarm.operation.send();
		assertTrue(waitFor(() -> uploaded().size() == 1 && "1".equals(OfferDatabase.getAlarms(ctx).get(0).alreadyShow), 10000));
		alarm.operation.send();
		assertTrue(waitFor(() -> uploaded().size() == 2 && "1".equals(OfferDatabase.getAlarms(ctx).get(1).alreadyShow), 10000));
		assertEquals(List.of("com.example.advertised", "com.example.weather"), uploaded());
		for (AdTaskItem item : OfferDatabase.getAlarms(ctx)) {
			assertEquals("1", item.alreadyShow);
			assertEquals(DeviceInfoHelper.getCurrentDate(), item.nowDate);
		}
		alarm.operation.send();
		waitFor(() -> false, 1000);
		assertEquals(2, uploaded().size());
	}

	@Test
	public void anAlarmThatHasShownItsTimesIsDone() throws Exception {
		saveAlarm("com.example.advertised", "2");
		saveAlarm("com.example.weather", "2");
		for (AdTaskItem item : OfferDatabase.getAlarms(ctx)) {
			item.alreadyShow = item.packageName.equals("com.example.advertised") ? "2" : "1";
			item.nowDate = "2000-01-01";
			OfferDatabase.updateAlarm(ctx, item);
		}
		ctx.sendBroadcast(new Intent(ctx, AlarmReceiver.class));
		assertTrue(waitFor(() -> uploaded().size() == 1, 10000));
		waitFor(() -> false, 500);
		assertEquals(List.of("com.example.weather"), uploaded());
	}
}
