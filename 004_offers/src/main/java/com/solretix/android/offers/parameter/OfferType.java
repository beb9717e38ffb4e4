/*
 * Single offer kind carrying a fixed integer code read through getValue.
 */
package com.solretix.android.offers.parameter;

public enum OfferType {
	OFFER (7);

	private final int value;
	public int getValue(){
		return value;	
	}
	private OfferType(int i)
	{
		this.value = i;	
	}
}
