package com.solretix.android.offers;

import android.os.Message;

class ScoreCallback implements AdDataListener {

	final OfferListAdapter2 adapter;

	ScoreCallback(OfferListAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void onSignInSuccess(OfferInfo offer) {
		Message.obtain(adapter.handler, 0, offer).sendToTarget();
	}

	public void onSignInFailed(OfferInfo offer, String message, String score) {
		Message.obtain(adapter.handler, 1, message).sendToTarget();
	}
}
