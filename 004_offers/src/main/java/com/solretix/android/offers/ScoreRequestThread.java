/*
 * Sends one score request on a background thread, with type 1, 2 or 3 choosing the endpoint and
 * request builder, and retries when no response arrives. A decrypted reply that parses to a score
 * of zero or more is saved to preferences and reported as success; a negative value is read as an
 * error array. Outcomes go to the optional handler as message 3 and, when a listener is set, to
 * AdManager.resultHandler as message 3 or 4; type 3 also notifies AdManager.scoreTask.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.parameter.SpendScoreListener;

final class ScoreRequestThread extends Thread {

	final int type;

	final Context context;

	final int spendScore;

	final OfferInfo offer;

	final Handler handler;

	final SpendScoreListener listener;

	ScoreRequestThread(int type, Context context, int spendScore,
			OfferInfo offer, Handler handler, SpendScoreListener listener) {
		this.type = type;
		this.context = context;
		this.spendScore = spendScore;
		this.offer = offer;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		String requestUrl = null;
		String requestParams = null;
		// Types 2 and 3 read the offer's key, so offer must be non-null for them.
		if (type ==1) {
			requestUrl = AdConfig.baseUrl + "a/r/cs.action";
			requestParams = AdManager.buildTokenRequest(context, "0");
		} else if (type == 2) {
			requestUrl = AdConfig.baseUrl + "a/u/ops.action";
			requestParams = AdManager.buildScoreChangeRequest(context,
					spendScore, offer.getKey());
		} else if (type == 3) {
			requestUrl = AdConfig.baseUrl + "a/u/ssore.action";
			requestParams = AdManager.buildSignInRequest(context, spendScore,
					offer.getKey(), offer.getLevel() + 1);
		}

		String response = null;
		// Up to three attempts, each failure followed by a 5 s sleep, so a total failure takes
		// about 15 s.
		for (int j = 0; j < 3; ++j) {
			response = AdHttpHelper
					.requestAd(context, requestUrl, requestParams);
			if (response != null)
				break;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (response != null) {
			String result = DesCipher.decryptFromBase64(response,
					AdManager.responseKey);
			int newScore = AdManager.parseScoreResponse(result, type);
			if (newScore >= 0) {
				DeviceInfoHelper.savePreferenceString(context, "AdScore",
						"score", newScore + "");
				if (handler != null) {
					handler.sendEmptyMessage(3);
				}
				if (listener != null) {
					Message message = new Message();
					message.what = 3;
					Bundle bundle = new Bundle();
					// The spend is sent negated: spending 20 points reports -20.
					bundle.putInt("spendScore", -spendScore);
					message.setData(bundle);
					AdManager.resultHandler.sendMessage(message);
				}
				if (AdManager.scoreTask != null && type == 3) {
					AdManager.scoreTask.onSignInSuccess(offer);
				}
			} else {
				// Element 0 is used as the message and element 1 as the score; a null array leaves
				// both empty.
				String[] errorArray = JsonUtils.parseSixFieldArray(result);
				if (AdManager.scoreTask != null && type == 3) {
					String taskMessage = "";
					String score = "";
					if (errorArray != null) {
						taskMessage = errorArray[0];
						score = errorArray[1];
					}
					AdManager.scoreTask.onSignInFailed(offer, taskMessage, score);
				}
				if (listener != null) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", errorArray != null ? errorArray[0] : "");
					message.what = 4;
					message.setData(bundle);
					AdManager.resultHandler.sendMessage(message);
				}
			}
		} else if (listener != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("error", "");
			message.what = 4;
			message.setData(bundle);
			AdManager.resultHandler.sendMessage(message);
		}
	}
}
