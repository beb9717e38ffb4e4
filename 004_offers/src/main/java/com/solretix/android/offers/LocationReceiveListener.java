/*
 * Saves each location result and today's date under the location preferences, then stops the
 * shared location client if one exists and clears the started flag.
 */
package com.solretix.android.offers;

import com.baidu.location.ReceiveListener;

class LocationReceiveListener implements ReceiveListener
{
     public void onReceive(String result)
     {
          DeviceInfoHelper.savePreferenceString(LocationHelper.appContext, "location", "locationdataNew", result);
          DeviceInfoHelper.savePreferenceString(LocationHelper.appContext, "location", "locationdateNew", DeviceInfoHelper.getCurrentDate());
          if (LocationHelper.locationClient != null)
          {
               LocationHelper.locationClient.stop();
          }
          LocationHelper.locationStarted = false;
     }
}
