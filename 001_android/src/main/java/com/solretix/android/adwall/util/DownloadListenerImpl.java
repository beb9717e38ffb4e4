/*
 * Download callback that only shows a long Toast with failure or success text, using the context
 * of the UpdateDownloadListener it wraps; the key and package name passed on success are ignored.
 */
package com.solretix.android.adwall.util;

import android.widget.Toast;

class DownloadListenerImpl implements OnDownLoadListener {

	final UpdateDownloadListener updateHandler;

	DownloadListenerImpl(UpdateDownloadListener listener) {
		updateHandler = listener;
	}

	public void onDownloadFailed() {
		Toast.makeText(updateHandler.context, "下载失败", Toast.LENGTH_LONG).show();
	}

	public void onDownloadFinished(String key, String packageName) {
		Toast.makeText(updateHandler.context, "下载成功", Toast.LENGTH_LONG).show();
	}
}
