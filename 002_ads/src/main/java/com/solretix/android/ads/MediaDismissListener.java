/*
 * On dialog dismissal, releases the media in the shared AdDialogs.view: a GifView when the URL,
 * lower-cased and trimmed, ends in "gif", otherwise it clears the ImageView and recycles
 * AdDialogs.bitmap.
 */
package com.solretix.android.ads;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.widget.ImageView;

import com.solretix.android.banner.gif.GifView;

final class MediaDismissListener implements OnDismissListener {
	final String url;
	MediaDismissListener(String url) {
		this.url = url;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (url.toLowerCase().trim().endsWith("gif")) {
			if(AdDialogs.view != null){
				((GifView) AdDialogs.view).release();
			}
		} else {
			((ImageView)AdDialogs.view).setImageBitmap(null);
			if (AdDialogs.bitmap != null) {
				AdDialogs.bitmap.recycle();
			}
		}
	}
}
