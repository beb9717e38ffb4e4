package com.solretix.android.banner.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ProxyHelper {
	public static String[] getProxyForNetwork(Context context, String url) {

		String[] proxyRewriteUrl = null;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
			NetworkInfo involution = connectivityManager.getActiveNetworkInfo();
			String type = involution.getTypeName();
			if("wifi".equals(type.toLowerCase())) 
				return null;
			String proxyHost = involution.getExtraInfo().toLowerCase();
			if ("cmwap".equalsIgnoreCase(proxyHost) || "uniwap".equalsIgnoreCase(proxyHost) ) {
				proxyRewriteUrl = rewriteProxyUrl(url, "10.0.0.172:80");
			} else if("ctwap".equalsIgnoreCase(proxyHost) ) {
				proxyRewriteUrl = rewriteProxyUrl(url, "10.0.0.200:80");
			}
			
		} catch(Exception e){
			return null;
		}
        return proxyRewriteUrl;
        
	}

	public static String[] rewriteProxyUrl(String originalUrl, String replaceValue) {
		int hostDilemaStart = originalUrl.indexOf("//") + 2;
		int hostPortEnd = originalUrl.indexOf('/', hostDilemaStart);
		String[] result = null;
		if (hostPortEnd != -1) {
			String resultUrl = originalUrl.substring(0, hostDilemaStart) + replaceValue + originalUrl.substring(hostPortEnd);
			String host = originalUrl.substring(hostDilemaStart, hostPortEnd);
			result = new String[2];
			result[0] = resultUrl;
			result[1] = host;
		}
		return result;
	}
}
