/*
 * Turns messages posted by other parts of the offers code into toasts and score updates. With what
 * 1, msg.obj is shown as text. With what 2, it reports that an OfferInfo's usage time was too
 * short. Any other value credits that offer's score.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ResultHandler extends Handler {

		final OfferListAdapter adapter;

		ResultHandler(final OfferListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			// The currency unit is read again from preferences for every message.
			String currencyUnit = DeviceInfoHelper.getPreferenceString(
					adapter.context, "AdScore", "unit");
			switch (msg.what) {
			case 1:
				String message = msg.obj.toString();
				Toast.makeText(adapter.context, message, Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				OfferInfo offer = (OfferInfo) msg.obj;
				String failToast = String.format(
						"%s使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得积分",
						offer.getAppName(), offer.getOpenUrl(), currencyUnit);
				Toast.makeText(adapter.context, failToast, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				OfferInfo offer3 = (OfferInfo) msg.obj;
				// The download URL field holds the score amount as an integer string. The offer is
				// then marked installed and its score recorded as added.
				AdManager.dispatchScoreRequest(adapter.context,
						Integer.parseInt(offer3.getDownloadUrl()), 2, true,
						offer3, null, null);
				OffersActivity.markInstalled(adapter.context,
						offer3.getKey(), offer3.getPackageName());
				String addScoreSuccessToast = "恭喜您成功获取" + offer3.getDownloadUrl()
						+ currencyUnit + "!";
				Toast.makeText(adapter.context, addScoreSuccessToast,
						Toast.LENGTH_LONG).show();
				OfferDatabase.markScoreAdded(adapter.context, offer3.getKey());
				break;
			}
		}
	}
