package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.baidu.location.LocationClient;
import com.solretix.android.SdkTestRunner;

/** O12: the location of the day, through the location client stand-in. */
@RunWith(SdkTestRunner.class)
public class LocationTest {
	@Test
	public void startLocationStoresTheDaysLocationWhichGetLocationReturns() {
		Application ctx = RuntimeEnvironment.getApplication();
		shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationHelper.locationStarted = false;
		LocationHelper.locationClient = null;

		// no location known yet: the client answers with none and may be started again
		LocationHelper.startLocation(ctx);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", LocationHelper2.getLocation(ctx));
		assertFalse(LocationHelper.locationStarted);

		// a fix appears; the next day the client is started again and stores it
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		DeviceInfoHelper.savePreferenceString(ctx, "location", "locationdateNew", "2000-01-01");
		LocationHelper.startLocation(ctx);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("39.9,116.4", LocationHelper2.getLocation(ctx));
		assertFalse(LocationHelper.locationStarted);

		// the same day the client is not started again
		LocationClient client = LocationHelper.locationClient;
		LocationHelper.startLocation(ctx);
		assertSame(client, LocationHelper.locationClient);

		// on an emulator there is no location
		String fingerprint = Build.FINGERPRINT;
		ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk/generic");
		try {
			assertEquals("", LocationHelper2.getLocation(ctx));
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
		}
	}
}
