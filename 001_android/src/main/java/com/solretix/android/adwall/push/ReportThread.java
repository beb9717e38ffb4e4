package com.solretix.android.adwall.push;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.RequestBuilder;

class ReportThread extends Thread {
	final PackageAddedReceiver receiver;
	
    ReportThread(PackageAddedReceiver rcv) {
        this.receiver = rcv;
    }

    public void run() {
    	if(AppPrefs.isNetworkAvailable(receiver.service.context)){
    		String p =AppPrefs.getReportData(receiver.service.context);
    		if(p.length()>0){
    			p = p.substring(0,p.length() - 1);
                String checkPackName = RequestBuilder.buildQueryString(receiver.service.context);
                receiver.service.sendAsync(receiver.service.context, "http://www.adserver.example/adreq/pn.action" + checkPackName , p); 
    		}
    	}
        if (MyService.pendingPackages.containsKey(receiver.service.installedPackage)) {
        	String strPath = (String) MyService.pendingPackages.get(receiver.service.installedPackage);  
    		String updateUrl = RequestBuilder.buildEventRequest(receiver.service.context, strPath, "s", receiver.service.installedPackage, AdType.PUSH.getValue()+"");
    		AdLog.debug("push_debug","---------------"+updateUrl);
            try {
				MyService.postRequest(receiver.service.context, "http://www.adserver.example/adreq/ue.action", updateUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}	
        	MyService.pendingPackages.remove(receiver.service.installedPackage);
        }
    }
}
