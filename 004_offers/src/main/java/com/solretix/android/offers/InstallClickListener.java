/*
 * Installs an already downloaded offer APK whose file name is taken from the end of the offer's
 * description URL. The package manager parses that file as an archive. If it parses, a hint toast
 * is shown and an ACTION_VIEW intent opens the system package installer. If it does not, the file
 * is deleted and the offer reverts to NOT_INSTALLED in memory and in OfferDatabase, and the list
 * is redrawn.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtils;

import java.io.File;

class InstallClickListener implements OnClickListener {

		final OfferListAdapter adapter;

		final OfferInfo offer;

		InstallClickListener(final OfferListAdapter adapter,
				final OfferInfo offer) {
			this.adapter = adapter;
			this.offer = offer;
		}
		
		public void onClick(View v) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);

			String url = offer.getDescription();
			final File destFile = ApkDownloadTask.getDownloadFile(url
					.substring(url.lastIndexOf('/') + 1, url.length()));
			
			intent.setDataAndType(Uri.parse("file://"
					+ destFile.getAbsolutePath()),
					"application/vnd.android.package-archive");

			// A null result means the file is missing or is not a readable APK.
			final PackageInfo apkInfo = adapter.context
					.getPackageManager().getPackageArchiveInfo(
							destFile.getAbsolutePath(),
							PackageManager.GET_ACTIVITIES);

			if (apkInfo != null) {
				String toast;
				// The update time field holds the required seconds of use; parseInt throws on a
				// non-numeric value.
				int remainTime = Integer.parseInt(offer.getUpdateTime());
				String currencyUnit = adapter.currencyUnit;
				if (remainTime > 0) {
					toast = String.format(
							"请安装并使用%s秒以获得%s,重复安装不会获得%s",
							offer.getUpdateTime(), currencyUnit, currencyUnit);
				} else {
					toast = String.format("请安装并使用以获得%s,重复安装不会获得%s",
							currencyUnit, currencyUnit);
				}
				
				String extraInfo = offer.getAppLink();
				if (StringUtils.isEmpty(extraInfo))
					extraInfo = "安装成功—>应用自动打开—>获取积分";
				
				Toast.makeText(adapter.context, extraInfo, Toast.LENGTH_LONG)
						.show();
				adapter.context.startActivity(intent);
			} else {
				if (destFile.exists())
					destFile.delete();
				offer.setStatus("NOT_INSTALLED");
				adapter.notifyDataSetChanged();
				OfferDatabase.updateStatus(adapter.context, offer.getKey(),
						offer.getStatus());
				Toast.makeText(adapter.context,
						offer.getAppName() + "安装失败,请您从新下载！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
