/*
 * Caches location text in preferences. loadLocationData reads the stored value, and when it is
 * empty or the text "null", it calls getCoordinates. getCoordinates asks a LocationProvider for
 * Wi-Fi or SIM data, chosen by network type, and saves the result under "location". Results sit in
 * static fields shared by all callers.
 */
package com.solretix.android.adwall.util;

import com.solretix.android.banner.ads.AdLog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class LocationHelper {

	private static Location lastLocation;
	static TelephonyManager telephonyManager;
	static ConnectivityManager connectivityManager;
	static WifiManager wifiManager;

	static String locationData;	//地址信息

	
	/**
	 * 获取位置信息
	 * 
	 * @return
	 */
	protected static Location getCoordinates(Context context) {
		AdLog.info("solretix_loc", "Trying to get lgetCoordinates");
		// Fetching runs only while lastLocation is null. The fetched text is delivered through
		// locationData and preferences, not through the returned Location.
		if (context != null && lastLocation == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			try {

				LocationProvider provider = new LocationProvider();
				String netWorkType = AppPrefs.getNetworkType(context);

				// wifi
				if (netWorkType.equals("wifi")) {
					wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					locationData = provider.getWifiLocation();
					AdLog.info("solretix_loc", "\twifi.LocationStation() success");

				} else {
				
					AdLog.info("solretix_loc",	"\tsim.LocationStation() beigin");
					// 2G or 3G
					telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					locationData = provider.getSimLocation();
					AdLog.info("solretix_loc", "\tsim.LocationStation() success");
				}
				AppPrefs.save(context, "location", "locationdata", locationData);
				AdLog.info("solretix_loc", "\tLocation.LocationStation() success");
			} catch (Exception e) {
				AdLog.info("solretix_loc", "\tLocation.LocationStation() fail");
			}
		}
		return lastLocation;
	}

	/**
	 * @param context
	 * @return
	 */
	public static String loadLocationData(Context context) {
		locationData = AppPrefs.load(context, "location", "locationdata");
		AdLog.info("solretix_loc", "退出进入后返回地址是 ： " + locationData);
		if ("".equals(locationData)|| "null".equals(locationData)) {
			getCoordinates(context);
		
		} 
		// A null from the preferences or from a failed fetch becomes an empty string, so callers
		// never receive null.
		if(locationData == null){

			locationData = "";
		}
		return locationData;
	}
	
}
