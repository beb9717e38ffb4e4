/*
 * Plays a video URL in a transparent, untitled window added through the application's window
 * manager as a system-alert overlay. It builds the window and sets its layout attributes. It then
 * gives a WindowHandler holding the manager, window and attributes to the overlay view, which can
 * post messages to add or remove the window's decor view. Playback is requested right after the
 * content view is set.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class FullscreenVideoLauncher {
	
	public static void show(Context context, String url){
		WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		Window window = WindowHelper.makeWindow(context);
		window.setWindowManager(manager, null, null);
		window.requestFeature(Window.FEATURE_NO_TITLE); 
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.dimAmount = 0.0F;
		attributes.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		attributes.format = PixelFormat.RGBA_8888;
		// The window is not focusable and not touch modal, so key input stays with the app below
		// and touches outside the window pass through.
		attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                           WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
                           WindowManager.LayoutParams.FLAG_FULLSCREEN;
		attributes.x = 0;
		attributes.y = 0;
		attributes.alpha = 1.0f;
		window.setAttributes(attributes);
		WindowHandler callback = new WindowHandler(manager, window, attributes);
		// The overlay receives the attributes' height as it stands, since no explicit height is
		// set here.
		VideoOverlayView playerOverlay = new VideoOverlayView(context, callback, attributes.height);
		playerOverlay.setPlayerLayout(Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(playerOverlay);
		playerOverlay.play(url);
	}
}
