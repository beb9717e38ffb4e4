package com.solretix.android.banner.ads;

import com.solretix.android.adwall.util.SubmitType;

class StatsReportThread extends Thread {
	final ClickHandler owner;
	StatsReportThread(ClickHandler owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if (AdView.pendingInstallList.size() > 0) {
			StringBuffer temp = new StringBuffer();
			StringBuffer temp1 = new StringBuffer();
			for (int i = 0; i < AdView.pendingInstallList.size(); i++) {
				temp.append(AdView.pendingInstallList.get(i)[0]).append(",");
				temp1.append(AdView.pendingInstallList.get(i)[1]).append(",");
			}
			AdView.pendingInstallList.clear();
			owner.adView.submitServerRequest(owner.adView.getContext(),
					temp.toString(), temp1.toString(),
					SubmitType.SHOW.getValue());
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (owner.adView.adInfo != null) {
			owner.adView.submitServerRequest(AdView.appContext,
					owner.adView.adInfo.target, owner.adView.adInfo.adKey,
					SubmitType.CLICK.getValue());
		}
	}
}
