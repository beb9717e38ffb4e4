package com.solretix.android.banner.ads;

/**
 * Listener for notification when a download starts or is finished.
 */
public interface OnDownLoadListener {
   public void onDownloadStart(String displayName, String packageName);
   public void onDownloadFinished();
}
