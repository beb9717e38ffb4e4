/*
 * Holds one image load: the source URL, a weak reference to the target view so the request does
 * not keep that view alive, the drawable once set, and flags for its progress.
 */
package com.solretix.android.adwall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class ImageRequest {
  public int status = 0;
  public boolean loaded;
  public final WeakReference viewRef;
  public final String url;
  public Drawable drawable;
  public Context context;

  public ImageRequest(String url, View view, Context context, boolean loaded) {
    this.url = url;
    this.viewRef = new WeakReference(view);
    this.drawable = null;
    this.context = context;
    this.loaded = loaded;
  }
}
