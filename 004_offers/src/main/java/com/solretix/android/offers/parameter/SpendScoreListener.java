/*
 * Reports a points spend: success with the amount, or failure with a reason.
 */
package com.solretix.android.offers.parameter;

public interface SpendScoreListener {
	
	 void ConsumptionSuccess(int ConsumptionPoints); 
	 void ConsumptionLose(String reason);
	 
}
