/*
 * Opens MoreAdActivity on a click. It passes the Adview's last ad URL, the key of its last listing
 * (empty when there is none), and whether a cached ad exists.
 */
package com.solretix.android.wall;

import android.content.Intent;
import android.view.View;

/**
 * 点击闪屏或入口图标时打开应用墙，带上预加载的第一页
 */
class AdClickListener implements View.OnClickListener {
	final Adview adview;

	AdClickListener(Adview adview) {
		this.adview = adview;
	}

	public void onClick(View view) {
		Intent intent = new Intent(adview.getContext(), MoreAdActivity.class);
		intent.putExtra("adparams", adview.lastAdUrl);
		intent.putExtra("ad_id", adview.adRequest == null ? "" : adview.adRequest.cachedKey);
		intent.putExtra("isfirst", adview.hasCachedAd);
		adview.getContext().startActivity(intent);
	}
}
