/*
 * Turns a message carrying a serialized OfferInfo under the key "sendAim" into an action on the
 * offer's description string. msg.what picks the action: 1 loads the string in an in-app web
 * dialog, falling back to the stock browser activity if that throws; 3 dials it; 4 sends an SMS; 5
 * emails; 6 shows a map; 7 plays fullscreen video. It reads and writes OfferButtonHelper's static
 * dialog, context, progressDialog and smsText, so OfferButtonHelper.context must be set before any
 * message arrives.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.adwall.util.ActionHelper;
import com.solretix.android.offers.webView.FullscreenVideoLauncher;

final class AdActionHandler extends Handler {
  @Override
  public void handleMessage(final Message msg) {
    // Any dialog left open from an earlier message is closed before the new action runs.
    if (OfferButtonHelper.dialog != null) {
      OfferButtonHelper.dialog.dismiss();
    }

    final Bundle bundle = msg.getData();
    final OfferInfo adItem = (OfferInfo) bundle.getSerializable("sendAim");
    String aim = adItem.getDescription();
    switch (msg.what) {
      case 1:
        try {
          // If the shared context is not an Activity, the cast throws and control goes to the
          // browser fallback in the catch block.
          final Activity activity = (Activity) OfferButtonHelper.context;
          final PackageInstallReceiver pir = new PackageInstallReceiver(
              activity);
          final OfferWebDialog webDialog = new OfferWebDialog(activity, pir.handler,
              adItem);
          // The created dialog is kept in OfferButtonHelper.progressDialog so other handlers can
          // dismiss it later.
          OfferButtonHelper.progressDialog = webDialog.createDialog();
          OfferButtonHelper.progressDialog.show();
          webDialog.loadUrl(aim);
        } catch (final Exception e) {
          final Intent it = new Intent();
          it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          it.setAction("android.intent.action.VIEW");
          it.setData(Uri.parse(aim));
          it.setClassName("com.android.browser",
              "com.android.browser.BrowserActivity");
          OfferButtonHelper.context.startActivity(it);
        }
        break;
      case 3:
        ActionHelper.dialPhone(OfferButtonHelper.context, aim);
        break;
      case 4:
        // For SMS the target may be "number#text". For example "555#hello" sends "hello" to 555.
        // Without a '#', the whole string is the number and the text stays empty. smsText is reset
        // first so text from an earlier message is never reused.
        String[] parts = aim.split("#");
        OfferButtonHelper.smsText = "";
        if (parts.length > 1) {
          aim = parts[0];
          OfferButtonHelper.smsText = parts[1];
        }
        ActionHelper.sendSms(OfferButtonHelper.context,
            OfferButtonHelper.smsText, aim);
        break;
      case 5:
        ActionHelper.sendEmail(OfferButtonHelper.context, aim);
        break;
      case 6:
        ActionHelper.showMap(OfferButtonHelper.context, aim);
        break;
      case 7:
        FullscreenVideoLauncher.show(OfferButtonHelper.context, aim);
      default:
        break;
    }
  }

}
