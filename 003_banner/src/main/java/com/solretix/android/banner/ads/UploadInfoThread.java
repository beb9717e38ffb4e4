package com.solretix.android.banner.ads;

class UploadInfoThread extends Thread {
    final AdView adView;

    UploadInfoThread(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        String info = AdRequestBuilder.buildUploadInfo(AdView.appContext);
        try {
            AdView.postToServer(AdView.appContext, "http://ads.example/adreq/upinfo.action", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
