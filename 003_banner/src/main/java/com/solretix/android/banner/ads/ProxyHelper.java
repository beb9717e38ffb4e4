/*
 * Picks a fixed carrier proxy for mobile APN connections and rewrites a URL so it goes through
 * that proxy.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ProxyHelper {
	/**
	 * Returns null on Wi-Fi, for APNs other than the three listed, or when anything throws,
	 * including when there is no active network.
	 */
	public static String[] getProxyForNetwork(Context context, String url) {

		String[] proxyRewriteUrl = null;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			String type = networkInfo.getTypeName();
			if("wifi".equals(type.toLowerCase())) 
				return null;
			String apn = networkInfo.getExtraInfo().toLowerCase();
			if ("cmwap".equalsIgnoreCase(apn) || "uniwap".equalsIgnoreCase(apn) ) {
				proxyRewriteUrl = rewriteProxyUrl(url, "10.0.0.172:80");
			} else if("ctwap".equalsIgnoreCase(apn) ) {
				proxyRewriteUrl = rewriteProxyUrl(url, "10.0.0.200:80");
			}
			
		} catch(Exception e){
			return null;
		}
        return proxyRewriteUrl;
        
	}

	public static String[] rewriteProxyUrl(String originalUrl, String replaceValue) {
		int hostStart = originalUrl.indexOf("//") + 2;
		int hostPortEnd = originalUrl.indexOf('/', hostStart);
		String[] result = null;
		if (hostPortEnd != -1) {
			String resultUrl = originalUrl.substring(0, hostStart) + replaceValue + originalUrl.substring(hostPortEnd);
			String host = originalUrl.substring(hostStart, hostPortEnd);
			result = new String[2];
			result[0] = resultUrl;
			result[1] = host;
		}
		return result;
	}
}
