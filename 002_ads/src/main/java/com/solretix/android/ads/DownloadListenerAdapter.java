/*
 * Download listener that holds its DownloadClickListener but does nothing on start or completion
 * callbacks.
 */
package com.solretix.android.ads;

class DownloadListenerAdapter implements OnDownLoadListener {
	final DownloadClickListener parent;

	DownloadListenerAdapter(DownloadClickListener downloadClickListener) {
		this.parent = downloadClickListener;
	}

	@Override
	public void onDownloadComplete() {
	}

	@Override
	public void onDownloadStarted(String name, String url) {
	}

}
