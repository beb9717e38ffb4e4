/*
 * Builds a full-screen translucent dialog that hosts an OfferWebView for one offer. Over the page
 * sit a centred spinning loading icon and a 40 dp bottom toolbar of back, forward, reload, share
 * and exit buttons. The constructor prepares the toolbar, loading view and both animations from
 * asset images. createDialog must run next, because it creates the web view and lays everything
 * out, and loadUrl and updateNavButtons depend on that web view. Button clicks, web callbacks and
 * dismissal go to small listener classes that are handed this object.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solretix.android.offers.webView.OfferWebView;
import com.solretix.android.offers.webView.WebBridge;

import java.io.IOException;
import java.io.InputStream;

/**
 * <b>功能描述</b><br>
 * 展示详细信息的网络视图 .
 */
public class OfferWebDialog {

    private View bottomBar;
    /**
     * Created hidden in the constructor; createDialog shows it and starts loadingAnimation.
     */
    ImageView loadingView;
    RotateAnimation loadingAnimation;
    private TranslateAnimation slideAnimation;
    private ImageButton previewButton;
    private ImageButton nextButton;
    private ImageButton refreshButton;
    private ImageButton outButton;
    private ImageButton exitButton;
    Context context;
    Handler handler;
    OfferWebView webView;
    /**
     * Taken from the offer's getDescription in the constructor.
     */
    String adId;
    private RelativeLayout layout;
    private WebBridge webViewListener;
    private Dialog dialog;
    OfferInfo offer;
    /**
     * Scales every 40-unit size: at density 2.0 the buttons, spinner and toolbar are 80 px.
     */
    private float density = 1.0f;

    public OfferWebDialog(Activity activity, Handler handler, OfferInfo offerInfo) {

        webViewListener = new WebViewCallbackAdapter(this);
        this.offer = offerInfo;
        this.context = activity;
        this.handler = handler;
        adId = offerInfo.getDescription();
        // 获取屏幕密度
        density = activity.getResources().getDisplayMetrics().density;
        // If an asset can't be read, the IOException is only printed and the views after the
        // failing one stay unassigned.
        try {
            bottomBar = createToolbar();
            // 创建图片
            loadingView = createLoadingView();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 创建滑动条动画视图
        slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        // Slides the layout up from one own height below (y from 1 to 0, relative to itself) over
        // 800 ms, slowing near the end.
        slideAnimation.setDuration(800);// 设置动画视图的持续时间
        Interpolator loadInterpolator = AnimationUtils.loadInterpolator(context,
                android.R.anim.decelerate_interpolator);
        slideAnimation.setInterpolator(loadInterpolator);

        // 创建加载等待时的旋转动画视图
        this.loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Turns the icon about its centre once every 1500 ms at constant speed and repeats until
        // stopped.
        loadingAnimation.setDuration(1500);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    public Dialog createDialog() {

        // 创建一个全屏的容器
        layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // The web view added next gets a bottom margin equal to the toolbar height (40 × density),
        // so the page ends where the toolbar begins.
        layout.setLayoutParams(params);
        // 创建一个 webView，并放入全屏容器中
        layout.addView(this.createWebView());
        ((LayoutParams) webView.getLayoutParams()).bottomMargin = (int) (40 * density);
        // 创建显示在屏幕中间的旋转图标视图
        LayoutParams lp = new LayoutParams((int) (40 * density), (int) (40 * density));
        // The spinner is a 40 × density square centred over the page.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingView, lp);
        // Made visible and started here because it was created GONE.
        loadingView.setVisibility(ImageView.VISIBLE);
        loadingView.startAnimation(loadingAnimation);

        // 创建下面的操作条视图
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) (40 * density));
        // Pinned to the bottom, in the space left by the web view's bottom margin.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bottomBar, relativeParams);
        // The whole layout, page and toolbar together, slides in.
        layout.startAnimation(slideAnimation);

        // 创建弹出式窗口，并显示操作条及 webView
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // getAttributes returns the window's own attributes object, so the changes below take
        // effect when the dialog is shown.
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
        // Darkens whatever lies behind the dialog by half.
        wlmp.dimAmount = 0.5f;
        // This assignment replaces all flags the theme set, leaving FLAG_DIM_BEHIND alone.
        wlmp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new WebDismissListener(this));
        return dialog;
    }

    // 导航到指定的网址
    public void loadUrl(String url) {

        // webView is assigned only in createDialog, so that must run first.
        webView.loadUrl(url);
    }

    // 判断导航中是否可以返回或前进，如不能，设置对应的按钮不可用
    final void updateNavButtons() {

        // A disabled button falls to the empty-state entry of its StateListDrawable and shows the
        // "_off" image.
        previewButton.setEnabled(webView.canGoBack());
        nextButton.setEnabled(webView.canGoForward());
    }

    private ImageView createLoadingView() throws IOException {

        String saveName = "solretix_loading.png";
        // Sets the field as well as returning it.
        loadingView = new ImageView(context);
        Drawable asset = loadAsset(saveName);
        loadingView.setBackgroundDrawable(asset);
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    // 以填满屏幕的方式创建一个 webView
    private OfferWebView createWebView() {

        // These LinearLayout params are converted by RelativeLayout when the view is added, which
        // is why createDialog can cast them to RelativeLayout.LayoutParams.
        webView = new OfferWebView(context, webViewListener);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1.0f));
        return webView;
    }

    // 创建底部操作条
    private View createToolbar() throws IOException {

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER);
        // 设置操作条的背景
        String saveName = "solretix_banner.png";
        Drawable bg = loadAsset(saveName);
        toolbar.setBackgroundDrawable(bg);

        // 创建操作条中的条目
        toolbar.addView(createPreviewItem());
        // Together with the back item above, the five wrappers each have weight 1 and split the
        // toolbar width into equal fifths.
        toolbar.addView(createNextItem());
        toolbar.addView(createRefreshItem());
        toolbar.addView(createOutItem());
        toolbar.addView(createExitItem());
        return toolbar;
    }

    // 创建“后退”按钮
    private LinearLayout createPreviewItem() throws IOException {

        previewButton = new ImageButton(context);
        // 状态选择器
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: the enabled state comes first and the empty state set last as the
        // fallback, since the first matching entry wins.
        drawable.addState(new int[] { android.R.attr.state_enabled }, loadAsset("solretix_preview.png"));
        drawable.addState(new int[] {}, loadAsset("solretix_preview_off.png"));
        previewButton.setBackgroundDrawable(drawable);
        previewButton.setOnClickListener(new WebBackClickListener(this));
        LinearLayout wrapper = wrapButton(previewButton);
        return wrapper;
    }

    // 创建“前进”按钮
    private LinearLayout createNextItem() throws IOException {

        nextButton = new ImageButton(context);
        // 状态选择器
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_enabled }, loadAsset("solretix_next.png"));
        drawable.addState(new int[] {}, loadAsset("solretix_next_off.png"));
        nextButton.setBackgroundDrawable(drawable);
        nextButton.setOnClickListener(new GoForwardClickListener(this));
        LinearLayout wrapper = wrapButton(nextButton);
        return wrapper;
    }

    // 创建“刷新”按钮
    private LinearLayout createRefreshItem() throws IOException {

        refreshButton = new ImageButton(context);
        // A single image with no disabled look; reload is always available.
        refreshButton.setBackgroundDrawable(loadAsset("solretix_refresh.png"));
        refreshButton.setOnClickListener(new ReloadClickListener(this));
        LinearLayout wrapper = wrapButton(refreshButton);
        return wrapper;
    }
    // 创建“打开”按钮
    private LinearLayout createOutItem() throws IOException {

        outButton = new ImageButton(context);
        outButton.setBackgroundDrawable(loadAsset("solretix_out.png"));
        outButton.setOnClickListener(new ShareClickListener(this));
        LinearLayout wrapper = wrapButton(outButton);
        return wrapper;
    }

    // 创建“退出”按钮
    private LinearLayout createExitItem() throws IOException {

        exitButton = new ImageButton(context);
        exitButton.setBackgroundDrawable(loadAsset("solretix_exit.png"));
        exitButton.setOnClickListener(new ViewClickForwarder(this));

        LinearLayout wrapper = wrapButton(exitButton);
        return wrapper;
    }

    // 用一个居中的布局包裹按钮
    private LinearLayout wrapButton(ImageButton button) {

        LinearLayout wrapper = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * density),
                (int) (40 * density));
        // The button is fixed at a 40 × density square, and its wrapper fills its share of the
        // toolbar and centres it.
        button.setLayoutParams(params);

        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1.0f));
        wrapper.setGravity(Gravity.CENTER);
        wrapper.addView(button);

        return wrapper;
    }

    // 读取指定的图片
    private BitmapDrawable loadAsset(String asset) throws IOException {

        // Images are read from the APK assets under winads/offers/.
        String filePath = "winads/offers/" + asset;
        InputStream in = this.context.getAssets().open(filePath);
        // decodeStream returns null for data it can't decode, which gives a drawable with no
        // bitmap rather than an exception.
        BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
        in.close();
        return drawable;
    }
}
