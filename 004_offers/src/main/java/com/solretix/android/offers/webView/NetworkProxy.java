/*
 * Decides whether a URL must pass through a carrier WAP gateway and, if so, rewrites it.
 * resolveProxy checks the active network type and APN name. applyProxy swaps the URL's host for
 * the gateway and returns the new URL together with the original host.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkProxy {

	public static String[] resolveProxy(Context context , String strUrl) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing active network or missing extra info throws inside this block and ends as
		// null, the same result as Wi-Fi or an unlisted APN.
		try {
			NetworkInfo info = cm.getActiveNetworkInfo();
			String strNetworkType = info.getTypeName().toLowerCase();
	        if ("wifi".equals(strNetworkType)) {
	        	return null;
	        }
	        	
	        String apnType = info.getExtraInfo().toLowerCase();
	        if ("cmwap".equalsIgnoreCase(apnType) || "uniwap".equalsIgnoreCase(apnType)) {
	        	return applyProxy(strUrl,"10.0.0.172:80");
	        } else if ("ctwap".equalsIgnoreCase(apnType)) {
	        	return applyProxy(strUrl,"10.0.0.200:80");
	        }
	        return null;
		}catch (Exception e) {
			// exception due to getActiveNetworkInfo	
		}
		return null;
	}
	
	public static String[] applyProxy(String url , String proxy) {
		String[] result = null;
		int i = url.indexOf("//") + 2;
		int j = url.indexOf('/' , i);
		if(j != -1){
			String uri = url.substring(0, i) + proxy + url.substring(j);
			String host = url.substring(i,j);
			result = new String[2];
			result[0] = uri;
			result[1] = host;
		}
		if (result != null)
			Log.d("push",i+j+url+proxy+result[0]+result[1]);
		return result;
	}
}
