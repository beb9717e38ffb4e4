/*
 * Callback pair notified when an entrance should be shown or hidden.
 */
package com.solretix.android.offers.parameter;

public interface ShowEntranceListener {
	
	 void Entrancedisplay(); 
	 void EntranceHide();
}
