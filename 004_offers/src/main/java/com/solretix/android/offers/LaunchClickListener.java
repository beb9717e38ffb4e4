/*
 * Opens an installed offer app through its launch intent. When that fails, it resets the offer's
 * status so the list shows the matching button. A failing start marks the offer NOT_INSTALLED.
 * With no launch intent, the offer becomes DOWNLOADED if its APK is still on disk and
 * NOT_INSTALLED otherwise. Each change is saved in OfferDatabase and shown with a toast.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.File;

class LaunchClickListener implements OnClickListener {
		
		final OfferListAdapter adapter;

		final OfferInfo offer;

		LaunchClickListener(final OfferListAdapter adapter,
				final OfferInfo offer) {
			this.adapter = adapter;
			this.offer = offer;
		}
		
		public void onClick(View v) {
			// The package manager returns null here when the package is not installed or has no
			// launcher activity.
			final Intent launchIntent = adapter.context.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
			if (launchIntent != null)	{
				try {
					adapter.context.startActivity(launchIntent);
				}
				catch(Exception e) {
					offer.setStatus("NOT_INSTALLED");
					adapter.notifyDataSetChanged();
					OfferDatabase.updateStatus(adapter.context, offer.getKey(), offer.getStatus());
					Toast.makeText(adapter.context, offer.getAppName() + "打开失败,请您从新下载并安装！", Toast.LENGTH_LONG).show();
				}
			}
			else {
				String url = offer.getDescription();
				final File destFile = ApkDownloadTask.getDownloadFile(url
						.substring(url.lastIndexOf('/') + 1, url.length()));
				// A remaining APK lets the user reinstall without downloading again.
				if (destFile.exists()) {
					offer.setStatus("DOWNLOADED");
					adapter.notifyDataSetChanged();
					OfferDatabase.updateStatus(adapter.context, offer.getKey(), offer.getStatus());
					Toast.makeText(adapter.context, offer.getAppName() + "打开失败,请您从新安装！",
							Toast.LENGTH_LONG).show();
				} else {
					offer.setStatus("NOT_INSTALLED");
					adapter.notifyDataSetChanged();
					OfferDatabase.updateStatus(adapter.context, offer.getKey(), offer.getStatus());
					Toast.makeText(adapter.context, offer.getAppName() + "打开失败,请您从新下载并安装！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
