/*
 * Loads images for views on an AsyncTask worker and applies them on the main thread. A static
 * table maps each view's hash code to the task that last claimed it: loadImages claims views and
 * downloads and decodes their bytes, and applyResults shows a drawable only while this task still
 * owns the view, recycling it otherwise. Views left without an image get a shared icon or
 * full-size placeholder, which recycleViewImage never recycles.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.AssetImages;

import java.util.Hashtable;

class ImageLoadTask extends AsyncTask {
	private static Drawable iconDrawable = null;

	private static Drawable defaultDrawable = null;

	/**
	 * Maps a view hash code to its owning task; a later task for the same view overwrites the
	 * entry, so the earlier task's result is recycled instead of shown.
	 */
	private static Hashtable pendingTasks = new Hashtable();

	private ImageRequest[] requests;

	/**
	 * Loads the placeholder from assets on first use and again whenever its bitmap has been
	 * recycled.
	 */
	public static Drawable getIconDrawable(Context context) {
		if (iconDrawable == null) {
			context.getPackageName();
			iconDrawable = AssetImages.loadDrawable(context,
					"solretix_offers_icon.png");
		} else if (((BitmapDrawable) iconDrawable).getBitmap().isRecycled()) {
			iconDrawable = AssetImages.loadDrawable(context,
					"solretix_offers_icon.png");
		}
		return iconDrawable;
	}

	public static Drawable getDefaultDrawable(Context context) {
		if (defaultDrawable == null) {
			defaultDrawable = AssetImages.loadDrawable(context,
					"solretix_default_full.png");
		} else if (((BitmapDrawable) defaultDrawable).getBitmap()
				.isRecycled()) {
			defaultDrawable = AssetImages.loadDrawable(context,
					"solretix_default_full.png");
		}
		return defaultDrawable;
	}

	/**
	 * Ownership is checked and released under the view's lock, so only the task named in the table
	 * for that view displays into it.
	 */
	protected void applyResults(ImageRequest[] results) {
		super.onPostExecute(results);
		if (results == null) {
			return;
		}
		for (ImageRequest request : results) {
			View view = (View) request.viewRef.get();
			if (view != null) {
				Object viewTask;
				synchronized (view) {
					viewTask = pendingTasks.get(request.viewHash);
					if (viewTask != null && viewTask.equals(this)) {
						pendingTasks.remove(request.viewHash);
					}
				}
				if (viewTask != null && viewTask.equals(this)) {
					recycleViewImage(view);
					if (request.drawable == null) {
						if (request.fullSize) {
							request.drawable = getDefaultDrawable(view
									.getContext());
						} else {
							request.drawable = getIconDrawable(view
									.getContext());
						}
					}
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(request.drawable);
					} else if (view instanceof TextView) {
						((TextView) view)
								.setBackgroundDrawable(request.drawable);
					}
					view.setVisibility(View.VISIBLE);
				} else {
					recycleDrawable(request.drawable);
				}
			} else {
				recycleDrawable(request.drawable);
			}
		}
	}

	/**
	 * Runs on the worker; an empty request list returns null, which applyResults ignores.
	 */
	protected ImageRequest[] loadImages(ImageRequest... requests) {
		if (requests.length == 0)
			return null;
		this.requests = requests;
		for (ImageRequest request : requests) {
			View view = (View) request.viewRef.get();
			if (view != null) {
				request.viewHash = view.hashCode();
				int i = 0;
				// wait while too many loads are pending; give up waiting after a few rounds
				try {
					// Polls every 3 s while more than 8 views are claimed. After the fifth sleep,
					// about 15 s, the whole table is cleared, which ends the wait but also drops
					// other tasks' claims.
					while (pendingTasks.size() > 8) {
						Thread.sleep(3000);
						i++;
						if (i > 4) {
							pendingTasks.clear();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (view) {
					pendingTasks.put(request.viewHash, this);
				}
				if (request.url != null && request.url.length() > 0) {
					String imageName = request.url.substring(request.url
							.lastIndexOf('/') + 1, request.url.length());
					int startIndex = imageName.indexOf(".");
					String cacheImageName = (startIndex >= 0 ? imageName.substring(0, startIndex)
							: imageName) + ".ddle";
					byte[] bytes = DeviceInfoHelper.downloadData(
							request.context, request.url, true);
					Bitmap bitmap = null;
					if (bytes != null) {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0,
								bytes.length);
					}
					// With no network the drawable stays null even if bytes decoded, and a null
					// drawable gets a placeholder in applyResults.
					if (!DeviceInfoHelper.isNetworkConnected(request.context)) {
						request.drawable = null;
					} else if (bitmap != null) {
						request.drawable = new BitmapDrawable(bitmap);
					}
				}
			}
		}

		return requests;
	}

	/**
	 * Recycles what this task decoded and releases its claims so they stop counting toward the
	 * limit of 8.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (requests != null) {
			for (ImageRequest request : requests) {
				recycleDrawable(request.drawable);
				pendingTasks.remove(request.viewHash);
			}
		}
	}

	/**
	 * Recycles the bitmap shown by the view unless it is one of the shared
	 * default drawables.
	 * 
	 * @param view
	 */
	public static boolean recycleViewImage(View view) {
		Drawable oldDrawable = null;
		if (view instanceof ImageView) {
			oldDrawable = ((ImageView) view).getDrawable();
		} else if (view instanceof TextView) {
			oldDrawable = ((TextView) view).getBackground();
		}
		// Returns true only when a non-placeholder BitmapDrawable was recycled and removed from
		// the view; anything else is left in place.
		if (oldDrawable != null && !oldDrawable.equals(iconDrawable)
				&& !oldDrawable.equals(defaultDrawable)
				&& oldDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) oldDrawable).getBitmap();
			recycleBitmap(bitmap);
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(null);
			} else if (view instanceof TextView) {
				((TextView) view).setBackgroundDrawable(null);
			}
			return true;
		} else {
			return false;
		}
	}

	public static void recycleDrawable(Drawable drawable) {
		if (drawable != null) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Releasing the claim makes a still-running task for this view recycle its result instead of
	 * showing it.
	 */
	public static void removeTask(View view) {
		pendingTasks.remove(view.hashCode());
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResults((ImageRequest[]) result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImages((ImageRequest[]) params);
	}
}
