/*
 * Starts a background update check only when the network is connected; the handler is shared
 * statically.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

public class SolretixUtil {

	 static Handler handler = new UpdateDialogHandler();
	
	
	 public static void checkUpdate(Context c) 
	 {	
		 if (DeviceInfoHelper.isNetworkConnected(c)) 
		 {
				new UpdateCheckThread (c).start(); 
		 }
	 }
}
