/*
 * Runs off the UI thread, checks whether MyService is among the running services by comparing
 * class names, and starts it through the shared application context when no match is found.
 */
package com.solretix.android.banner.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.adwall.push.MyService;

import java.util.Iterator;
import java.util.List;

class ServiceStarterThread extends Thread {
    final AdView adView;

    ServiceStarterThread(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        ActivityManager activityManager = (ActivityManager) AdView.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, so an instance further down the list is
        // missed and a start is requested anyway.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        boolean serviceAlive = false;
        Iterator<ActivityManager.RunningServiceInfo> iterator = serviceList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
            if (runningServiceInfo.service.getClassName().equals("com.solretix.android.adwall.push.MyService")) {
                serviceAlive = true;
                break;
            }
        }
        if (!serviceAlive) {
            Intent intent = new Intent(AdView.appContext, MyService.class);
            AdView.appContext.startService(intent);
        }
    }
}
