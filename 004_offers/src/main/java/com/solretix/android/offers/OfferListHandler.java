package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class OfferListHandler extends Handler {

	final OfferListAdapter2 adapter;

	OfferListHandler(OfferListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			OfferInfo offer = (OfferInfo) msg.obj;
			offer.setLevel(offer.getLevel() + 1);
			offer.setTimestamp(System.currentTimeMillis());
			// 签到天数已满则删除
			if (offer.getLevel() >= offer.getScore()) {
				OfferDatabase.deleteSignIn(adapter.context, offer.getKey());
				adapter.offers.remove(offer);
			} else {
				OfferDatabase.updateSignIn(adapter.context, offer);
			}
			OffersActivity.refreshPoints(adapter.context);
			break;
		case 1:
			Toast.makeText(adapter.context, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
