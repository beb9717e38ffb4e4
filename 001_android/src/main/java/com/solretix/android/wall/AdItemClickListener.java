/*
 * The listener reads one String[] row of activity.adItems at currentIndex. Index 0 is the id, 1
 * the numeric click type, 3 the click content, 4 the style type, 5 the title, 6 the text, 7 the
 * picture URL, 8 a code and 9 the description. Each click inflates a new dialog layout and holder,
 * fills its picture, and sets up the confirm button from the click type. It then branches on
 * network type. Its confirm and cancel handlers get this listener, so they reach the same activity
 * state.
 */
package com.solretix.android.wall;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.ImageLoader;

/**
 * Opens the ad at adItems[currentIndex]. On wifi it acts on the ad at once; otherwise it shows a
 * confirm dialog first.
 */
class AdItemClickListener implements View.OnClickListener {
	final MoreAdActivity activity;

	AdItemClickListener(final MoreAdActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		AdLog.log("xhc", "piction is" + activity.currentIndex + "listpic is"
				+ activity.adItems.size());
		activity.flushPendingAds();
		// The activity is registered as the dismiss listener on every click, so it learns when the
		// dialog closes.
		activity.detailDialog.setOnDismissListener(activity);
		// The layout is inflated fresh each time with no parent, so views from an earlier dialog
		// are never reused.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				MoreAdActivity.appContext).inflate(activity.dialogLayoutId,
				null);
		activity.selectedItem = new AdDetailViewHolder(activity);
		activity.selectedItem.pictureView = (ImageView) layout.findViewById(activity.dialogImageId);
		activity.selectedItem.titleView = (TextView) layout
				.findViewById(activity.dialogAppNameId);
		activity.selectedItem.contentView = (TextView) layout
				.findViewById(activity.dialogAbstractId);
		activity.selectedItem.contentView.setFocusableInTouchMode(true);
		activity.selectedItem.descView = (TextView) layout
				.findViewById(activity.dialogDetailId);
		activity.selectedItem.confirmButton = (Button) layout
				.findViewById(activity.dialogDownloadId);
		// Integer.parseInt throws NumberFormatException if element 1 is not a plain integer.
		// handleClickType gets the confirm button before the dialog is shown, so it can set the
		// button up for that type.
		int actionType = Integer.parseInt(((String[]) activity.adItems.get(activity.currentIndex))[1]);
		activity.handleClickType(actionType, activity.selectedItem.confirmButton);
		activity.selectedItem.cancelButton = (Button) layout
				.findViewById(activity.dialogCancelId);
		layout.setTag(activity.selectedItem);
		String itemPicUrl = ((String[]) activity.adItems
				.get(activity.currentIndex))[7];
		String styleTypeId = ((String[]) activity.adItems
				.get(activity.currentIndex))[4];
		// Style types "2" and "3" show the default icon and never load the URL in element 7. Any
		// other value, null included, loads that URL.
		if (("2".equals(styleTypeId)) || ("3".equals(styleTypeId)))
			activity.selectedItem.pictureView.setImageDrawable(ImageLoader
					.getDefaultIcon(MoreAdActivity.appContext));
		else {
			activity.loadImage(itemPicUrl, activity.selectedItem.pictureView, false);
		}
		// On wifi, no dialog is shown and dialogShowing stays false. A statistic of kind 1 is sent
		// and the click is handled at once. On any other network, the dialog is shown and a kind 2
		// statistic follows.
		if ("wifi".equalsIgnoreCase(AppPrefs
				.getNetworkType(MoreAdActivity.appContext))) {
			activity.sendStatAsync(MoreAdActivity.appContext,
					((String[]) activity.adItems.get(activity.currentIndex))[8],
					((String[]) activity.adItems.get(activity.currentIndex))[0], 1);
			activity.handleClick(
					Integer.parseInt(((String[]) activity.adItems
							.get(activity.currentIndex))[1]),
					((String[]) activity.adItems.get(activity.currentIndex))[3],
					((String[]) activity.adItems.get(activity.currentIndex))[0],
					((String[]) activity.adItems.get(activity.currentIndex))[5],
					activity.selectedItem.confirmButton);
		} else {
			// This stops AdRotationTask from changing currentIndex while the dialog reads from that
			// row.
			activity.dialogShowing = true;
			activity.selectedItem.titleView
					.setText(((String[]) activity.adItems
							.get(activity.currentIndex))[5]);
			activity.selectedItem.contentView
					.setText(((String[]) activity.adItems
							.get(activity.currentIndex))[6]);

			String desc = ((String[]) activity.adItems.get(activity.currentIndex))[9];
			activity.selectedItem.descView.setText(desc);
			activity.selectedItem.confirmButton
					.setOnClickListener(new ActionClickListener(this));
			activity.selectedItem.cancelButton
					.setOnClickListener(new DismissClickListener(this));
			// The window is dimmed to half alpha while the dialog is shown.
			activity.setWindowAlpha(0.5F);
			Display display = ((Activity) MoreAdActivity.appContext)
					.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			boolean isVertical = false;
			// The dialog width is the shorter screen side minus 30, so 480x800 gives 450.
			if (height > width) {
				isVertical = true;
			}
			LinearLayout.LayoutParams params = null;
			if (isVertical == true) {
				params = new LinearLayout.LayoutParams(width - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				params = new LinearLayout.LayoutParams(height - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// The computed layout params fix the dialog's width, and its height wraps its content.
			activity.detailDialog.setContentView(layout, params);
			activity.detailDialog.show();
			activity.sendStatAsync(MoreAdActivity.appContext,
					((String[]) activity.adItems.get(activity.currentIndex))[8],
					((String[]) activity.adItems.get(activity.currentIndex))[0], 2);
		}
	}
}
