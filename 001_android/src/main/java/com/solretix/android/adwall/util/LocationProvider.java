/*
 * Reads a location hint through LocationHelper's shared managers: the connected wifi SSID with its
 * quotes stripped, or the mobile operator name.
 */
package com.solretix.android.adwall.util;

import android.net.wifi.WifiInfo;

/**
 * 位置信息：当前 wifi 的名称，或者手机网络运营商的名称
 */
class LocationProvider {

	String getWifiLocation() {
		WifiInfo info = LocationHelper.wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID().replace("\"", "");
	}

	String getSimLocation() {
		return LocationHelper.telephonyManager.getNetworkOperatorName();
	}
}
