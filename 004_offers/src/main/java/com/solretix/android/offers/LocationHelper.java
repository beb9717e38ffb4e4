/*
 * Starts a Baidu LocationClient only when no location is stored for the current date or the stored
 * location is empty. The client is set to gcj02 coordinates and province-to-street address fields,
 * and wired to LocationChangeListener and LocationReceiveListener. locationStarted blocks any
 * further start, and appContext and locationData stay in static fields for other classes.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.solretix.android.offers.util.StringUtils;

public class LocationHelper
{
     public static LocationClient locationClient;
     public static boolean locationStarted;
     static Context appContext;
     static String locationData;

     // 开始定位服务
     public static void startLocation(Context ctx)
     {
          appContext = ctx;
          String locationDate = DeviceInfoHelper.getPreferenceString(appContext, "location", "locationdateNew");
          String currentDate = DeviceInfoHelper.getCurrentDate();
          locationData = DeviceInfoHelper.getPreferenceString(appContext, "location", "locationdataNew");
          System.out.println("OF---LocationResult: mLocClient"+locationClient+locationData);
          // For example, a location saved with today's date and non-empty data skips the start. A
          // saved date from another day, or empty data, starts the client.
          if (!currentDate.equals(locationDate) || !StringUtils.isNotEmpty(locationData))
          {
               if (!locationStarted)
               {
                    // Any earlier client is stopped and dropped before a new one is created.
                    if (locationClient != null)
                    {
                         locationClient.stop();
                         locationClient = null;
                    }

                    locationClient = new LocationClient(ctx);
                    locationClient.setCoorType("gcj02");
                    locationClient.setAddrType("province|city|district|street");
                    locationClient.addLocationChangedlistener(new LocationChangeListener());
                    locationClient.addRecerveListener(new LocationReceiveListener());
                    locationClient.start();
                    locationStarted = true;
               }
          }
     }

}
