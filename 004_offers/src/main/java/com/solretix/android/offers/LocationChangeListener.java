/*
 * On each location-change callback, asks the shared LocationHelper.locationClient for a location,
 * so startLocation must have created that client first.
 */
package com.solretix.android.offers;

import com.baidu.location.LocationChangedListener;

public class LocationChangeListener implements LocationChangedListener
{
     public void onLocationChanged()
     {
          LocationHelper.locationClient.getLocation();
     }
}
