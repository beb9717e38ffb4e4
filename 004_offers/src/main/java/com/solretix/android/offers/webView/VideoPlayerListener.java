/*
 * Events the video player reports: prepared, error, completion, and a click on the video.
 */
package com.solretix.android.offers.webView;

interface VideoPlayerListener {

	void onPrepared();

	void onError();

	void onCompletion();

	void onVideoClick();
}
