/*
 * Dialog click listener that ignores every click on every button.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
  NoOpClickListener() {
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
  }
}
