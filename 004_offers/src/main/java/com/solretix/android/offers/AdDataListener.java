package com.solretix.android.offers;

/**
 * 签到结果监听器（在请求线程中回调）
 */
interface AdDataListener {

	void onSignInSuccess(OfferInfo offer);

	void onSignInFailed(OfferInfo offer, String message, String score);
}
