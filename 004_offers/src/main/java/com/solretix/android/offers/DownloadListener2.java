/*
 * Reports how an APK download ended: on success, the package name and parsed info; otherwise a
 * failure.
 */
package com.solretix.android.offers;

public interface DownloadListener2 {
	void downLoadCompleted(String apkPackageName, NameValueInfo info);

	void downLoadFalse();
}
