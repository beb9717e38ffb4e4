/*
 * Switches the AdView's visibility: message 1 hides the ad, message 2 shows it, and other codes
 * are ignored.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Message;

class ControlHandler extends Handler {
    final AdView adView;

    ControlHandler(AdView adView) {
        this.adView = adView;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                adView.hideAd();
                break;

            case 2:
                adView.showAd();
                break;

        }
    }
}
