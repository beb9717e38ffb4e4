/*
 * While running is 1, sends the handler a message with an increasing "total" count (0, 1, 2, ...)
 * about every 200 ms.
 */
package com.solretix.android.banner.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressTicker extends Thread {
	final LoadingDialog owner;
	Handler handler;
	volatile int running;
	int count;
	ProgressTicker(LoadingDialog owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	@Override
	public void run() {
		running = 1;
		count = 0;
		while (running == 1) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("ERROR", "Thread Interrupted");
			}
			Message m = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("total", count);
			m.setData(b);
			handler.sendMessage(m);
			count++;
		}
	}
	
	/**
	 * Any value other than 1 ends the loop after the current sleep and one more message; running
	 * is volatile, so the worker thread sees the change.
	 */
	public final void setRunning(int running) {
        this.running = running;
    }
}
