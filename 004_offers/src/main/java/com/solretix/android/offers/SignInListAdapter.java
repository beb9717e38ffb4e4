/*
 * Adapter for the sign-in list. Each row shows an offer's icon, name, extra text and point
 * amounts, plus a sign-in button that is disabled when the offer's timestamp falls on today. Rows
 * are inflated from an XML layout in assets and reused through a holder kept as the view's tag.
 * The constructor hands a ScoreCallback to AdManager, which forwards results to handler;
 * OfferListHandler then updates or removes offers in this adapter's list and storage. loadImage
 * serves icons from a local picture file named after the URL, and otherwise shows a default image
 * and starts an ImageLoadTask.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

import com.solretix.android.offers.util.AssetImages;
import com.solretix.android.offers.util.ButtonStyles;
import com.solretix.android.offers.util.StringUtils;

/**
 * offers列表界面的adapter适配器
 *
 */
class SignInListAdapter extends BaseAdapter {

	/**
	 * Application Context
	 */
	Context context = null;
    
	/**
	 * List<OfferInfo>
	 */
	ArrayList offers = null;

	private LayoutInflater inflater = null;
	
	/**
	 * The point unit, appended after each point amount in the row texts; it is read once in the
	 * constructor.
	 */
	private String adSuffix = null;
	
	/**
	 * the list of view holders
	 */
	private ArrayList holders = null;

	/**
	 * 列表项的背景图片
	 */
	private Drawable[] backgrounds;

	/**
	 * parser of the list item layout
	 */
	private XmlPullParser itemParser;
	
	/**
	 * the drawables for the button states
	 */
	Drawable[] scoreDrawables ={
			ButtonStyles.createStrokeDrawable(),
			ButtonStyles.createFillDrawable(),
			ButtonStyles.createStrokeDrawable()
	};

	/**
	 * score listener 
	 */
	private AdDataListener listener = new ScoreCallback(this);
	
	/**
	 * scoreListener
	 */
	static AdScoreListener scoreListener;

	/**
	 * Bound to the looper of the thread that constructs the adapter, so list and storage changes
	 * from sign-in results run there.
	 */
	Handler handler = new OfferListHandler(this);

	public SignInListAdapter(Context context, ArrayList offers) {
		this.context = context;
		this.offers = offers;
		this.inflater = LayoutInflater.from(this.context);
		adSuffix = AdManager.getPointUnit(this.context);
		holders = new ArrayList();
		
		// ScoreCallback posts each success to handler as message 1 and each failure as message 2.
		AdManager.setScoreTask(listener);
		// init the drawables
		initDrawables();
	}

	private void initDrawables() {
		// init the drawables on state
		
		Drawable normalBg = AssetImages.loadDrawable(context, "solretix_offer_list_normal.9.png");
		Drawable pressedBg = AssetImages.loadDrawable(context, "solretix_offer_list_select.9.png");
		// Pressed and selected use the same image, but each is loaded as a separate Drawable
		// object.
		Drawable selectedBg = AssetImages.loadDrawable(context, "solretix_offer_list_select.9.png");
		
        // Normal, pressed, selected: the same layout as scoreDrawables, and both go through the
        // same createStateDrawable call in getView.
        backgrounds =  new Drawable[]{
                normalBg,
                pressedBg,
                selectedBg
        };
	}

	public int getCount() {
		// A null list counts as zero rows.
		return offers == null ? 0 : offers.size();
	}

	public OfferInfo getOffer(int position) {
		return (OfferInfo) offers.get(position);
	}

	public Object getItem(int position) {
		return getOffer(position);
	}

	/**
	 * Ids are positions, so after a removal the offers that follow take new ids.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every field is rewritten on each call, because a recycled convertView still shows whichever
	 * offer it was last bound to.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		OfferInfo offer = (OfferInfo) offers.get(position);
		
		OfferViewHolder holder = null;

		// when first time to get this
		if (convertView == null) {

			// holder
			holder = new OfferViewHolder();

			//加载控件布局文件
			itemParser = AssetImages.loadXmlParser(context,"solretix_offers_activity_list_item.xml");
			// The asset parser is loaded again for each new row, and child views are found by tag,
			// so the tag strings must match those in the asset layout.
			convertView = inflater.inflate(itemParser, null);
            holder.icon = (ImageView) convertView.findViewWithTag("offer_adIcon_ImageView");
            holder.nameView = (TextView) convertView.findViewWithTag("offer_adName_TextView");
            holder.descriptionView = (TextView) convertView.findViewWithTag("offer_adDescription_TextView");
            holder.scoreView = (TextView) convertView.findViewWithTag("offer_adScore_TextView");
            holder.freeDownloadView = (TextView) convertView.findViewWithTag("offer_freeDownload_TextView");
            holder.downloadButton = (TextView) convertView.findViewWithTag("offer_adDownloadBtn");
            holder.installButton = (TextView) convertView.findViewWithTag("offer_adInstallBtn");
            holders.add(holder);
            // Kept as the tag so the else branch can reuse the views already looked up when the
            // list recycles this row.
            convertView.setTag(holder);

        }else { 
			holder = (OfferViewHolder) convertView.getTag();
		}

		// The offer's summary is passed as the icon URL; every branch of loadImage sets some
		// image, which clears the icon a recycled row had.
		loadImage(offer.getSummary(), holder.icon,false,context);

		// set the name of offer
		holder.position = position;
		holder.nameView.setText(offer.getAppName());
		
		// The banner URL field is shown as the amount in large bold orange, followed by the unit;
		// a value of 50 and a unit of points reads 50points.
		holder.scoreView.setText(Html.fromHtml("<font color=\"#fa6d09\"><big><big><b>"+offer.getBannerUrl()+"</b></big></big></font>"+adSuffix));

		holder.descriptionView.setText(offer.getExtra());
		
		// The download URL field fills %s, so a value of 20 gives 赚取20 followed by the unit.
		holder.freeDownloadView.setText(String.format("赚取%s"+adSuffix, offer.getDownloadUrl()));
		
		// A new state drawable is built for each button on each bind, from the shared
		// scoreDrawables.
		holder.downloadButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(scoreDrawables));
		holder.installButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(scoreDrawables));
		// the button is disabled when the offer's timestamp falls on today
		long signInTime = offer.getTimestamp();
		// Today means the same day of the year and the same year: a timestamp from the same date
		// last year matches the day but not the year, so the button stays enabled; a timestamp of
		// 0 lies in 1970 and never matches.
		Calendar signInCal = Calendar.getInstance();
		signInCal.setTimeInMillis(signInTime);
		int signInDay = signInCal.get(Calendar.DAY_OF_YEAR);

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());
		int today = nowCal.get(Calendar.DAY_OF_YEAR);

		holder.downloadButton.setText("签到");
		holder.downloadButton.setVisibility(View.VISIBLE);
		// Enabled is reset to true before the today check, otherwise a recycled row would keep a
		// disabled button from an earlier offer.
		holder.downloadButton.setEnabled(true);
		if(signInDay == today && signInCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)){
			holder.downloadButton.setEnabled(false);
		}
        // The install button is hidden on every row of this list.
        holder.installButton.setVisibility(View.GONE);

		// set on click listener
		holder.downloadButton.setOnClickListener(new AppLaunchClickListener(this, offer));
		
		// Every row's background is built from the same three drawables in backgrounds.
		convertView.setBackgroundDrawable(ButtonStyles.createStateDrawable(backgrounds));
		return convertView;
	}
	
	/**
	 * The listener is kept in a static field, so one value is shared by every adapter.
	 */
	static void setScoreListener(AdScoreListener scoreListener){
		SignInListAdapter.scoreListener = scoreListener;
	}

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     * @param isBg   标识当前加载的是否是背景大图
     */
	public static void loadImage(String url,ImageView imageView,boolean isBg,Context context){
		Bitmap bitmap = null;
		
		//判断url是否是有内容的。
		if (StringUtils.isNotEmpty(url)) {
			
			//通过截取.之前的名称为key,作为本地存在的key，返回的有可能不同，但图片是同样的，这样处理，为下次使用做本地查询.
			String pictureName = url.substring(url.lastIndexOf('/')+1,url.length());
			int index = pictureName.indexOf(".");
			// The key is the file name up to its first dot, plus .ddle: .../icon.v2.png gives
			// icon.ddle, a name with no dot is kept whole, and a URL ending in / gives just .ddle.
			String key = (index >= 0 ? pictureName.substring(0, index) : pictureName)+".ddle";
			
			File file = new File(DeviceInfoHelper.getPictureFile(key).getAbsolutePath());
			if(file.exists()){
				Bitmap decoded =null;
				// decodeFile returns null for a file it cannot decode rather than throwing, so the
				// file is deleted only on an exception; a null result goes on to the default image
				// and a download.
				try{
					decoded = BitmapFactory.decodeFile(DeviceInfoHelper.getPictureFile(key).getAbsolutePath());
				}catch(Exception e){
					e.printStackTrace();
					file.delete();
				}
				bitmap = decoded;
			}
			// Without a cached bitmap, the default image is shown at once so the view never keeps
			// an earlier image while the download runs.
			if(bitmap == null){
				// set a default drawable
				if(isBg){
					imageView.setImageDrawable(ImageLoadTask.getDefaultDrawable(context));
				}else{
					imageView.setImageDrawable(ImageLoadTask.getIconDrawable(context));
				}
				//判断当前是否有网络
				if (DeviceInfoHelper.isNetworkConnected(context)) {
					// With no network nothing is fetched and the default image stays; the task
					// gets the view's own context, not the context passed in.
					new ImageLoadTask().execute(new ImageRequest[]{new ImageRequest(url, imageView,
						imageView.getContext(), isBg)});
				}
			}else{
				imageView.setImageBitmap(bitmap);
				ImageLoadTask.removeTask(imageView);
			}
			
		}else{//若response中无地址则使用默认图片
			
			// A null or empty URL never reads the cache or the network; it shows only the default
			// image.
			if(isBg){
				imageView.setImageDrawable(ImageLoadTask.getDefaultDrawable(context));
			}else{
				imageView.setImageDrawable(ImageLoadTask.getIconDrawable(context));
			}
		}
	}

}
