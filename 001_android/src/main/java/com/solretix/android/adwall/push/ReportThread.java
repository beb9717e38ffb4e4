package com.solretix.android.adwall.push;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.RequestBuilder;

class ReportThread extends Thread {
	final PackageAddedReceiver receiver;
	
    ReportThread(PackageAddedReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
    	if(AppPrefs.isNetworkAvailable(receiver.service.context)){
    		String packages =AppPrefs.getReportData(receiver.service.context);
    		if(packages.length()>0){
    			packages = packages.substring(0,packages.length() - 1);
                String checkPackName = RequestBuilder.buildQueryString(receiver.service.context);
                receiver.service.sendAsync(receiver.service.context, "http://www.adserver.example/adreq/pn.action" + checkPackName , packages); 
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
