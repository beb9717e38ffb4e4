/*
 * Acts as a download listener that holds an UpdateClickListener but takes no action on download
 * completion or failure.
 */
package com.solretix.android.offers;

/**
 * download listener call back
 * 
 *
 */
class DownloadCallback implements DownloadListener2{

	final UpdateClickListener clickListener;
	
	DownloadCallback(UpdateClickListener listener){
		this.clickListener = listener;
	}

	@Override
	public void downLoadCompleted(String apkPackageName, NameValueInfo info) {
	}

	@Override
	public void downLoadFalse() {
	}
	
}
