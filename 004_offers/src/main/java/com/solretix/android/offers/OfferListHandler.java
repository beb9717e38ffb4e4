/*
 * Applies sign-in results on the looper of the thread that created it, usually through
 * ScoreCallback messages; every success ends by refreshing the points shown by OffersActivity.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** what 1: a sign-in succeeded (obj = the offer); what 2: it failed (obj = the message). */
class OfferListHandler extends Handler {
	final SignInListAdapter adapter;

	OfferListHandler(SignInListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			OfferInfo offer = (OfferInfo) msg.obj;
			offer.setLevel(offer.getLevel() + 1);
			offer.setTimestamp(System.currentTimeMillis());
			// An offer is finished once its level reaches its score: level 2 of score 3 becomes 3,
			// so it is deleted from storage and from the adapter's list; otherwise the new level
			// and time are saved.
			if (offer.getLevel() >= offer.getScore()) {
				OfferDatabase.deleteSignIn(adapter.context, offer.getKey());
				adapter.offers.remove(offer);
			} else {
				OfferDatabase.updateSignIn(adapter.context, offer);
			}
			OffersActivity.refreshPoints(adapter.context);
			break;
		case 2:
			// String.valueOf shows a null message as the text "null" instead of failing.
			Toast.makeText(adapter.context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
