/*
 * Handles package-added broadcasts for the receiver AdView registers: it strips the scheme from
 * the data string and, if AdView.downloadedApps has the package, starts an InstallReportThread
 * and, while AdView.adEnabled holds, launches the app through AppLauncher.
 */
package com.solretix.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.wall.AppLauncher;

public class ReciveInstallPackage extends BroadcastReceiver {

    String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            packageName = intent.getDataString();
            // Keeps the text after the first colon, e.g. "package:a.b" becomes "a.b"; with no
            // colon at index above 0, the string is used unchanged.
            int index = packageName.indexOf(":");
            if (index > 0) {
                packageName = packageName.substring(index + 1);
            }

            if (AdView.downloadedApps.containsKey(packageName)) {

                new InstallReportThread(this, context).start();

                if (AdView.adEnabled) {
                    AppLauncher.launchApp(context, packageName);

                }
            }
        }
    }

}
