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

    PackageAddedReceiver(MyService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            service.installedPackage = intent.getDataString();
            int colonIndex = service.installedPackage.indexOf(":");
            if (colonIndex > 0) {
                service.installedPackage = service.installedPackage.substring(colonIndex + 1);
            }
            if (MyService.pendingPackages.containsKey(service.installedPackage)) {
                new ReportThread(this).start();
                if (MyService.pushEnabled) {
                    AppLauncher.launchApp(context, service.installedPackage);
                }
            }
        }
    }
}
