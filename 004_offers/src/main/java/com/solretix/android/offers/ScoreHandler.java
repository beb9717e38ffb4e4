/*
 * Handles messages for a PackageInstallReceiver, chosen by msg.what. Case 0 stores the offer and
 * requests score from AdManager; 1 and 2 show toasts; 3 and 11 record a finished offer; 5 closes
 * the shared progress dialog. It reads and writes host.offer and uses the receiver's static
 * appContext, so case 0 must come before 11 for the same offer. The score unit in the toasts comes
 * from the AdScore preferences.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtils;

class ScoreHandler extends Handler {
	final PackageInstallReceiver host;

	ScoreHandler(final PackageInstallReceiver currentHost) {
		super();
		host = currentHost;

	}

	@Override
	public void handleMessage(Message msg) {

		final String unit = DeviceInfoHelper.getPreferenceString(
				PackageInstallReceiver.appContext, "AdScore", "unit");
		switch (msg.what) {
		case 0:
			host.offer = (OfferInfo) msg.obj;
			// Offers of type 1 skip this step. Other types start a ServiceWatchdog and save an
			// alarm for the offer before score is requested.
			if (host.offer.getOfferType() != 1) {
				new ServiceWatchdog(PackageInstallReceiver.appContext).start();

				OfferDatabase.saveAlarm(PackageInstallReceiver.appContext,
						host.offer);
			}
			// The score amount is read from the offer's download-URL field, which must hold an
			// integer or parseInt throws.
			AdManager.dispatchScoreRequest(PackageInstallReceiver.appContext,
					Integer.parseInt(host.offer.getDownloadUrl()),
					2, true, host.offer, null,
					host.handler);
			break;
		case 1:
			String result = msg.obj.toString();
			Toast.makeText(PackageInstallReceiver.appContext, result,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			OfferInfo offer = (OfferInfo) msg.obj;

			// The warning is filled in order with the app name, the seconds value from
			// getUpdateTime, and the unit twice.
			String information = String.format("%s" + "使用时间不足"
					+ "%s" + "秒,无法为您增加" + "%s" + ",请进入积分墙页面重新打开,继续使用获得"
					+ "%s", offer.getAppName(), offer.getUpdateTime(), unit, unit);
			Toast.makeText(PackageInstallReceiver.appContext, information,
					Toast.LENGTH_LONG).show();

			break;
		case 11:
			OffersActivity.markInstalled(PackageInstallReceiver.appContext,
					host.offer.getKey(), host.offer.getPackageName());
			OfferDatabase.markScoreAdded(PackageInstallReceiver.appContext,
					host.offer.getKey());

			break;
		case 3:
			if (host.offer != null) {
				if (PackageInstallReceiver.scoreListener != null) {
					PackageInstallReceiver.scoreListener
							.addScoreSucceed(Integer
									.parseInt(host.offer.getDownloadUrl()));
				}
				if (host.offer.getOfferType() != 1) {

					OffersActivity.markInstalled(
							PackageInstallReceiver.appContext,
							host.offer.getKey(), host.offer.getPackageName());

					OfferDatabase.markScoreAdded(
							PackageInstallReceiver.appContext,
							host.offer.getKey());
				}

				// The app id field may hold "prefix#suffix", placed around the amount and unit;
				// without '#' a default prefix and an empty suffix are used. For example, "Got #,
				// thanks" with 50 and unit "coins" gives "Got 50coins!, thanks". The -1 limit
				// keeps an empty trailing part, so "abc#" still yields two parts.
				String[] parts = new String[2];

				String orderString = host.offer.getAppId();
				if (StringUtils.isNotEmpty(orderString)) {
					if (orderString.indexOf("#") == -1) {
						parts[0] = "恭喜您成功获取";
						parts[1] = "";
					} else {
						parts = orderString.split("#", -1);
					}
				} else {
					parts[0] = "恭喜您成功获取";
					parts[1] = "";
				}

				String toastText = parts[0] + host.offer.getDownloadUrl() + unit + "!"
						+ parts[1];
				Toast.makeText(PackageInstallReceiver.appContext, toastText,
						Toast.LENGTH_LONG).show();
			}
			break;

		case 5:
			// Assumes OfferButtonHelper.progressDialog was set, as AdActionHandler does when it
			// opens the web dialog.
			OfferButtonHelper.progressDialog.dismiss();
			break;

		default:
			break;
		}
	}
}
