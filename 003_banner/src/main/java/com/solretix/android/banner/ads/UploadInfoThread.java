/*
 * Runs off the UI thread, builds a device info string and posts it to the server; any failure is
 * printed and dropped.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.adwall.util.RequestBuilder;

class UploadInfoThread extends Thread {
    final AdView adView;

    UploadInfoThread(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        String info = RequestBuilder.getDeviceInfo(AdView.appContext);
        try {
            AdView.postToServer(AdView.appContext, "http://ads.example/adreq/upinfo.action", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
