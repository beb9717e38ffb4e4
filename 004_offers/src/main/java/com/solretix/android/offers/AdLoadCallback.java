package com.solretix.android.offers;

interface AdLoadCallback {
	void onOffersLoaded(Object offers, boolean save, int nextPage, String code);
}
