/*
 * Shares state with ClickReportThread through AdView's fields. For every message except 15, it
 * stores the ad's extra as solreTixCode and the bundle's "sendAim" as downloadUrl before it starts
 * that thread, which reads them. It also dismisses the dialog that AdInfo.dispatch shows while an
 * image loads. Each click case returns, so only message 15 reaches the marquee setup at the end.
 * Unknown types are still reported as clicks and then dropped.
 */
package com.solretix.android.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solretix.android.adwall.util.ActionHelper;

/**
 * Acts on the messages of a clicked ad (what = its type; 1 opens the resolved URL) and on message
 * 15, which starts the description's marquee once an ad is placed.
 */
class AdViewHandler extends Handler {
	final AdView adView;

	AdViewHandler(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		// The context is refreshed on each message because the click thread and the actions below
		// read adView.context.
		adView.context = adView.getContext();
		if (msg.what != 15) {
			adView.solreTixCode = adView.appInfo.getExtra();
			adView.downloadUrl = msg.getData().getString("sendAim");
			if (AdInfo.progressDialog != null) {
				AdInfo.progressDialog.dismiss();
			}
			adView.adLoaded = true;
			new ClickReportThread(adView).start();
		}

		switch (msg.what) {
		case 1:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adView.downloadUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				adView.context.startActivity(intent);
			} catch (Exception e) {
				Log.e("solreTix", "Could not open browser on ad click to " + adView.downloadUrl, e);
			}
			return;
		case 2:
			byte[] image = msg.getData().getByteArray("lookImage");
			// ImageLoadThread passes on whatever loadBytes returned, so a failed or empty download
			// shows a toast in place of the dialog.
			if (image == null || image.length == 0) {
				Toast.makeText(adView.context, "加载失败", Toast.LENGTH_LONG).show();
			} else {
				AdDialogs.showAdDialog(adView.context, this, image, adView.downloadUrl);
			}
			return;
		case 3:
			ActionHelper.dialPhone(adView.context, adView.downloadUrl);
			return;
		case 4:
			// the target is "number#text"
			String[] info = adView.downloadUrl.split("#");
			String content = "";
			// With no "#" the whole target is the number and the text stays empty; for example,
			// "123#hi" gives number 123 and text hi.
			if (info.length > 1) {
				content = info[1];
			}
			ActionHelper.sendSms(adView.context, content, info[0]);
			return;
		case 5:
			ActionHelper.sendEmail(adView.context, adView.downloadUrl);
			return;
		case 6:
			ActionHelper.showMap(adView.context, adView.downloadUrl);
			return;
		case 7:
			Intent video = new Intent(adView.context, VideoPlayerActivity.class);
			video.putExtra("URL", adView.downloadUrl);
			adView.context.startActivity(video);
			return;
		case 8:
			adView.startDownload();
			return;
		case 15:
			break;
		default:
			return;
		}

		if (adView.pendingAd.descriptionView != null) {
			adView.pendingAd.descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			adView.pendingAd.descriptionView.setFocusableInTouchMode(true);
			adView.pendingAd.descriptionView.setFocusable(true);
			// -1 repeats the marquee without end; the TextView must hold focus for the marquee to
			// scroll.
			adView.pendingAd.descriptionView.setMarqueeRepeatLimit(-1);
			adView.pendingAd.descriptionView.requestFocus();
		}
	}
}
