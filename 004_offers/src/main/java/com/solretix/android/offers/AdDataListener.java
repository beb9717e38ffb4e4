package com.solretix.android.offers;

interface AdDataListener {
	void onSignInSuccess(OfferInfo offer);

	void onSignInFailed(OfferInfo offer, String message, String score);
}
