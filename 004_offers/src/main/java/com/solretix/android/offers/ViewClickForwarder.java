/*
 * Click handler that sends an empty message 5 to the owning dialog's handler.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class ViewClickForwarder implements OnClickListener {
	final OfferWebDialog owner;

	ViewClickForwarder(OfferWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handler.sendEmptyMessage(5);
	}
}
