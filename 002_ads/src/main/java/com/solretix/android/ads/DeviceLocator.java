/*
 * Produces a location text for the device, picking a wifi-based or cell-based lookup from the
 * current network type. Results and the system services fetched along the way live in static
 * fields, so each call shares and overwrites them.
 */
package com.solretix.android.ads;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceLocator {
	 private static Location location;
	 static TelephonyManager telephonyManager;
	 static ConnectivityManager connectivityManager;
	 static WifiManager wifiManager;
	static String locationText;
	protected static Location getLocation(Context context){
		AdLog.debug("lcj", "Trying to get lgetCoordinates");
			// With a null context nothing is looked up and locationText keeps its earlier value.
			if(context != null ){
				if(location ==null){
					connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					try {
						LocationProvider locationProvider = new LocationProvider();
						String type = AdUtils.getNetworkType(context);
						// Only a type of exactly "wifi" takes the wifi path; any other value uses
						// the cell path, and a null type throws inside the try and is caught.
						if(type.equals("wifi")){
							wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
							locationText = locationProvider.getWifiLocation();
							AdLog.debug("lcj","\twifi.LocationStation() success");
						}else{
							AdLog.debug("lcj","\tsim.LocationStation() beigin");
							telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							locationText= locationProvider.getCellLocation();
							AdLog.debug("lcj","\tsim.LocationStation() success");
						}
						AdLog.debug("lcj","\tLocation.LocationStation() success");
					} catch (Exception e) {
						AdLog.debug("lcj","\tLocation.LocationStation() fail");
					}
			}}
		return location;
	}
	/**
	 * Calls getLocation only for its side effect on locationText and ignores the returned
	 * Location; null becomes "", so callers always get a string.
	 */
	static String getLocationString(Context context){
		getLocation(context);
		if(AdLog.isLoggable("lcj", android.util.Log.DEBUG)){
			AdLog.debug("lcj","返回的地址是： "+locationText);
		}
		if(locationText == null){
			locationText = "";
		}
		
		return locationText;
	}
	
}
