/*
 * Dismisses the shared AdDialogs.dialog when the view it is attached to is clicked.
 */
package com.solretix.android.ads;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	@Override
	public void onClick(View v) {
		AdDialogs.dialog.dismiss();
	}
}
