/*
 * Closes the detail dialog of the MoreAdActivity given at construction when the attached view is
 * clicked.
 */
package com.solretix.android.wall;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final MoreAdActivity activity;

	DismissListener(MoreAdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.detailDialog.dismiss();
	}
}
