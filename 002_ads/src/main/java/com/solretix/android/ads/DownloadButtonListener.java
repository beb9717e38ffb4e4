/*
 * Click handler that writes a fixed label into AdViewFactory's shared search box.
 */
package com.solretix.android.ads;

import android.view.View;

final class DownloadButtonListener implements android.view.View.OnClickListener{

	@Override
	public void onClick(View v) {
		AdViewFactory.searchBox.setText("乐点下载");
	}

}
