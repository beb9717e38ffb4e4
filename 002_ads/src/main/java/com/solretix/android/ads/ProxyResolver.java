package com.solretix.android.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ProxyResolver {
	/**
	 * Retrieves the appropriate proxy hosts, if any, for the given network
	 * interface. The proxy host is chosen based on the APN.
	 * 
	 * @param context
	 *            the available activity to retrieve this information
	 * @param url
	 *            the full URL we wish to access
	 * @return the proxied URL and the original host for the 'X-Online-Host'
	 *         header. If no proxy is needed, this method will return null.
	 */
	public static String[] getProxyHosts(Context context, String url) {
		String[] proxyHosts = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) 
			context.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			String networkType = networkInfo.getTypeName().toLowerCase();

			if ("wifi".equals(networkType)) {
				proxyHosts = null;
			} else {
				String name = networkInfo.getExtraInfo().toLowerCase();

				if ("cmwap".equalsIgnoreCase(name)
						|| "uniwap".equalsIgnoreCase(name)) {
					proxyHosts = rewriteHost(url, "10.0.0.172:80");
				} else {
					if ("ctwap".equalsIgnoreCase(name)) {
						proxyHosts = rewriteHost(url, "10.0.0.200:80");
					}
				}
			}
		} catch (Exception e) {
		}

		return proxyHosts;
	}

	/**
	 * Replaces the old host and port stored within the given URL with the
	 * given hostPort.
	 */
	public static String[] rewriteHost(String url, String hostPort) {
		String[] ret = null;
		int beginHost = url.indexOf("//") + 2;
		int endHost = url.indexOf('/', beginHost);

		if (endHost != -1) {
			String newUrl = url.substring(0, beginHost) + hostPort
					+ url.substring(endHost);
			String host = url.substring(beginHost, endHost);
			ret = new String[] { newUrl, host };
		}

		return ret;
	}
}
