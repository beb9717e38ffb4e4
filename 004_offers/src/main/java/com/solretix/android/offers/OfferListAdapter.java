/*
 * Binds the offer list to rows inflated from an asset XML layout and loads each row's icon from a
 * file cache or from the network. getView reuses rows through OfferViewHolder tags and keeps each
 * holder it creates in holders, so findHolder can locate the row now bound to a position. The
 * offer's status picks one of three button setups: INSTALLED shows an open button, DOWNLOADED an
 * install button, and any other status the type's action label. Clicks go to listener objects that
 * receive this adapter and the offer. The static loadImage decodes a cached ".ddle" file when one
 * exists; otherwise it shows a placeholder and starts an ImageLoadTask.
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

import com.solretix.android.offers.util.AssetImages;
import com.solretix.android.offers.util.ButtonStyles;
import com.solretix.android.offers.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * <b>功能描述</b><br>
 * 广告列表的适配器
 */
class OfferListAdapter extends BaseAdapter {

    Context context = null;
    DownloadListener2 offerListener = null;
    private ArrayList offers = null;
    private LayoutInflater inflater = null;
    String currencyUnit = null;
    private Drawable buttonBackground;
    private Drawable[] backgrounds;
    /**
     * Grows by one for each newly inflated row and is never pruned; findHolder scans it from the
     * start.
     */
    private ArrayList holders = null;
    Handler handler = new ResultHandler(this);
    /**
     * Replaced on every inflation in getView.
     */
    private XmlPullParser layoutParser;

    public OfferListAdapter(Context context, ArrayList offers) {

        this.context = context;
        this.offers = offers;
        this.inflater = LayoutInflater.from(this.context);
        this.currencyUnit = AdManager.getPointUnit(this.context);
        this.holders = new ArrayList();
        this.initResources();
    }

    /**
     * 初始化资源. 
     */
    private void initResources() {

        Context context = this.context;
        Drawable normalBg = AssetImages.loadDrawable(context, "solretix_offer_list_normal.9.png");
        Drawable pressBg = AssetImages.loadDrawable(context, "solretix_offer_list_select.9.png");
        // Pressed and selected use the same select image.
        Drawable selectedBg = AssetImages.loadDrawable(context, "solretix_offer_list_select.9.png");
        // Ordered normal, pressed, selected, and handed to createStateDrawable for every row.
        this.backgrounds = new Drawable[]{normalBg, pressBg, selectedBg};
        this.buttonBackground = ButtonStyles.createStrokeDrawable();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        // A null list counts as empty.
        return this.offers == null ? 0 : this.offers.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int i) {

        return getOffer(i);
    }

    /**
     * 根据指定位置获得广告.
     * 
     * @param index 指定位置
     * 
     * @return 对应位置的广告
     */
    public OfferInfo getOffer(int index) {

        // Casts without checking, so the list must hold only OfferInfo.
        return (OfferInfo) this.offers.get(index);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * 根据位置查找 ViewHolder.
     * 
     * @param position 待查位置
     * 
     * @return 查找到的 ViewHolder
     */
    public OfferViewHolder findHolder(int position) {

        int i = 0;
        // Returns the first holder whose position matches. Rows are recycled, so this is the
        // holder last bound to that position, or null if none was.
        for (int count = holders.size(); i < count; i++) {
            OfferViewHolder holder = (OfferViewHolder) this.holders.get(i);
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {

        OfferInfo offer = (OfferInfo) this.offers.get(index);
        OfferViewHolder holder = null;
        if (null == view) {
            // 载入图标匹配布局.
            holder = new OfferViewHolder();
            String name = "solretix_offers_activity_list_item.xml";
            // A fresh parser is loaded for each inflation because inflate reads the XmlPullParser
            // through in a single pass.
            this.layoutParser = AssetImages.loadXmlParser(this.context, name);
            view = inflater.inflate(this.layoutParser, null);
            // 寻找子元素.
            holder.icon = (ImageView) view.findViewWithTag("offer_adIcon_ImageView");
            holder.nameView = (TextView) view.findViewWithTag("offer_adName_TextView");
            holder.descriptionView = (TextView) view.findViewWithTag("offer_adDescription_TextView");
            holder.scoreView = (TextView) view.findViewWithTag("offer_adScore_TextView");
            holder.freeDownloadView = (TextView) view.findViewWithTag("offer_freeDownload_TextView");
            holder.downloadButton = (TextView) view.findViewWithTag("offer_adDownloadBtn");
            holder.installButton = (TextView) view.findViewWithTag("offer_adInstallBtn");
            // The holder is kept both in holders for findHolder and as the view's tag for
            // recycling.
            this.holders.add(holder);
            // 设置为 ListView 的标记.
            view.setTag(holder);
        } else {
            holder = (OfferViewHolder) view.getTag();
        }

        // 载入广告列表项图标.
        loadImage(offer.getSummary(), holder.icon, false, context);
        // Updated on every bind so findHolder follows recycled rows.
        holder.position = index;
        // 显示广告列表项名字.
        String name = offer.getAppName();
        holder.nameView.setText(name);

        // 显示广告列表项积分.
        String score = offer.getDownloadUrl();
        StringBuilder sb = new StringBuilder();
        // Shows the score in large bold orange HTML followed by the unit; score 50 shows as a
        // large orange "50" and then the unit.
        sb.append("<font color=\"#fa6d09\"><big><big><b>").append(score);
        sb.append("</b></big></big></font>").append(this.currencyUnit);
        holder.scoreView.setText(Html.fromHtml(sb.toString()));


        // 显示广告列表项描述.
        String description = offer.getExtra();
        holder.descriptionView.setText(description);
        // 显示“赚取”描述.
        String downloadTemplate = "赚取%s" + this.currencyUnit;
        // With score 50 the template "赚取%s" plus the unit formats to "赚取50" followed by the unit.
        holder.freeDownloadView.setText(String.format(downloadTemplate, score));
        // 设置按钮背景及提示.
        holder.downloadButton.setBackgroundDrawable(buttonBackground);
        holder.installButton.setBackgroundDrawable(buttonBackground);
        OfferButtonHelper.setActionText(offer.getOfferType(), holder.installButton);

        // Listeners are set on every bind so a recycled row never keeps the previous offer; the
        // INSTALLED branch below replaces this one.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, offer));


        holder.installButton.setOnClickListener(new InstallClickListener(this, offer));
        // 创建操作按钮.
        if ("INSTALLED".equalsIgnoreCase(offer.getStatus())) {
            holder.downloadButton.setText("打开");
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(new LaunchClickListener(this, offer));
        } else if ("DOWNLOADED".equalsIgnoreCase(offer.getStatus())) {
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setVisibility(View.GONE);
            holder.installButton.setVisibility(View.VISIBLE);
            holder.installButton.setText("安装");
            holder.scoreView.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setEnabled(true);
            // 显示“下载”提示.
            OfferButtonHelper.setActionText(offer.getOfferType(), holder.downloadButton);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.VISIBLE);
        }
        // 设置响应式背景.
        Drawable bg = ButtonStyles.createStateDrawable(this.backgrounds);
        view.setBackgroundDrawable(bg);
        return view;
    }

    public void setOfferListener(DownloadListener2 listener) {

        offerListener = listener;
    }

    /**
     * The cache file name is the last URL segment up to its first '.', plus ".ddle". For
     * ".../img/icon.png" this gives "icon.ddle". A segment without '.' is taken whole.
     */
    public static void loadImage(String url, ImageView view, boolean large, Context context) {

        Drawable image = null;
        if (StringUtils.isNotEmpty(url)) {
            String key = url.substring(url.lastIndexOf('/') + 1, url.length());
            int dot = key.indexOf(".");
            key = (dot >= 0 ? key.substring(0, dot) : key) + ".ddle";
            File file = new File(DeviceInfoHelper.getPictureFile(key).getAbsolutePath());
            Bitmap decodeFile = null;
            if (file.exists()) {
                try {
                    // A file whose decode throws is deleted so the next call can fetch it again; a
                    // decode that returns null only triggers a download.
                    decodeFile = BitmapFactory.decodeFile(DeviceInfoHelper.getPictureFile(key).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }

            // No cached bitmap: a placeholder is shown first (the default drawable when large,
            // else the icon), then a download starts only when the network is connected.
            if (null == decodeFile) {
                if (large) {
                    image = ImageLoadTask.getDefaultDrawable(context);
                    view.setImageDrawable(image);
                } else {
                    image = ImageLoadTask.getIconDrawable(context);
                    view.setImageDrawable(image);
                }
                if (DeviceInfoHelper.isNetworkConnected(context)) {
                    new ImageLoadTask().execute(new ImageRequest[] { new ImageRequest(url, 
                            view, view.getContext(), large) });
                }
            } else {
                view.setImageBitmap(decodeFile);
                ImageLoadTask.removeTask(view);
            }
        } else if (large) {
            image = ImageLoadTask.getDefaultDrawable(context);
            view.setImageDrawable(image);
        } else {
            image = ImageLoadTask.getIconDrawable(context);
            view.setImageDrawable(image);
        }
    }
}
