/*
 * Holds one list row's four child views so that ExchangeAdapter.getView can reuse a recycled row
 * without calling findViewById again.
 */
package com.solretix.android.wall;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	ImageView bannerImage;
	TextView titleView;
	TextView descriptionView;
	final ExchangeAdapter adapter;

	ViewHolder(ExchangeAdapter adapter) {
		this.adapter = adapter;
	}
}
