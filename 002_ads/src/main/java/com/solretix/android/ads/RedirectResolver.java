/*
 * Thread that resolves an ad's click URL to its final destination by connecting with redirects
 * followed, then returns that URL to a handler inside the caller-supplied message and bundle. It
 * is meant to run off the main thread, since it does blocking network I/O.
 */
package com.solretix.android.ads;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class RedirectResolver extends Thread {
    final AdInfo adInfo;
    final Bundle bundle;
    final Message message;
    final Handler handler;

    RedirectResolver(AdInfo adInfo, Bundle bundle, Message message,
            Handler handler) {
        this.adInfo = adInfo;
        this.bundle = bundle;
        this.message = message;
        this.handler = handler;
    }

    public void run() {
        URL finalUrl = null;
        try {
            URL url = new URL(adInfo.clickUrl);
            // Set before connecting so an IOException still sends the original URL; a
            // MalformedURLException leaves it null and nothing is sent.
            finalUrl = url;

            // Resolve and follow any redirect link
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(AdInfo.timeout);
            urlConnection.setReadTimeout(AdInfo.timeout);
            // Sends the device ID in a custom request header.
            urlConnection.setRequestProperty("X-SOLRETIX-ISU", AppPrefs
                    .getDeviceId(adInfo.context));
            urlConnection.connect();
            // Reading the response code forces the request and its redirects to complete, so
            // getURL afterwards gives the final location.
            urlConnection.getResponseCode();
            finalUrl = urlConnection.getURL();
            urlConnection.disconnect();
            if (Log.isLoggable("solreTix", Log.DEBUG)) {
                AdLog.debug("solreTix",
                        "Final click destination URL:  " + finalUrl);
            }
        } catch (MalformedURLException e) {
            Log.w("solreTix",
                    "Malformed click URL.  Will try to follow anyway.  "
                            + adInfo.clickUrl, e);
        } catch (IOException e) {
            Log.w("solreTix",
                        "Could not determine final click destination URL.  Will try to follow anyway.  "
                                + adInfo.clickUrl, e);
        }

        // If we have a URL, send it back to the handler
        if (finalUrl != null) {
            // The receiver reads the URL under "sendAim" with what set to 1.
            bundle.putString("sendAim", finalUrl.toString());
            message.setData(bundle);
            message.what = 1;
            handler.sendMessage(message);
        }
        // Called whenever a listener exists, regardless of whether resolution succeeded.
        if (adInfo.listener != null)
            adInfo.listener.onNetworkLost();
    }
}
