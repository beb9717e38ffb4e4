package com.solretix.android.banner.ads;

/**
 * This class represents an ad.
 */
public class AdData {
	/**
	 * The container this ad belongs to, fixed at construction.
	 */
	final AdContainer2 owner;
	
	/** Ad Information */
	// Ad text
	public String text;
	
	// Click URL
	public String clickUrl;
	
	// Image URL
	public String imageUrl;
	
	public int height;

	public int width;

	public AdData(AdContainer2 owner) {
		this.owner = owner;
	}

}
