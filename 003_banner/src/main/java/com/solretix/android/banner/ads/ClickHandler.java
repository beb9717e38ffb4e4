/*
 * Turns ad action messages into actions for one AdView. For each message other than 15, it first
 * copies "explainText" and "sendAim" from the message bundle into appName and downloadUrl,
 * dismisses the shared loading dialog, marks the view ready and starts a StatsReportThread. The
 * switch then opens a browser, image dialog, dialer, SMS, email, map, video or download. Only
 * messages 1 and 15 reach the marquee setup at the end.
 */
package com.solretix.android.banner.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solretix.android.adwall.util.ActionHelper;
import com.solretix.android.ads.AdDialogs;

class ClickHandler extends Handler {
    final AdView adView;
    ClickHandler(AdView adView) {
        this.adView = adView;
    }

    public void handleMessage(Message msg) {
        adView.context = adView.getContext();
        // Message 15 skips the bookkeeping and only restarts the marquee.
        if (msg.what != 15) {
            adView.appName = msg.getData().getString("explainText");
            adView.downloadUrl = msg.getData().getString("sendAim");
            if (AdResponse.loadingDialog != null) {
                AdResponse.loadingDialog.dismiss();
            }
            adView.ready = true;
            new StatsReportThread(this).start();
        }

        switch (msg.what) {
            case 1: {
                // Open in a browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adView.downloadUrl));
                // NEW_TASK is needed because the context from getContext need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    adView.context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("BannerSdk", "Could not open browser on ad click to " + adView.downloadUrl, e);
                }
                break;
            }
            case 2: {
                byte[] imageBytes = msg.getData().getByteArray("lookImage");
                // Missing or empty image bytes show a failure toast; the return skips the marquee
                // step.
                if (imageBytes == null || imageBytes.length == 0) {
                    Toast.makeText(adView.context, "加载失败", Toast.LENGTH_LONG).show();
                } else {
                    AdDialogs.showAdDialog(adView.context, adView.clickHandler, imageBytes, adView.downloadUrl);
                }
                return;
            }
            case 3:
                ActionHelper.dialPhone(adView.context, adView.downloadUrl);
                return;
            case 4: {
                // "a#b" gives url "a" and extra "b"; with no '#' the extra is empty. For "a#b#c"
                // the part "c" is dropped, and downloadUrl is overwritten in either case.
                String[] arr = adView.downloadUrl.split("#");
                if (arr.length > 1) {
                    adView.downloadUrl = arr[0];
                    adView.downloadExtra = arr[1];
                } else {
                    adView.downloadExtra = "";
                }

                ActionHelper.sendSms(adView.context, adView.downloadExtra, adView.downloadUrl);
                return;
            }
            case 5:
                ActionHelper.sendEmail(adView.context, adView.appName);
                return;
            case 6:
                ActionHelper.showMap(adView.context, adView.downloadUrl);
                return;
            case 7:
                ActionHelper.playVideo(adView.context, adView.downloadUrl);
                return;
            case 8:
                adView.startDownloadIfAllowed();
                return;
            case 15:
                break;
            default:
                return;
        }

        // The description only exists for ads whose style is not "2". The marquee repeats forever
        // (-1), and it needs focus to scroll, hence requestFocus.
        if (adView.latestBanner.descriptionView != null) {
            adView.latestBanner.descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            adView.latestBanner.descriptionView.setFocusableInTouchMode(true);
            adView.latestBanner.descriptionView.setFocusable(true);
            adView.latestBanner.descriptionView.setMarqueeRepeatLimit(-1);
            adView.latestBanner.descriptionView.requestFocus();
        }
    }
}
