/*
 * A fixed-height RelativeLayout banner that shows at most one AdContainer at a time in adLayout,
 * swaps ads with exit animations, starts app downloads for the current ad and reports statistics
 * to a server. Visibility drives the life cycle: setVisibility(VISIBLE) calls requestFreshAd,
 * which starts an AdRequestThread guarded by the requesting flag, while hiding, shutAdRequest,
 * attaching and detaching all release the current ad. Static fields such as appContext, handler,
 * installReceiver, downloadedApps and adEnabled are shared by every instance and are read by
 * ReciveInstallPackage when a package is installed. postToServer blocks on the network and updates
 * adEnabled and a stored preference from the response body, and that preference decides whether
 * the constructor starts adThread.
 */
package com.solretix.android.ads;

import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.DownloadTask;
import com.solretix.android.adwall.util.OnDownLoadListener;
import com.solretix.android.adwall.util.RequestBuilder;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.banner.ads.AdPreloader;
import com.solretix.android.banner.ads.FlipAnimation;
import com.solretix.android.wall.AdRequester;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;


public class AdView extends RelativeLayout implements OnDownLoadListener {
    ADListener adListener;

    boolean adLoaded = false;

    /**
     * Maps package name to download URL; onDownloadFinished fills it and ReciveInstallPackage
     * checks it to decide whether an installed package came from an ad download.
     */
    protected static HashMap downloadedApps = new HashMap();

    private boolean visibleFlag = true;

    /**
     * Set by postToServer from the second comma-separated field of a response; while false,
     * ReciveInstallPackage reports installs but does not launch the app.
     */
    protected static boolean adEnabled = true;

    boolean animating = false;

    Context context = null;

    AdContainer pendingAd;

    /**
     * The ad currently shown; null means no ad, which isAdShowing, getVisibility and releaseAd
     * depend on.
     */
    AdContainer adLayout;

    String solreTixCode = "";

    String downloadUrl = "";

    AdInfo appInfo;

    String packageName = "";

    boolean testMode;

    private int backgroundColor;

    private int textColor;

    private int backgroundAlpha;

    /**
     * Banner height in pixels, set to 50 dp by each constructor and forced by onMeasure.
     */
    public static int adHeight = 0;

    /**
     * One Handler shared by all instances, created on the thread that runs the first constructor.
     */
    static Handler handler;

    /**
     * True between attach and detach; showFirstAd fades the view in only while this is set.
     */
    private boolean onScreen;

    private boolean hasWindowFocus = true;

    /**
     * Set when a request thread is started; while it stays true, requestFreshAd ignores further
     * calls.
     */
    boolean requesting;

    /**
     * When set, getVisibility reports GONE for as long as no ad is showing.
     */
    private boolean goneWithoutAd;

    private int refreshInterval;

    private String keywords;

    /**
     * When true, the next onWindowFocusChanged skips dismissing dialogs; every call resets it to
     * false.
     */
    private boolean skipFocusChange = false;

    Handler viewHandler = new AdViewHandler(this);

    Thread adThread = new AdViewThread(this);

    /**
     * Socket timeout for postToServer in milliseconds, so 10000 is ten seconds.
     */
    private static int timeout = 10000;

    /**
     * Single package-added receiver for all instances, registered on attach if absent and
     * unregistered and cleared on detach.
     */
    static BroadcastReceiver installReceiver;

    protected static boolean constructed = false;

    protected static boolean contextSet = false;

    static ArrayList adList = new ArrayList();

    /**
     * Context of the most recently constructed AdView, used for toasts, preferences, receivers and
     * network calls.
     */
    static Context appContext;

    /**
     * Starts downloading the current ad's app, showing a toast for each outcome. Network is
     * checked before storage, so with no network the storage state is never reported; with no
     * appInfo it returns silently, and an id already being downloaded is refused with a toast
     * instead of starting a second task.
     */
    final void startDownload() {
        boolean sdCardMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!AppPrefs.isNetworkAvailable(context)) {
            Toast.makeText(context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (sdCardMounted) {
            if (appInfo == null || "null".equals(appInfo)) {
                return;
            }
            String appName = appInfo.getAppName();
            if (DownloadTask.isRunning(appInfo.getDownloadId())) {
                Toast.makeText(appContext, appName + "正在下载中", Toast.LENGTH_LONG).show();
                return;
            }
            DownloadTask downloadTask = new DownloadTask(context, downloadUrl, appName,
                    appInfo.getDownloadId());
            // The context must be an Activity, or this cast throws ClassCastException; the action
            // is only logged.
            String action = ((Activity) context).getIntent().getAction();
            AdLog.info("solreTix", "action== " + action);
            // Registering this view as the listener is what lets onDownloadFinished record the
            // package for the install receiver.
            downloadTask.setDownloadListener(this);
            downloadTask.execute(new String[] { downloadUrl });
            Toast.makeText(appContext, "开始下载应用：" + appName, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A zero argument keeps the default, because Color.TRANSPARENT is 0: transparent background,
     * white text, alpha 200. For example, the two-argument constructor passes all zeros and so
     * gets those defaults. When attrs is non-null, XML attributes in the app's own namespace then
     * replace every one of these values, including arguments passed in, and testMode defaults to
     * true there.
     */
    public AdView(Context context, AttributeSet attrs,int defStyle,int backgroundAlpha,
                  int backgroundColor, int textColor, int refreshInterval,boolean testMode) {
        super(context, attrs, defStyle);

        constructed = true;
        appContext = context;
        contextSet = true;
        this.backgroundColor = Color.TRANSPARENT;
        this.textColor = Color.WHITE;
        this.backgroundAlpha = 200;
        this.onScreen = true;
        if (backgroundColor != Color.TRANSPARENT) {
            this.backgroundColor = backgroundColor;
        }
        if (textColor != Color.TRANSPARENT) {
            this.textColor = textColor;
        }
        if (backgroundAlpha != Color.TRANSPARENT) {
            this.backgroundAlpha = backgroundAlpha;
        }
        this.testMode = testMode;
        this.refreshInterval = refreshInterval;

        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClickable(true);

        if (attrs != null) {
            String schemaUrl = "http://schemas.android.com/apk/res/" + context.getPackageName();

            this.testMode = attrs.getAttributeBooleanValue(schemaUrl, "solreTixTesting", true);

            this.textColor = attrs.getAttributeUnsignedIntValue(schemaUrl,"solreTixTextColor", Color.WHITE);

            this.backgroundColor = attrs.getAttributeUnsignedIntValue(schemaUrl,"solreTixBackgroundColor", Color.TRANSPARENT);

            this.keywords = attrs.getAttributeValue(schemaUrl, "winAdkeywords");

            this.refreshInterval = attrs.getAttributeIntValue(schemaUrl,"solreTixRefreshInterval", 10);

            this.backgroundAlpha = attrs.getAttributeUnsignedIntValue(schemaUrl,"solreTixBackgroundAlpha", 200);
           
            AdLog.info("solreTix", "you  set freshAdsEverytime is  " + this.refreshInterval);

            setGoneWithoutAd(attrs.getAttributeBooleanValue(schemaUrl,"isGoneWithoutAd",isGoneWithoutAd()));
        }

        // Only ever sets the static flag to true; a false value here leaves an earlier true in
        // place, unlike setTestMode.
        if (this.testMode) {
            RequestBuilder.testMode = this.testMode;
        }

        // Routing through the setters stores the values; setTextColor also forces the stored
        // colour to full alpha.
        this.setTextColor(this.textColor);
        this.setBackgroundColor(this.backgroundColor);
        AdLog.info("solreTix", "backgroundAlpha adView== " + attrs + this.backgroundAlpha);
        this.setBackgroundAlpha(this.backgroundAlpha);

        if (AdView.handler == null) {
            AdView.handler = new Handler();
        }
        // 50 dp converted to pixels, e.g. density 2.0 gives 100.
        adHeight = (int) (50 * appContext.getResources().getDisplayMetrics().density);
        // adThread starts only with a network and while the stored keepFirst/firstDate value is
        // empty; postToServer writes a non-empty value under the same arguments for one specific
        // response, after which later constructions skip the thread.
        if (AppPrefs.isNetworkAvailable(appContext)
                && "".equals(AppPrefs.getValue(AdView.appContext, "keepFirst",
                        "firstDate"))) {
            adThread.start();
        }
        AdLog.info("solreTix", "height== " + adHeight);
    }

    /**
     * Unlike the constructor, this also clears the static RequestBuilder flag when given false.
     */
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        RequestBuilder.testMode = testMode;
    }


    /**
     * Delegates with all zeros and testMode true, so defaults and XML attributes decide the
     * styling.
     */
    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 0, 0, 0, true);
        AdLog.info("solreTix", "AdView( Context context , AttributeSet attrs)");

    }

    /**
     * setVisibility(GONE) already releases the ad when visibility changes; the second releaseAd
     * does nothing if no ad remains.
     */
    public void shutAdRequest() {
        setVisibility(View.GONE);
        releaseAd();
    }

    /**
     * Triggers requestFreshAd only when the view was not already VISIBLE, because setVisibility
     * returns early on an unchanged value.
     */
    public void startAdRequst() {

        setVisibility(View.VISIBLE);
    }

    /**
     * Has three outcomes: a warning when not visible, an ignored call while a request is in
     * flight, or a new AdRequestThread with requesting set first so that a second call cannot
     * start another.
     */
    public void requestFreshAd() {
        AdLog.info("solreTix", "start requestFreshAd......" + super.getVisibility());
        if (super.getVisibility() != View.VISIBLE) {
            Log.w(
                    "solreTix",
                    "Cannot requestFreshAd() when the AdView is not visible.  Call AdView.setVisibility(View.VISIBLE) first.");
        } else if (requesting) {
            if (Log.isLoggable("solreTix", Log.DEBUG))
                AdLog.info("solreTix", "Ignoring requestFreshAd() because we are already getting a fresh ad.");
        } else {
            requesting = true;
            new AdRequestThread(this).start();
        }
    }

    /**
     * On regaining focus, dismisses the shared progress and ad dialogs unless skipFocusChange was
     * set for this one call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdLog.info("hasWindowFous", "hasWindowFous is " + hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        if (!this.skipFocusChange) {
            if (hasWindowFocus && AdInfo.progressDialog != null) {
                AdInfo.progressDialog.dismiss();
            }
            if (hasWindowFocus && AdDialogs.dialog != null) {
                AdDialogs.dialog.dismiss();
            }
        }
        this.skipFocusChange = false;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Stores the alpha and pushes it to the current container when one is shown.
     */
    public void setBackgroundAlpha(int backgroundAlpha) {

        this.backgroundAlpha = backgroundAlpha;
        if (adLayout != null) {
            adLayout.setBackgroundAlpha(backgroundAlpha);
        }
        invalidate();
    }

    /**
     * The stored colour gets full alpha, e.g. 0x00FF0000 becomes 0xFFFF0000, but the container
     * receives the argument unchanged.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor | 0xFF000000;
        if (adLayout != null) {
            adLayout.applyTextColor(textColor);
        }
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Does not call super, so the colour is stored and passed to the current container rather than
     * painted as this view's own background.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (adLayout != null) {
            adLayout.setBackgroundColor(backgroundColor);
        }
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setGoneWithoutAd(boolean goneWithoutAd) {
        this.goneWithoutAd = goneWithoutAd;
    }

    public boolean isGoneWithoutAd() {
        return goneWithoutAd;
    }

    /**
     * Returning early on an unchanged value stops repeated calls from starting duplicate requests
     * or releases. Children are switched together with this view under the lock; VISIBLE asks for
     * a fresh ad and any other value releases the current one.
     */
    @Override
    public void setVisibility(int visibility) {
        if (super.getVisibility() == visibility) {
            return;
        }
        synchronized (this) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                this.getChildAt(i).setVisibility(visibility);
            }
            super.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                requestFreshAd();
            } else {
                releaseAd();
                this.invalidate();
            }
        }
    }

    /**
     * With goneWithoutAd set and no ad, this reports GONE; setVisibility compares against
     * super.getVisibility, so this override does not affect that check.
     */
    @Override
    public int getVisibility() {
        return (goneWithoutAd && !isAdShowing()) ? View.GONE : super
                .getVisibility();
    }

    public void setListener(ADListener adListener) {
        synchronized (this) {
            this.adListener = adListener;
        }
    }

    public boolean isAdShowing() {
        return adLayout != null;
    }


    /**
     * Sets the publisher id and overwrites system.txt on external storage with four lines: the id,
     * the banner type value, the SDK version and the DES-encrypted device id joined to the current
     * timestamp by a hash sign, keyed with the device id. It then preloads through AdPreloader.
     */
    public void setPublishId(String appId) {
        RequestBuilder.setPublisherId(appId);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(currentTime);
        String imei = AppPrefs.getDeviceId(appContext);
        String encodeText = DesCipher.encrypt(imei + "#" + dateStr, imei);
        String sysInfotext = appId + "\n" + AdType.BANNER.getValue() + "\n"
                + AdRequester.sdkVersion + "\n" + encodeText;

        writeFile("system.txt", sysInfotext, false);
        AdPreloader.preload(appContext);
    }

    /**
     * Keeps the measured width but always forces the height to adHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.getMeasuredWidth(), adHeight);
    }

    /**
     * Releases any stale ad. The filter needs the package data scheme because package-added
     * broadcasts carry a package URI, and a filter without data would not match them.
     */
    @Override
    protected void onAttachedToWindow() {
        AdLog.info("hasWindowFous", "onAttachedToWindow");
        releaseAd();
        if (installReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            installReceiver = new ReciveInstallPackage();
            appContext.registerReceiver(installReceiver, filter);
        }
        hasWindowFocus = true;
        onScreen = true;
        super.onAttachedToWindow();
    }

    /**
     * The receiver is static, so detaching any instance unregisters it for all of them until
     * another attach registers it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        onScreen = false;
        AdLog.info("hasWindowFous", "onDetechedFromWindow   ");
        if (AdInfo.progressDialog != null) {
            AdInfo.progressDialog.dismiss();
        }
        if (AdDialogs.dialog != null) {
            AdDialogs.dialog.dismiss();
        }

        if (installReceiver != null) {
            appContext.unregisterReceiver(installReceiver);
            installReceiver = null;
        }

        releaseAd();
        super.onDetachedFromWindow();
    }

    /**
     * Stores the new container and, only while on screen, fades the whole view in over 1.5 s.
     */
    void showFirstAd(AdContainer newAd) {
        AdLog.debug("solreTix", "isOnScreen==  " + onScreen + "newAd== " + newAd);
        this.adLayout = newAd;
        if (onScreen) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(1500);
            alphaAnimation.startNow();
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            this.startAnimation(alphaAnimation);
            this.animating = false;

        }
    }

    

    /**
     * Hides the incoming container and plays an exit animation whose ContainerAnimationListener
     * receives that container and the transition. Transition must be 0 to 3, or animation stays
     * null and setFillAfter throws NullPointerException. Transition 3 animates the whole view; the
     * others animate the current ad's child views, so adLayout must be non-null for them.
     */
    void switchAds(final AdContainer adContainer, int transition) {
        Context context = this.getContext();

        adContainer.setVisibility(GONE);

        float centerX = 0.0f;
        float centerY = 0.0f;
        float fromXOffset = 0.0f;
        float toXOffset = 0.0f;
        float fromYOffset = 0.0f;
        float toYOffset = 0.0f;
        Animation animation = null;

        switch (transition) {

        // Moves right by the full width, e.g. from 0 to 480 px on a 480 px view.
        case 0: // slide right
            fromXOffset = 0.0f;
            toXOffset = this.getWidth();
            fromYOffset = 0.0f;
            toYOffset = 0.0f;
            animation = new TranslateAnimation(fromXOffset, toXOffset,
                    fromYOffset, toYOffset);
            animation.setDuration(500);
            break;
        case 1: // slide up
            fromXOffset = 0.0f;
            toXOffset = 0.0f;
            fromYOffset = 0.0f;
            toYOffset = -this.getHeight();
            animation = new TranslateAnimation(fromXOffset, toXOffset,
                    fromYOffset, toYOffset);
            animation.setDuration(500);
            break;
        case 2: // fade out
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.startNow();
            break;
        case 3: // 3D flip of the whole view
            centerX = this.getWidth() / 2.0f;
            centerY = this.getHeight() / 2.0f;
            float newangle = 0.0f;

            // Rotates from 180 to 0 degrees about the centre; newangle is 0, so the depth argument
            // is 0 too.
            animation = new FlipAnimation(180f, newangle, centerX, centerY,
                    newangle * this.getWidth(), context, false);
            animation.setDuration(500);
            break;
        default:
            break;
        }

        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setAnimationListener(new ContainerAnimationListener(this,adContainer, transition));
        if (transition == 3) {
            this.startAnimation(animation);

        } else {
         
            if (adLayout.gifView != null) {
                adLayout.gifView.startAnimation(animation);
            }
           if(adLayout.titleView != null) {
                adLayout.titleView.startAnimation(animation);
            }
            if(adLayout.descriptionView != null) {
                adLayout.descriptionView.startAnimation(animation);
            }
            if(adLayout.logoView != null) {
                adLayout.logoView.startAnimation(animation);
            }
        }

    }

    /**
     * Removes the container from the view and frees its resources; any exception is printed and
     * swallowed, so callers never see a failure.
     */
    public void releaseAd() {
        try {
            AdLog.info("solreTix", "onDestroy is  ad == " + adLayout);
            if (adLayout != null) {
                this.removeView(adLayout);
                adLayout.releaseResources();
                adLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a stat request and posts it synchronously to the fixed endpoint; every exception,
     * including those rethrown by postToServer, is dropped.
     */
    final void submitReport(final Context context, final String solreTixCode,
            String downloadUrl, int type) {
        try {
            String sendData = RequestBuilder.buildStatRequest(context, solreTixCode,
                    downloadUrl, type, AdType.BANNER.getValue());
            String url = "http://ads.example/adreq/up.action?uid=3";
            postToServer(url, sendData);
            AdLog.info("solreTix", "submit server type is" + type
                    + "you will submit message is " + sendData);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a "d" event URL on a ReportThread, then records the package so the install receiver
     * can match it.
     */
    public void onDownloadFinished(String downloadUrl, String packageName) {
        String url = RequestBuilder.buildEventRequest(appContext, downloadUrl, "d",
                packageName, AdType.BANNER.getValue() + "");
        new ReportThread(this, url).start();
        downloadedApps.put(packageName, downloadUrl);
    }

    public void onDownloadFailed() {

    }

    /**
     * Runs the install report on its own thread so the broadcast receiver does not block on the
     * network.
     */
    protected static void reportInstall(String downloadUrl, String packageName) {

        new AdReportThread(downloadUrl, packageName).start();

    }

    /**
     * When ProxyResolver returns a pair, element 0 becomes the request URL and element 1 is sent
     * as the X-Online-Host header. The body is read as UTF-8 with its line breaks dropped. Any
     * Throwable is rethrown unchecked, and the connection manager is shut down in every case.
     */
    protected static void postToServer(String url, String param) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                    timeout);
            String[] wapUrl = ProxyResolver.getProxyHosts(appContext, url);
            AdLog.info("solreTix", "wapUrl is " + wapUrl);
            HttpPost post = null;
            if (wapUrl != null) {
                post = new HttpPost(wapUrl[0]);
            } else {
                post = new HttpPost(url);
            }

            StringEntity entity = new StringEntity(param);
            if (wapUrl != null)
                post.addHeader("X-Online-Host", wapUrl[1]);
            post.addHeader("Content-Type", "text/html");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.d("solreTix", "you get server is sucess");
            } else {
                Log.d("solreTix", "you get server is fail");
            }

            StringBuilder builder = new StringBuilder();
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            in.close();
            String responseContent = builder.toString();
            // A comma must sit after index 0: "ok,1" sets adEnabled true, "ok,0" sets it false,
            // and "1" or ",1" leaves it unchanged.
            if (responseContent.indexOf(",") > 0) {
                adEnabled = "1".equals(responseContent.split(",")[1]);
            }
            String info = builder.toString();
            Log.d("solreTix", "you submit get result status is " + info);
            // This exact body is stored in the keepFirst preference, which makes later
            // constructors skip adThread.
            if ("330003".equals(info)) {
                AppPrefs.setValue(appContext, "keepFirst",
                        "firstDate", info);
            }
        } catch (Throwable e) {
            throw AdView.<RuntimeException>sneakyThrow(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Writes only when external storage is mounted, creating the file if absent; append false
     * overwrites it, and every failure is ignored.
     */
    private static void writeFile(String file, String text, Boolean append) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();

                File targetFile = new File(sdCardDir.getAbsolutePath()
                        + File.separator + file);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }

                FileWriter fw = new FileWriter(targetFile, append);
                fw.write(text);
                fw.flush();
                fw.close();
            } catch (Exception e) {
            }
        }
    }
}
