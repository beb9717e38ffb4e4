/*
 * Returns the location string saved in preferences, or an empty string on an emulator or when the
 * saved value is blank; the static field keeps the last value read.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.StringUtils;

public class LocationHelper2 {
	
	static String location;

	public static String getLocation(Context ctx){
		if(DeviceInfoHelper.isRunningOnEmulator(ctx)){
			return location = "";
		}
		location = DeviceInfoHelper.getPreferenceString(ctx,"location","locationdataNew");
		if(StringUtils.isBlank(location)){
			return "";
		}
		return location;
	}
	
}
