package com.solretix.android.wall;

/**
 * The key of the last panel listing, sent again when the wall page is requested for it.
 */
class AdRequest {
	final String cachedKey;

	AdRequest(String cachedKey) {
		this.cachedKey = cachedKey;
	}
}
