/*
 * Click listener that dismisses the activity's dialog; that dialog field must be set before any
 * click arrives.
 */
package com.solretix.android.offers;

import android.view.View;
import android.view.View.OnClickListener;

class DialogCloseClickListener implements OnClickListener {
	final OffersActivity activity;

	DialogCloseClickListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
