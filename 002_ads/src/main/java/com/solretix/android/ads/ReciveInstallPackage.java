package com.solretix.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.wall.AppLauncher;

public class ReciveInstallPackage extends BroadcastReceiver {

    String packageName;

    @Override
    public void onReceive(Context context, Intent bIntent) {
        String action = bIntent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            packageName = bIntent.getDataString();
            int index = packageName.indexOf(":");
            if (index > 0) {
                packageName = packageName.substring(index + 1);
            }

            boolean flag = AdView.downloadedApps.containsKey(packageName);
            if (flag) {

                InstallReportThread irt = new InstallReportThread(this, context);
                irt.start();

                if (AdView.adEnabled) {
                    AppLauncher.launchApp(context, packageName);

                }
            }
        }
    }

}
