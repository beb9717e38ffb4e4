/*
 * Receives DownloadTask outcomes: success with key and package name, or failure.
 */
package com.solretix.android.adwall.util;

public interface OnDownLoadListener {
  public void onDownloadFinished(String key, String packageName);
  public void onDownloadFailed();
}
