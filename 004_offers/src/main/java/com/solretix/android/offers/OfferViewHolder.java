package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * offers展示界面的viewHolder
 *  
 */
class OfferViewHolder {
	
	/**
	 * current position in list
	 */
	int position = -1;

	/**
	 * icon image
	 */
	ImageView icon;

	/**
	 * name of the offer
	 */
	TextView nameView;
	
	/**
	 * score of the offer
	 */
	TextView scoreView;
	
	/**
	 * description for the offer
	 */
	TextView descriptionView;
	
	/**
	 * button for download the offer
	 */
	TextView downloadButton;
	/**
	 *button for install the offer
	 */
    TextView installButton;

	
	/**
	 * 免费下载，文字提示
	 */
	TextView freeDownloadView;
}
