package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/** The sign-in button: opens the app and signs in for its points. */
class AppLaunchClickListener implements OnClickListener {
	final SignInListAdapter adapter;
	final OfferInfo offer;

	AppLaunchClickListener(SignInListAdapter adapter, OfferInfo offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	public void onClick(View v) {
		Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
		try {
			adapter.context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(adapter.context, offer.getAppName() + "打开失败,请您从新下载并安装！", Toast.LENGTH_LONG).show();
			return;
		}
		AdManager.dispatchScoreRequest(adapter.context, Integer.parseInt(offer.getBannerUrl()), 3, true, offer, null, adapter.handler);
	}
}
