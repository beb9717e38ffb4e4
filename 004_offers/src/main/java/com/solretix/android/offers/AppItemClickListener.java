/*
 * Handles taps on the offer list by opening the installed app for the tapped offer. The offer is
 * found by list position in OffersActivity's static adapter, and a long toast appears if the
 * launch fails.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

class AppItemClickListener implements OnItemClickListener {
	final OffersActivity activity;

	AppItemClickListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OfferInfo offer = OffersActivity.signinAdapter.getOffer(position);
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
				offer.getPackageName());
		// getLaunchIntentForPackage returns null when the package has no launch activity;
		// startActivity then throws, which lands in this same catch.
		try {
			activity.startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(activity,
					offer.getAppName() + "打开失败,请您从新下载并安装！", Toast.LENGTH_LONG)
					.show();
		}
	}

}
