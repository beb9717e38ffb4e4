/*
 * Handler that adds the window's decor view to the window manager on message 1 and removes it on
 * message 2, using the layout parameters given at construction. Other message codes are ignored.
 */
package com.solretix.android.offers.webView;

import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

final class WindowHandler extends Handler {
	
	final WindowManager windowManager;
	final Window window;
	final WindowManager.LayoutParams layoutParams;

	WindowHandler(WindowManager wm, Window aWindow, WindowManager.LayoutParams lp) {
        windowManager = wm;
        window = aWindow;
        layoutParams = lp;
    }

	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
    	switch (msg.what) {
        case (1):
            windowManager.addView(window.getDecorView(), layoutParams);
            break;
            
        case (2):
        	// Removal errors, such as a view that is not attached, are swallowed, so a repeated
        	// remove message does nothing.
        	try{
        		windowManager.removeView(window.getDecorView());
        	}catch(Exception e){}
            break;
        }
    }
}
