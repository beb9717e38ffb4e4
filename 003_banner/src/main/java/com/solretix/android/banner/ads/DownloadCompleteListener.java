/*
 * An OnDownLoadListener made for UpdateDialogListener; both callbacks are empty, so a finished or
 * failed download causes nothing here.
 */
package com.solretix.android.banner.ads;

import com.solretix.android.adwall.util.OnDownLoadListener;

class DownloadCompleteListener implements OnDownLoadListener {
	final UpdateDialogListener owner;

	DownloadCompleteListener(UpdateDialogListener owner) {
		this.owner = owner;
	}

	public void onDownloadFinished(String key, String packageName) {
	}

	public void onDownloadFailed() {
	}
}
