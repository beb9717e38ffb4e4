/*
 * Decides whether a URL must go through a carrier WAP gateway. If so, it rewrites the URL to the
 * gateway address and returns the original host alongside it.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ProxyHelper {

  public static String[] getProxyRoute(Context context, String url) {
    final String proxy_10_0_0_172_80 = "10.0.0.172:80";
    final String proxy_10_0_0_200_80 = "10.0.0.200:80";
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    String[] urls = null;
    
    // Returns null for Wi-Fi, for any other APN name, and on any exception, such as when there is
    // no active network.
    try {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      String typeName = info.getTypeName().toLowerCase();

      // wifi 不需要使用proxy
      if ("wifi".equals(typeName)) {
        return null;
      }
  
      String extraInfo = info.getExtraInfo().toLowerCase();
      if ("cmwap".equalsIgnoreCase(extraInfo) || "uniwap".equalsIgnoreCase(extraInfo)) {
        urls = buildProxyUrls(url, proxy_10_0_0_172_80);

      } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
        urls = buildProxyUrls(url, proxy_10_0_0_200_80);
      }

    } catch (Exception e) {
    }
    
    return urls;
  }

  public static String[] buildProxyUrls(String url, String proxy) {
    // 替换url 使用代理
    int i = url.indexOf("//") + 2;
    int j = url.indexOf('/', i);
    if (j != -1) {
      String proxyUrl = url.substring(0, i) + proxy + url.substring(j);
      String host = url.substring(i, j);
      return new String[] {proxyUrl, host};
    }
    
    return null;
  }
}
