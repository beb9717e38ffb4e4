/*
 * Handles a click on an offer's action button, first reporting it through AdTaskStarter with code
 * 1. Offers of any type other than 0 or 8 go to OfferButtonHelper; the rest pass a chain of checks
 * before an APK download starts. Each check ends the click early with a message: no network, no
 * mounted SD card, a download for the same key already marked running, or a sign-in offer not
 * stamped today, which also clicks OffersActivity's sign-in button. Passing every check starts an
 * ApkDownloadTask that reports to the adapter's offer listener.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

class DownloadClickListener implements OnClickListener {

		final OfferInfo offer;

		final OfferListAdapter adapter;

		DownloadClickListener(final OfferListAdapter adapter,
				final OfferInfo offer) {
			this.adapter = adapter;
			this.offer = offer;
		}

		public void onClick(View clickedView) {
			AdTaskStarter.startTask(adapter.context, offer.getVersionName(),
					offer.getKey(), 1);
			
			// Only types 0 and 8 take the download path below.
			if (offer.getOfferType() != 0 && offer.getOfferType() != 8) {
				offer.setDescription(offer.getDescription());
				OfferButtonHelper.handleButtonClick(adapter.context, offer, null);
			}
			else {
				if (!DeviceInfoHelper.isNetworkConnected(adapter.context)) {
					Toast.makeText(adapter.context, "未检测到网络，请连接后重试",
							Toast.LENGTH_LONG).show();
					return;
				}
	
				if (!DeviceInfoHelper.isSdCardMounted()) {
					DeviceInfoHelper.showDialog(adapter.context, "提示",
							"请您插入SD卡后，再下载！", false);
					return;
				}
				
				// Both parts must be true to block the click; a running task whose state entry is
				// false falls through to a new download.
				if (ApkDownloadTask.isRunning(offer.getKey())
						&& ApkDownloadTask.downloadStates.get(offer.getKey())) {
					String name = String.format("[%s]", offer.getAppName());
					Toast.makeText(adapter.context, name + "正在下载中", Toast.LENGTH_LONG)
							.show();
					return;
				}
	
				// if not all sign-in offers are processed, redirect to sign-in
				// dialog
				ArrayList<OfferInfo> signinList = OfferDatabase
						.getSignInList(adapter.context);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				// Only the day of year is compared, so the year is ignored: a timestamp on day 45
				// of last year matches day 45 of this year.
				int today = cal.get(Calendar.DAY_OF_YEAR);
				// The first sign-in offer not stamped today stops the download; an empty list lets
				// it go ahead.
				for (int i = 0; i < signinList.size(); i++) {
					cal.setTimeInMillis(signinList.get(i).getTimestamp());
					if (cal.get(Calendar.DAY_OF_YEAR) != today) {
						Toast.makeText(adapter.context, "您今天还有可签到的软件没有签到，请签到后再进行下载",
								Toast.LENGTH_LONG).show();
						OffersActivity.signinButton.performClick();
						return;
					}
				}
	
				// all sign-in offers are processed, then download
				final ApkDownloadTask downloader = new ApkDownloadTask(
						adapter.context, offer.getKey(), offer.getDescription(),
						offer.getAppName());
				downloader.setListener(adapter.offerListener);
				// The description field serves as the download URL, both in the constructor and as
				// the execute argument.
				downloader.execute(offer.getDescription());
	
				String extraInfo = offer.getAppLink();
				// An empty app link falls back to the built-in install-then-open hint.
				if (StringUtils.isEmpty(extraInfo))
					extraInfo = "安装成功—>应用自动打开—>获取积分";
				Toast.makeText(adapter.context, extraInfo, Toast.LENGTH_LONG).show();
			}
		}
	}
