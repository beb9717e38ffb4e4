package com.solretix.android.adwall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.wall.AppLauncher;

/**
 * Catch added packages and update anything we were waiting for
 */
class PackageAddedReceiver extends BroadcastReceiver {
    final MyService service;

    PackageAddedReceiver(MyService srvc) {
        this.service = srvc;
    }

    public void onReceive(Context ctxt, Intent i) {
        String action = i.getAction();
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            service.installedPackage = i.getDataString();
            int idx = service.installedPackage.indexOf(":");
            if (idx > 0) {
                service.installedPackage = service.installedPackage.substring(idx + 1);
            }
            if (MyService.pendingPackages.containsKey(service.installedPackage)) {
                new ReportThread(this).start();
                if (MyService.pushEnabled) {
                    AppLauncher.launchApp(ctxt, service.installedPackage);
                }
            }
        }
    }
}
