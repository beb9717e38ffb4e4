package com.solretix.android.offers;

import android.os.Message;

/** Runs on the score thread: hands the sign-in result to the adapter's handler. */
class ScoreCallback implements AdDataListener {
	final SignInListAdapter adapter;

	ScoreCallback(SignInListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onSignInSuccess(OfferInfo offer) {
		adapter.handler.sendMessage(Message.obtain(adapter.handler, 1, offer));
	}

	public void onSignInFailed(OfferInfo offer, String message, String score) {
		adapter.handler.sendMessage(Message.obtain(adapter.handler, 2, message));
	}
}
