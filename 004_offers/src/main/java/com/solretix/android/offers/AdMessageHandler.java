package com.solretix.android.offers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers SDK events to the app listeners. what 0 hides and 1 shows the entrance, which needs
 * entranceListener set. 3 and 4 report a spend result.
 */
final class AdMessageHandler extends Handler
{
  AdMessageHandler()
  {
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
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
        Bundle localBundle1 = paramMessage.getData();
        int i = localBundle1.getInt("spendScore");
        AdManager.scoreListener.ConsumptionSuccess(i);
      }
      // The score listener is cleared after either result, so each listener receives at most one
      // callback.
      AdManager.scoreListener = null;
      break;
    case 4:
      if (AdManager.scoreListener != null)
      {
        Bundle localBundle2 = paramMessage.getData();
        String str2 = localBundle2.getString("error");
        AdManager.scoreListener.ConsumptionLose(str2);
      }
      AdManager.scoreListener = null;
      break;
    default:
      break;
    }
  }
}
