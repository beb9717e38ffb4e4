/*
 * Click handler that copies the current text of AdViewFactory's shared search box to the clipboard
 * using the stored context.
 */
package com.solretix.android.ads;

import android.content.Context;
import android.view.View;

final class CopyClickListener implements android.view.View.OnClickListener {
	final Context context;

	CopyClickListener(Context context) {
		super();
		this.context = context;
	}

	public void onClick(View v) {
		ClipboardUtil.copyText(context, AdViewFactory.searchBox.getText()
				.toString());
	}
}
