/*
 * Callbacks for a download starting, with its URL and package, and completing.
 */
package com.solretix.android.ads;

public interface OnDownLoadListener {
    void onDownloadStarted(String downloadUrl, String packageName);

    void onDownloadComplete();
}
