package com.solretix.android.adwall.push;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;

import java.util.Calendar;

class AdLoopThread extends Thread {
    final MyService service;

        AdLoopThread(MyService service) {
            this.service = service;
        }

        public void run() {
            for(;;) {
            	int pushinterval = AppPrefs.getInt(service.context, "push", "nextadtime");
            	AdLog.debug("push_debug", "time is "+pushinterval);
             	long lasttime;
            	if(service.firstRun){
            		lasttime = AppPrefs.getLong(service.context, "push", "lasttime");
            		AdLog.debug("push_debug", "lasttime is "+lasttime);
    		    	if(service.isIntervalElapsed(lasttime, pushinterval)){
    		    		try {
    						Thread.sleep(10000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    						return;
    					}
    		    		PushNotifier.getInstance(service.context).fetchAd();
 			    		pushinterval = AppPrefs.getInt(service.context, "push", "nextadtime");
    		    	}
            		service.firstRun = false;
            	}else{
            		PushNotifier.getInstance(service.context).fetchAd();	
    		    	long nowInMillis = Calendar.getInstance().getTimeInMillis();
    		    	AppPrefs.putLong(service.context, "push", "lasttime", nowInMillis);
            	}
                try {
                    if (pushinterval > 0) {
                        sleep(60 * 1000 * pushinterval);
                    } else {
                        sleep(1000 * 60);
                    }
                } 
                catch (InterruptedException ie) {
                    ie.printStackTrace();
                    return;
                }
            }
        }
}
