/*
 * Runs ad callbacks on the main thread, since the handler is bound to the main looper. Message
 * code 0 hides the entrance and 1 shows it. Codes 3 and 4 report a points spend that succeeded or
 * failed.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdMessageHandler extends Handler
{
  AdMessageHandler()
  {
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      AdManager.entranceListener.EntranceHide();
      break;
    case 1:
      AdManager.entranceListener.Entrancedisplay();
      break;
    case 3:
      if (AdManager.scoreListener != null)
      {
        AdManager.scoreListener.ConsumptionSuccess(msg.getData().getInt("spendScore"));
      }
      // The score listener is cleared after either result, so each registered listener hears at
      // most one outcome.
      AdManager.scoreListener = null;
      break;
    case 4:
      if (AdManager.scoreListener != null)
      {
        AdManager.scoreListener.ConsumptionLose(msg.getData().getString("error"));
      }
      AdManager.scoreListener = null;
      break;
    default:
      break;
    }
  }
}
