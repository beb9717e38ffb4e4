/*
 * Stops any page still loading in the owner's WebView once the dialog is dismissed, so loading
 * does not go on after it closes.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class WebDismissListener implements OnDismissListener {

	final OfferWebDialog owner;

	WebDismissListener(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.webView.stopLoading();
	}
}
