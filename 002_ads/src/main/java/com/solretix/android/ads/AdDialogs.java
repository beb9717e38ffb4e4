/*
 * Builds ad dialogs and keeps the last context, the first non-null handler, the current view,
 * bitmap and shown dialog in static fields shared across calls. createDialog returns an unshown
 * dialog built from ViewFactory's ad view, while showAdDialog chooses a view by URL suffix, shows
 * it and returns it.
 */
package com.solretix.android.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.solretix.android.adwall.util.ViewFactory;

public class AdDialogs{
	static Handler handler;
	static Context context;
	public static AlertDialog dialog;
	
	static View view = null;
	static Bitmap bitmap = null;	
	
	public static Dialog createDialog(Context context,Handler handler,Bitmap bitmap){
		AdDialogs.context = context;
		// The static handler is set only while still null, so later handlers are not stored,
		// though the local one still reaches ViewFactory.
		if(AdDialogs.handler==null)
			AdDialogs.handler = handler;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.stat_notify_sync);
		builder.setTitle("乐点广告");
		View view = ViewFactory.createAdView(context,handler,bitmap);
		if(view!=null)
			builder.setView(view);
		return builder.create();
	}
	
	/**
	 * 创建对话框
	 */
	public static Dialog showAdDialog(Context context,Handler handler,byte[] imageBytes,String url){
		AdDialogs.context = context;
		if(AdDialogs.handler==null)
			AdDialogs.handler = handler;
		// Suffix test after lowercasing and trimming, e.g. "x.GIF " gets the GIF view; a null url
		// throws here.
		if(url.toLowerCase().trim().endsWith("gif")){
			view = ViewFactory.createGifView(context,imageBytes);
		}else{
			bitmap=BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			view = ViewFactory.createImageView(context,bitmap);
		}
		// Clicking the image runs the close listener.
		view.setOnClickListener(new CloseClickListener());
  	    dialog = new AlertDialog.Builder(context).create();
  	    dialog.setOnDismissListener(new MediaDismissListener(url));
  	    dialog.getWindow().setBackgroundDrawable(null);
  	    dialog.show();
  	    // Content is replaced after show(), because AlertDialog installs its own layout when first
  	    // shown and would overwrite a view set earlier.
  	    dialog.getWindow().setContentView(view);
  	    return dialog;
	}
}
