/*
 * List adapter that shows ad rows, each a String array, either as a full-width banner or as an
 * icon with a title and a description. The constructor looks up the layout and view ids by name in
 * the host app's resources. getView reuses rows through a ViewHolder stored as the view's tag.
 * Images come from a cache file named after the URL when one can be decoded; otherwise a default
 * drawable is shown and an ImageLoader task is started. The adapter keeps the list it was given,
 * so rows later added to that list appear after notifyDataSetChanged.
 */
package com.solretix.android.wall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.ImageLoader;
import com.solretix.android.adwall.util.ImageRequest;

import java.io.File;
import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private Context context;
	private int iconId0;
	private int iconId1;
	private int contentId;
	private int nameId;
	private int layoutId;
	private String packageName;
	private Resources resources;

	public ExchangeAdapter(Context context, ArrayList items) {
		if (this.items != null) {
			this.items.clear();
		}
		this.inflater = LayoutInflater.from(context);
		this.packageName = context.getPackageName();
		this.resources = context.getResources();
		// getIdentifier returns 0 for a name it cannot find, so each of these resources must exist
		// in the host app for inflation and the findViewById calls to work.
		this.iconId0 = this.resources.getIdentifier("exchange_appIcon0", "id", this.packageName);
		this.iconId1 = this.resources.getIdentifier("exchange_appIcon1", "id", this.packageName);
		this.nameId = this.resources.getIdentifier("exchange_name0", "id", this.packageName);
		this.contentId = this.resources.getIdentifier("exchange_content0", "id", this.packageName);
		this.layoutId = this.resources.getIdentifier("solretix_sliding_list_item", "layout", this.packageName);
		this.context = context;
		this.items = items;
		// items must be non-null here because size() is called on it.
		AdLog.log("WallDebug", "arraylist size() is " + this.items.size());
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * getItem returns the position itself, not the row array.
	 */
	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(this.layoutId, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(this.iconId0);
			holder.bannerImage = (ImageView) convertView.findViewById(this.iconId1);
			holder.titleView = (TextView) convertView.findViewById(this.nameId);
			holder.descriptionView = (TextView) convertView.findViewById(this.contentId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Field 4 selects the row style. "2" shows only the banner image; any other value, null
		// included, shows the icon, the title from field 5 and the description from field 6. Both
		// styles take their image URL from field 7.
		String type = ((String[]) this.items.get(position))[4];
		AdLog.trace("WallDebug", "type = " + type + " , position = " + position);
		if ("2".equals(type)) {
			// Each branch sets the visibility of all four views because a recycled row may still
			// carry the other style's visibility.
			holder.icon.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.descriptionView.setVisibility(View.GONE);
			holder.bannerImage.setVisibility(View.VISIBLE);
			ImageLoader.startLoading(holder.bannerImage);
			this.loadImage(((String[]) this.items.get(position))[7], holder.bannerImage, true, position);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.bannerImage.setVisibility(View.GONE);
			holder.titleView.setText(((String[]) this.items.get(position))[5]);
			holder.descriptionView.setText(((String[]) this.items.get(position))[6]);
			ImageLoader.startLoading(holder.icon);
			this.loadImage(((String[]) this.items.get(position))[7], holder.icon, false, position);
		}

		return convertView;
	}

	// Uses the cached ".solreTix" file when present, otherwise shows a placeholder and downloads the image.
	private void loadImage(String url, ImageView imageView, boolean isBanner, int position) {
		Bitmap bitmap = null;
		// An empty URL or the literal text null gets only the default drawable, and no download is
		// started.
		if (!"".equals(url) && !"null".equals(url)) {
			// Cache name example: a URL ending in /img/pic.png gives pic.png, the dot at index 3
			// cuts it to pic, and the file is pic.solreTix. A name that starts with a dot is kept
			// whole because only an index above 0 cuts it.
			String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
			int dotIndex = fileName.indexOf(".");
			fileName = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
			fileName = fileName + ".solreTix";
			File file = AppPrefs.getCacheFile(fileName);
			if ((new File(file.getAbsolutePath())).exists()) {
				try {
					bitmap = BitmapFactory.decodeFile(AppPrefs.getCacheFile(fileName).getAbsolutePath());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			if (bitmap == null) {
				if (isBanner) {
					imageView.setImageDrawable(ImageLoader.getDefaultBanner(this.context));
				} else {
					imageView.setImageDrawable(ImageLoader.getDefaultIcon(this.context));
				}

				(new ImageLoader()).execute(new ImageRequest[]{new ImageRequest(url, imageView, imageView.getContext(), isBanner)});
			} else {
				imageView.setImageBitmap(bitmap);
				// finishLoading pairs with the startLoading call that getView makes before
				// loadImage.
				ImageLoader.finishLoading(imageView);
			}
		} else if (isBanner) {
			imageView.setImageDrawable(ImageLoader.getDefaultBanner(this.context));
		} else {
			imageView.setImageDrawable(ImageLoader.getDefaultIcon(this.context));
		}

	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
