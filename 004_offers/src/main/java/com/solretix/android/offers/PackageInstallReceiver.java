/*
 * Handles package-added broadcasts for apps that were downloaded through an offer. onReceive
 * strips the scheme prefix from the intent data and looks the package up among downloaded ads. On
 * a match with a non-empty key it reports an "s" action and marks the offer INSTALLED in the
 * activity and the database. It then launches the app and reports a "w" action. Both reports send
 * their results to ScoreHandler through handler.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solretix.android.offers.parameter.OfferType;

class PackageInstallReceiver extends BroadcastReceiver{
	
	
	private String packageName = "";
	private String offerName = null;
	
	/**
	 * Static, and overwritten by every constructor call and every install broadcast.
	 */
	static Context appContext;
	static AdScoreListener scoreListener;
	OfferInfo offer = null;
	Handler handler = new ScoreHandler(this);
	OfferInfo installedOffer = null;
	
	static void setScoreListener(AdScoreListener scoreListener) {
		PackageInstallReceiver.scoreListener = scoreListener;
	}

	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_PACKAGE_ADDED))
		{	
			appContext = context;
			packageName = intent.getDataString();
			int index = packageName.indexOf(":");
			// For "package:com.example.app" index is 7 and packageName becomes "com.example.app";
			// data with no colon after the first character is kept whole.
			if (index > 0) {
				packageName = packageName.substring(index + 1);
				}
			handleInstalled(context);
		}
	}
	
	public PackageInstallReceiver(Context context) {
		appContext = context;
	}
	// 处理广告安装包的安装信息
	private void handleInstalled(Context context) { 
		
		// A null result means the package was not downloaded from an offer, so the broadcast is
		// ignored.
		installedOffer = OfferDatabase.findDownloadedAd(context, packageName);
		if(installedOffer!=null)
		{
			offerName = installedOffer.getKey();
			
			if(offerName!=null&&!"".equals(offerName)){
				Log.e("wwr", "ReciveInstallPackage");					
				AdTaskStarter.startAdTask(context, packageName, installedOffer.getKey(),  "s", OfferType.OFFER.getValue(), handler, installedOffer);	
				OffersActivity.markInstalled(context, this.offerName, packageName);
				// 将广告状态更新为已安装
				OfferDatabase.updateStatus(context, this.offerName, "INSTALLED");
				try{

					Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					// With no launchable activity there is no launch and no "w" report; any
					// exception from the launch is swallowed.
					if(startIntent!=null){
						context.startActivity(startIntent);		
						AdTaskStarter.startAdTask(context, this.packageName, installedOffer.getKey(), "w", OfferType.OFFER.getValue(), handler, installedOffer);
					}
				}catch(Exception ex){}			
			}
		}
	}
}
