/*
 * Applies results from background work to MoreAdActivity's views and shared lists. Message 2 feeds
 * the list adapter and starts an ExposureReporter for each appended batch. Message 3 animates the
 * rotating image in and queues its row for a batched report. Message 4 decides whether the image
 * area is shown and whether the rotation thread starts. Because handleMessage touches views
 * directly, the handler must run on the thread that owns them.
 */
package com.solretix.android.wall;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.ImageLoader;

import java.util.ArrayList;

/**
 * Handles MoreAdActivity messages: 2 appends a batch of rows, 3 shows the item at currentIndex, 4
 * shows or hides the image area by adItems size.
 */
class MoreAdHandler extends Handler {
	final MoreAdActivity activity;

	MoreAdHandler(MoreAdActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		AdLog.log("WallStat", "adapter==  " + this.activity.adapter);
		switch (message.what) {
			case 2:
				// message.obj must be an ArrayList of String[] rows; a null obj throws at isEmpty.
				ArrayList received = (ArrayList) message.obj;
				// A non-empty batch, or any batch once destroyed is set, is appended. Otherwise it
				// is the end of the list: page becomes -1 and the footer shows the end text.
				if (!received.isEmpty() || this.activity.destroyed) {
					// Only the received batch goes to the ExposureReporter below, not the whole of
					// adRows.
					this.activity.adRows.addAll(received);
					// The adapter is created once, on the first appended batch, over adRows
					// itself; later batches only need notifyDataSetChanged.
					if (this.activity.adapter == null) {
						this.activity.adapter = new ExchangeAdapter(MoreAdActivity.appContext, this.activity.adRows);
						this.activity.listView.setAdapter(this.activity.adapter);
						this.activity.listView.setVisibility(View.VISIBLE);
						// With fewer than two rows the footer is hidden and removed from the list.
						if (this.activity.adapter.getCount() < 2) {
							this.activity.footerView.setVisibility(View.GONE);
							if (this.activity.footerView != null) {
								this.activity.listView.removeFooterView(this.activity.footerView);
							}
						}
					} else {
						this.activity.adapter.notifyDataSetChanged();
					}

					(new ExposureReporter(this, received)).start();
				} else {
					Toast.makeText(MoreAdActivity.appContext, "请求数据失败", Toast.LENGTH_LONG).show();
					this.activity.page = -1;
					this.activity.footerText.setText("已到达末尾");
					this.activity.footerProgress.setVisibility(View.GONE);
				}

				// The main progress bar is hidden whichever branch ran.
				this.activity.progressBar.setVisibility(View.GONE);
				break;
			case 3:
				ImageLoader.startLoading(this.activity.animaImage);
				// Row fields: 7 is the image, 8 and 0 are queued; the third queued entry triggers
				// flushPendingAds.
				this.activity.loadImage(((String[]) this.activity.adItems.get(this.activity.currentIndex))[7], this.activity.animaImage, true);
				String[] shown = new String[]{((String[]) this.activity.adItems.get(this.activity.currentIndex))[8],
						((String[]) this.activity.adItems.get(this.activity.currentIndex))[0]};
				// pendingAds is static, so entries queued by earlier activity instances count
				// toward the flush threshold.
				MoreAdActivity.pendingAds.add(shown);
				if (MoreAdActivity.pendingAds.size() > 2) {
					this.activity.flushPendingAds();
				}

				// The image slides up 50 pixels over 500 ms while it fades in over 300 ms;
				// AnimationSet(true) gives both animations one interpolator.
				TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
				translate.setDuration(500L);
				AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
				fade.setDuration(300L);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(translate);
				set.addAnimation(fade);
				this.activity.animaImage.startAnimation(set);
				break;
			case 4:
				if (this.activity.adItems == null) {
					return;
				}

				// With more than one item the rotation thread starts, but only while the static
				// rotationThread is null, so a repeated message 4 does not start a second thread.
				// Exactly one item shows its image directly without rotation. No items hides both
				// views.
				if (this.activity.adItems.size() > 1) {
					this.activity.backLayout.setVisibility(View.VISIBLE);
					this.activity.animaImage.setVisibility(View.VISIBLE);
					if (MoreAdActivity.rotationThread == null) {
						MoreAdActivity.rotationThread = new Thread(this.activity.rotationRunnable);
						MoreAdActivity.rotationThread.start();
					}
				} else if (this.activity.adItems.size() > 0) {
					this.activity.backLayout.setVisibility(View.VISIBLE);
					this.activity.animaImage.setVisibility(View.VISIBLE);
					this.activity.loadImage(((String[]) this.activity.adItems.get(this.activity.currentIndex))[7], this.activity.animaImage, true);
				} else {
					this.activity.animaImage.setVisibility(View.GONE);
					this.activity.backLayout.setVisibility(View.GONE);
				}
		}

	}
}
