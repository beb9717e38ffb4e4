/*
 * Holds the views of one ad detail dialog. AdItemClickListener fills it and sets it as the
 * inflated dialog layout's tag.
 */
package com.solretix.android.wall;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class AdDetailViewHolder{
	ImageView pictureView;

	TextView titleView;

	TextView contentView;

	TextView descView;

	Button confirmButton;

	Button cancelButton;
	final MoreAdActivity activity;

	AdDetailViewHolder(final MoreAdActivity activity) {
		this.activity = activity;
	}
}
