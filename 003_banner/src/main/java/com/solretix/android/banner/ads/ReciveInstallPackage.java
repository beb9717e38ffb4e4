/*
 * Receives package-install broadcasts, and when the installed package is one downloaded through a
 * banner ad it starts InstallThread and, if the server flag allows, launches that app.
 */
package com.solretix.android.banner.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.wall.AppLauncher;

public class ReciveInstallPackage extends BroadcastReceiver{
	String packageName;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("android.intent.action.PACKAGE_ADDED")){
			// The data string has the form "package:com.x", so the text after the colon is the
			// package name "com.x".
			packageName = intent.getDataString();
			int i = packageName.indexOf(":");
			if(i>0){
				packageName = packageName.substring(i+1);
			}
			if(AdView.downloadingApps.containsKey(packageName)){
				// 安装的是通过广告下载的应用
				new InstallThread(this, context).start();
				// Launching depends on serverFlag, which the last postToServer reply set.
				if(AdView.serverFlag){
					AppLauncher.launchApp(context, packageName);
				}

			}
		}
	}

}
