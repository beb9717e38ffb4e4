/*
 * Shows a paged list of app offers that earn points, plus a second tab of apps to sign in to, and
 * keeps both in step with downloads, installs and point changes. onCreate inflates the layout from
 * assets, registers a package add/remove receiver, passes the installed packages to the offer
 * database and starts the first load. loadOffers runs an AdLoadTask whose callback,
 * onOffersLoaded, filters out duplicates and installed apps, appends the rest to the shared
 * offerList, and either builds the adapter or marks the end of the list; scrolling to the bottom
 * asks for the next page. Much of the state is static (offerList, the adapters, the score and
 * error views), so static helpers such as markInstalled and refreshPoints can update the screen
 * from outside, and onDestroy clears the list and adapter. Tapping an item opens a dialog whose
 * action button depends on the offer's status.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.offers.parameter.OfferType;
import com.solretix.android.offers.util.AssetImages;
import com.solretix.android.offers.util.ButtonStyles;
import com.solretix.android.offers.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, scrolling, item clicks, load results and download
 * results, so every view and task calls back into this instance.
 */
public class OffersActivity
  extends Activity
  implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdLoadCallback, DownloadListener2
{
  private Button backButton = null;
  private Button feedbackButton = null;
  /**
   * These are static so other code in the package can switch tabs. They point at the views of the
   * latest instance, because setupViews reassigns them.
   */
  static Button downloadButton = null;
  static Button signinButton = null;
  private TextView titleView = null;
  private static TextView scoreView = null;
  private TextView webLinkView = null;
  /**
   * This panel holds the spinning image until the first load result arrives.
   */
  LinearLayout progressLayout = null;
  /**
   * The error panel and its text are static so refreshPoints can show the empty sign-in message
   * without an instance.
   */
  static LinearLayout errorLayout = null;
  static TextView errorTextView = null;
  private ListView adListView = null;
  /**
   * This is static for the same reason: refreshPoints hides it when the sign-in list becomes
   * empty.
   */
  private static ListView signinListView = null;
  private TextView footText = null;
  private ProgressBar footProgress = null;
  private Button introduceButton = null;
  private LinearLayout loadingLayout = null;
  /**
   * A null value means the list has not been built yet. onOffersLoaded uses that to decide whether
   * to create the adapter, and onScroll and onItemClick do nothing while it is null. onDestroy
   * resets it.
   */
  public static OfferListAdapter offerAdapter = null;
  static SignInListAdapter signinAdapter = null;
  /**
   * This is the adapter's backing list of every offer shown. Being static, it outlives a single
   * instance until onDestroy clears it.
   */
  public static ArrayList offerList = new ArrayList();
  private static ArrayList signinList = new ArrayList();
  /**
   * The page number sent with the next load request, updated from onOffersLoaded's nextPage unless
   * the value is -2.
   */
  int page = 0;
  /**
   * This is non-null only while a load is running. onScroll checks it, so only one page request is
   * in flight at a time.
   */
  private AdLoadTask loadTask = null;
  protected static String SUG_URL = "a/u/sug.action";
  protected static String FUNC_INFO_URL = "a/r/funcInfo.action";
  private String appName = null;
  private LinearLayout headView = null;
  /**
   * One dialog is reused for every offer. setupDialog styles it once, and showDownloadDialog
   * replaces its content on each tap.
   */
  Dialog dialog;
  private ImageView loadingImage;
  private RotateAnimation rotateAnimation;
  /**
   * The field is set to null once unregistered, which lets unregisterPackageReceiver be called
   * more than once.
   */
  PackageInstallReceiver installReceiver;
  /**
   * The root of the layout inflated from assets. setupViews finds the header, panels and lists in
   * it by tag.
   */
  private View rootView;
  protected static ArrayList extraList = new ArrayList();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The feature has to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setupDialog();
    // The layout comes from an XML asset rather than a compiled resource, so views are later found
    // by tag, not by id.
    XmlResourceParser layoutParser = AssetImages.loadXmlParser(this, "solretix_offers_activity.xml");
    this.rootView = LayoutInflater.from(this).inflate(layoutParser, null);
    setContentView(this.rootView);
    // Matches any package being added or removed. The receiver is handed this activity, and
    // onDestroy unregisters it.
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addDataScheme("package");
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    this.installReceiver = new PackageInstallReceiver(this);
    registerReceiver(this.installReceiver, packageFilter);
    // appName must be read before setupViews, which writes it into the title, the score label and
    // the explanation button.
    this.appName = AdManager.getPointUnit(this);
    setupViews();
    // Both database calls get the current set of user app packages before the first load starts.
    OfferDatabase.cleanupAdInfo(this, DeviceInfoHelper.getUserAppPackages(this));
    OfferDatabase.removeSignInExcept(this, DeviceInfoHelper.getUserAppPackages(this));
    loadOffers(true);
    new ServiceWatchdog(this).start();
    uploadAppRecords(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Reads the stored package records and starts a background upload thread only when at least one
   * record exists.
   */
  private void uploadAppRecords(final Context context)
  {
    ArrayList records = OfferDatabase.getPackages(context);
    if (records.size() > 0)
    {
      new AdUploadTask(context, records, false).start();
    }
  }

  /**
   * The context given must be the one the receiver was registered with, which is this activity in
   * onCreate. A repeat call does nothing.
   */
  public void unregisterPackageReceiver(Context context)
  {
    if (this.installReceiver != null)
    {
      context.unregisterReceiver(this.installReceiver);
      this.installReceiver = null;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Marks only the first offer whose key equals offerKey and refreshes the points from
   * AdManager. The list is redrawn even when nothing matched.
   */
  static void markInstalled(final Context context, String offerKey, String packageName)
  {
    // Only offerKey decides which offer changes, and it must not be null. packageName takes no
    // part in the match, and the score text is refreshed only when an offer matches.
    int count = offerList.size();
    for (int i = 0; i < count; i++)
    {
      OfferInfo offer = (OfferInfo)offerList.get(i);
      if (offerKey.equals(offer.getKey()))
      {
        scoreView.setText(AdManager.getPoints(context) + "");
        offer.setStatus("INSTALLED");
        break;
      }
    }
    if (offerAdapter != null)
      offerAdapter.notifyDataSetChanged();
  }

  /**
   * This needs setupViews to have run, since scoreView is set there. After redrawing the sign-in
   * list, an empty list is swapped for the error panel with its no-apps message.
   */
  static void refreshPoints(final Context context)
  {
    scoreView.setText(AdManager.getPoints(context) + "");
    if (signinAdapter != null)
    {
    	signinAdapter.notifyDataSetChanged();
      if (signinAdapter.isEmpty())
      {
        signinListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText("没有可签到的软件");
      }
    }
  }

  /**
   * firstLoad is true only for the first load, which hands titleView to the task. Paging passes
   * null.
   */
  void loadOffers(boolean firstLoad)
  {
    // Connectivity is checked first, so no task is created while offline.
    if (DeviceInfoHelper.isNetworkConnected(this))
    {
      // Test devices and emulators get a separate test endpoint; both paths sit under
      // AdConfig.baseUrl.
      String url = AdConfig.baseUrl + "a/r/sw.action";
      if ((DeviceInfoHelper.isTestDevice(this)) || (DeviceInfoHelper.isRunningOnEmulator(this)))
        url = AdConfig.baseUrl + "a/t/testsw.action";
      if (firstLoad)
        this.loadTask = new AdLoadTask(this, this.titleView, url, this.page);
      else
        this.loadTask = new AdLoadTask(this, null, url, this.page);
      if (this.loadTask != null)
      {
        this.loadTask.setCallback(this);
        this.loadTask.execute(new String[0]);
      }
      return;
    }
    // Offline goes straight to the failure path. -2 keeps onOffersLoaded from overwriting
    // page.
    onOffersLoaded(null, false, -2, "");
  }

  /**
   * Styles the shared dialog once, with no title bar and a background chosen by the screen size
   * code.
   */
  private void setupDialog()
  {
    this.dialog = new Dialog(this);
    // The title feature is requested on the dialog window here because it must come before any
    // content is set, which showDownloadDialog does later.
    this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    String sizeCode = DeviceInfoHelper.getScreenSizeCode(this);
    String altSizeCodes = "1,5";
    System.out.println(sizeCode.indexOf(altSizeCodes));
    // This is a substring test on "1,5": size codes 1 and 5 pick the alternate nine-patch
    // background, while a code such as 2 gives -1 and falls through to the default one.
    if (altSizeCodes.indexOf(sizeCode) != -1)
      this.dialog.getWindow().setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_bg0.9.png"));
    else
      this.dialog.getWindow().setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_bg.9.png"));
  }

  /**
   * Finds and styles every view by tag in the root layout and the list footer. It must run after
   * setContentView and after appName is read, and before any load result, because onOffersLoaded
   * and refreshPoints use these fields.
   */
  private void setupViews()
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    this.headView = ((LinearLayout)this.rootView.findViewWithTag("headview"));
    // The header stays hidden until the first load result, success or failure, makes it visible.
    this.headView.setVisibility(View.GONE);
    this.headView.findViewWithTag("headlayout").setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_head_bg.png"));
    this.headView.findViewWithTag("changelayout").setBackgroundColor(-202116109);
    downloadButton = (Button)this.headView.findViewWithTag("offer_download_btn");
    signinButton = (Button)this.headView.findViewWithTag("offer_signin_btn");
    // These three-state arrays go to ButtonStyles.createStateDrawable. The second and third
    // entries reuse the same pressed image.
    Drawable[] leftTabDrawables = new Drawable[3];
    leftTabDrawables[0] = AssetImages.loadDrawable(this, "choose_left_normal.9.png");
    leftTabDrawables[1] = AssetImages.loadDrawable(this, "choose_left_press.9.png");
    leftTabDrawables[2] = AssetImages.loadDrawable(this, "choose_left_press.9.png");
    Drawable[] rightTabDrawables = new Drawable[3];
    rightTabDrawables[0] = AssetImages.loadDrawable(this, "choose_right_normal.9.png");
    rightTabDrawables[1] = AssetImages.loadDrawable(this, "choose_right_press.9.png");
    rightTabDrawables[2] = AssetImages.loadDrawable(this, "choose_right_press.9.png");
    downloadButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(leftTabDrawables));
    signinButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(rightTabDrawables));
    ColorStateList tabTextColors = ButtonStyles.createTextColorList(Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE);
    downloadButton.setTextColor(tabTextColors);
    signinButton.setTextColor(tabTextColors);
    downloadButton.setOnClickListener(this);
    signinButton.setOnClickListener(this);
    // The download tab starts disabled because it is the tab already shown. onClick always leaves
    // exactly one of the two tabs enabled.
    downloadButton.setEnabled(false);
    this.backButton = ((Button)this.headView.findViewWithTag("offer_back_btn"));
    this.backButton.setOnClickListener(this);
    this.backButton.setGravity(Gravity.CENTER);
    this.backButton.setTextSize(12);
    this.backButton.setText("返回");
    this.backButton.setBackgroundDrawable(ButtonStyles.createStrokeDrawable());
    this.titleView = ((TextView)this.headView.findViewWithTag("solretix_title_TextView"));
    // scoreView and the error views are static, so assigning through this sets the shared fields.
    this.scoreView = ((TextView)this.headView.findViewWithTag("solretix_userScore_TextView"));
    this.titleView.setText("赚取" + this.appName);
    this.scoreView.setText(AdManager.getPoints(this) + "");
    Drawable coinDrawable = AssetImages.loadScaledDrawable(this, "solretix_offer_coin.png");
    this.scoreView.setCompoundDrawablesWithIntrinsicBounds(coinDrawable, null, null, null);
    TextView scoreLabel = (TextView)this.headView.findViewWithTag("solretix_myScorelabe_TextView");
    scoreLabel.setText("我的" + this.appName);
    // When this stored flag is true, the score and its label are hidden but keep their space in
    // the header.
    if (DeviceInfoHelper.getPreferenceBoolean(this, "UserId", "ButtonStatus"))
    {
      this.scoreView.setVisibility(View.INVISIBLE);
      scoreLabel.setVisibility(View.INVISIBLE);
    }
    this.progressLayout = ((LinearLayout)this.rootView.findViewWithTag("solretix_progressBar_Layout"));
    this.errorLayout = ((LinearLayout)this.rootView.findViewWithTag("solretix_errorNotice_Layout"));
    this.errorTextView = ((TextView)this.rootView.findViewWithTag("solretix_errorNotice_TextView"));
    this.progressLayout.setBackgroundColor(-202116109);
    this.errorLayout.setBackgroundColor(-202116109);
    this.errorTextView.setBackgroundColor(-202116109);
    this.adListView = ((ListView)this.rootView.findViewWithTag("solretix_adListView"));
    this.signinListView = ((ListView)this.rootView.findViewWithTag("solretix_adListView_sign"));
    Drawable[] selectorDrawables = new Drawable[3];
    selectorDrawables[0] = AssetImages.loadDrawable(this, "solretix_offer_list_normal.9.png");
    selectorDrawables[1] = AssetImages.loadDrawable(this, "solretix_offer_list_select.9.png");
    selectorDrawables[2] = AssetImages.loadDrawable(this, "solretix_offer_list_select.9.png");
    this.adListView.setSelector(ButtonStyles.createStateDrawable(selectorDrawables));
    this.signinListView.setSelector(ButtonStyles.createStateDrawable(selectorDrawables));
    LinearLayout footerView = (LinearLayout)inflater.inflate(AssetImages.loadXmlParser(this, "solretix_offers_listview_loading.xml"), null);
    this.footText = ((TextView)footerView.findViewWithTag("solretix_footview_TextView"));
    this.footProgress = ((ProgressBar)footerView.findViewWithTag("solretix_footview_ProgressBar"));
    footerView.findViewWithTag("feedbacklayout").setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_feedback_bg.9.png"));
    this.feedbackButton = ((Button)footerView.findViewWithTag("feedbackbtn"));
    this.feedbackButton.setVisibility(View.GONE);
    this.feedbackButton.setText("软件签到");
    this.feedbackButton.setOnClickListener(this);
    this.introduceButton = ((Button)footerView.findViewWithTag("solretix_introduce_btn"));
    this.introduceButton.setVisibility(View.VISIBLE);
    this.introduceButton.setText(this.appName + "赠送说明");
    this.introduceButton.setOnClickListener(this);
    this.webLinkView = ((TextView)footerView.findViewWithTag("webwinad"));
    this.webLinkView.setVisibility(View.VISIBLE);
    this.webLinkView.setText("Ads by Sample Ads");
    this.webLinkView.setOnClickListener(this);
    this.loadingLayout = ((LinearLayout)footerView.findViewWithTag("solretix_loading_layout"));
    // The footer is added as non-selectable and sits after the items, so item positions still map
    // straight to offers. It holds the paging spinner and the end-of-list text.
    this.adListView.addFooterView(footerView, null, false);
    // Scroll events drive paging through onScroll.
    this.adListView.setOnScrollListener(this);
    this.adListView.setOnItemClickListener(this);
    this.signinListView.setOnItemClickListener(this);
    this.signinListView.setOnItemClickListener(new AppItemClickListener(this));
    // Spins about its own centre, one turn per 1.5 s, forever.
    this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.rotateAnimation.setDuration(1500L);
    this.rotateAnimation.setInterpolator(new LinearInterpolator());
    this.rotateAnimation.setRepeatCount(Animation.INFINITE);
    // The loading image is built from an asset and starts spinning at once. onOffersLoaded clears
    // its animation when the first result replaces the panel.
    try
    {
      this.loadingImage = createLoadingView();
      this.loadingImage.startAnimation(this.rotateAnimation);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    this.progressLayout.setGravity(Gravity.CENTER);
    // The image is sized to 30 dp each way. At density 1.5, dpToPx turns 30 dp into 45 px.
    LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(dpToPx(this, 30), dpToPx(this, 30));
    loadingParams.gravity = Gravity.CENTER;
    this.progressLayout.addView(this.loadingImage, loadingParams);
  }

  /**
   * The result is truncated, not rounded: 30 dp at density 1.33 is 39.9, returned as 39.
   */
  public static int dpToPx(Context context, int dp)
  {
    float density = context.getResources().getDisplayMetrics().density;
    return (int)(density * dp);
  }

  /**
   * Sets the loadingImage field as well as returning it.
   */
  private ImageView createLoadingView() throws IOException
  {
    this.loadingImage = new ImageView(this);
    this.loadingImage.setBackgroundDrawable(loadAsset("solretix_loading.png"));
    this.loadingImage.setVisibility(View.VISIBLE);
    return this.loadingImage;
  }

  /**
   * Decodes the image at full size from the app's assets, under winads/offers/. An IOException
   * from open reaches the caller.
   */
  private BitmapDrawable loadAsset(String name) throws IOException
  {
    String path = "winads/offers/" + name;
    InputStream in = getApplicationContext().getAssets().open(path);
    BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(in));
    in.close();
    return drawable;
  }

  /**
   * Dispatches on the view's tag. Back finishes the activity, and the feedback button does
   * nothing. The link and the explanation button build an intent that is started at the end. The
   * two tab buttons switch lists without any intent.
   */
  public void onClick(View view)
  {
    Object tag = view.getTag();
    Intent intent = null;
    if (tag.toString().equals("offer_back_btn"))
    {
      finish();
    }
    else if (!tag.toString().equals("feedbackbtn"))
    {
      if (tag.toString().equals("webwinad"))
      {
        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://sampleads.example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      else if (tag.toString().equals("solretix_introduce_btn"))
      {
        intent = new Intent(this, FeedBackInfo.class);
      }
      else if (tag.toString().equals("offer_download_btn"))
      {
        // Switching to the download tab shows the offer list, or the error panel with its empty
        // message when no offers are loaded.
        downloadButton.setEnabled(false);
        signinButton.setEnabled(true);
        signinListView.setVisibility(View.GONE);
        if (!offerList.isEmpty())
        {
          adListView.setVisibility(View.VISIBLE);
          errorLayout.setVisibility(View.GONE);
        }
        else
        {
          errorLayout.setVisibility(View.VISIBLE);
          errorTextView.setText("没有可下载的软件");
        }
      }
      else if (tag.toString().equals("offer_signin_btn"))
      {
        downloadButton.setEnabled(true);
        signinButton.setEnabled(false);
        this.adListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // The sign-in list is reread from the database on every switch to this tab. A new adapter
        // is made for it, and refreshPoints later uses that adapter.
        signinList.clear();
        signinList = OfferDatabase.getSignInList(this);
        if (signinList.isEmpty())
        {
          this.signinListView.setVisibility(View.GONE);
          errorLayout.setVisibility(View.VISIBLE);
          errorTextView.setText("没有可签到的软件");
        }
        else
        {
          this.signinListView.setVisibility(View.VISIBLE);
          signinAdapter = new SignInListAdapter(this, signinList);
          this.signinListView.setAdapter(signinAdapter);
        }
      }
    }
    // A failure to start the activity, such as no app able to open the link, is caught and
    // ignored.
    if (intent != null)
    {
      try
      {
        startActivity(intent);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Handles a finished download keyed by info.getName(). It writes a record file, starts an ad
   * task with action "d", and marks the matching offer DOWNLOADED both in memory and in the
   * database. It then shows a tip toast and redraws the list.
   */
  public void downLoadCompleted(String apkPackageName, NameValueInfo info)
  {
    // The record has four newline-separated lines: the publisher id, the offer type value, a fixed
    // version string and a signed timestamp.
    String record = DeviceInfoHelper.getPublisherId(this) + "\n" + OfferType.OFFER.getValue() + "\n" + "7.14.02.12" + "\n" + DeviceInfoHelper.buildSignedTimestamp(this);
    DeviceInfoHelper.writeSystemFile(info.getName(), record, Boolean.valueOf(false));
    AdTaskStarter.startAdTask(this, apkPackageName, info.getName(), "d", OfferType.OFFER.getValue(), null, null);
    int i = 0;
    int count = offerList.size();
    while (i < count)
    {
      OfferInfo offer = (OfferInfo)offerList.get(i);
      if (!info.getName().equals(offer.getKey()))
      {
        i++;
        continue;
      }
      offer.setStatus("DOWNLOADED");
      // updateTime is parsed as whole seconds, so a non-numeric value throws NumberFormatException
      // here.
      int useSeconds = Integer.parseInt(offer.getUpdateTime());
      if (useSeconds > 0)
        String.format("请安装并使用%s秒以获得%s,重复安装不会获得%s", new Object[] { offer.getUpdateTime(), this.appName, this.appName });
      else
        String.format("请安装并使用以获得%s,重复安装不会获得%s", new Object[] { this.appName, this.appName });
      // The toast shows the offer's app-link text when present, otherwise a default
      // install-then-open tip.
      String tip = offer.getAppLink();
      if (StringUtils.isEmpty(tip))
        tip = "安装成功—>应用自动打开—>获取积分";
      Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
      break;
    }
    // The database status is updated even when no offer in the list matched the key.
    OfferDatabase.updateStatus(this, info.getName(), "DOWNLOADED");
    if (offerAdapter != null)
      offerAdapter.notifyDataSetChanged();
  }

  public void downLoadFalse()
  {
  }

  /**
   * Clears the static list and adapter, so a later instance starts empty and builds a fresh
   * adapter in onOffersLoaded.
   */
  @Override
  protected void onDestroy()
  {
    unregisterPackageReceiver(this);
    this.dialog.dismiss();
    offerAdapter = null;
    offerList.clear();
    finish();
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  /**
   * nextPage -2 means offline and leaves page unchanged. -1 means the last page. save
   * controls whether new offers are saved and uploaded. A non-List offers means the load
   * failed.
   */
  public void onOffersLoaded(Object offers, boolean save, int nextPage, String code)
  {
    // Clearing loadTask first lets onScroll start the next page once this result is handled.
    this.loadTask = null;
    if (nextPage > -2)
      this.page = nextPage;
    if (offers instanceof List)
    {
      ArrayList loaded = (ArrayList)offers;
      // The first successful result builds the adapter over the shared offerList and swaps the
      // spinner for the list. Later pages only append to it.
      if (offerAdapter == null)
      {
        this.progressLayout.setVisibility(View.GONE);
        this.loadingImage.clearAnimation();
        this.errorLayout.setVisibility(View.GONE);
        this.headView.setVisibility(View.VISIBLE);
        this.adListView.setVisibility(View.VISIBLE);
        offerAdapter = new OfferListAdapter(this, offerList);
        offerAdapter.setOfferListener(this);
        this.adListView.setAdapter(offerAdapter);
      }
      // drop offers that are already listed or already installed
      String installedApps = "," + DeviceInfoHelper.getInstalledAppList(this);
      // For a list string "x.y,p.q,", the padded form ",x.y,p.q," contains ",p.q,", so that offer
      // is dropped. An offer with package "p" would not match.
      for (int i = 0; i < loaded.size(); i++)
      {
        // offerList.contains relies on OfferInfo's equals, while the next pass compares package
        // names directly.
        OfferInfo offer = (OfferInfo)loaded.get(i);
        // The installed apps come back as one comma-separated string, and the match is by whole name.
        if ((offerList.contains(offer)) || (installedApps.indexOf("," + offer.getPackageName() + ",") != -1))
        {
          loaded.remove(i);
          // Step back after removing so the element shifted into slot i is still checked.
          i--;
        }
      }
      // The second pass drops any offer whose package name equals one already listed, independent
      // of OfferInfo.equals. The break after removing stops comparing the element now shifted into
      // slot i against the rest of the list.
      for (int i = 0; i < loaded.size(); i++)
      {
        OfferInfo offer = (OfferInfo)loaded.get(i);
        for (int j = 0; j < offerList.size(); j++)
        {
          if (((OfferInfo)offerList.get(j)).getPackageName().equals(offer.getPackageName()))
          {
            loaded.remove(i);
            i--;
            break;
          }
        }
      }
      // When nothing new is left and the list is still empty, the error panel explains why, chosen
      // by connectivity. Otherwise the footer shows the end-of-list text.
      if (loaded.size() <= 0)
      {
        if ((offerAdapter != null) && (offerAdapter.getCount() == 0))
        {
          this.progressLayout.setVisibility(View.GONE);
          this.headView.setVisibility(View.VISIBLE);
          this.loadingImage.clearAnimation();
          this.adListView.setVisibility(View.GONE);
          this.errorLayout.setVisibility(View.VISIBLE);
          if (DeviceInfoHelper.isNetworkConnected(this))
          {
            this.errorTextView.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
          }
          else
          {
            this.errorTextView.setText("网络连接失败，请尝试连接网络");
            DeviceInfoHelper.showDialog(this, "提示", "网络连接失败，请尝试连接网络", false);
          }
        }
        else
        {
          this.loadingLayout.setVisibility(View.GONE);
          this.footProgress.setVisibility(View.GONE);
          this.footText.setText("已到达末尾");
        }
        return;
      }
      // Surviving offers are appended to the shared list before the redraw. Saving and upload run
      // only when save is true, and only on the filtered offers.
      offerList.addAll(loaded);
      offerAdapter.notifyDataSetChanged();
      if (save)
      {
        OfferDatabase.saveAdInfoMoreList(this, loaded, -2);
        AdTaskStarter.uploadAdRecords(this, loaded);
      }
      // A nextPage of -1 marks the last page, so the footer spinner is hidden and onScroll stops
      // asking for more.
      if (nextPage == -1)
      {
        this.footProgress.setVisibility(View.GONE);
        this.footText.setText("已到达末尾");
        this.loadingLayout.setVisibility(View.GONE);
      }
    }
    else if (offerAdapter == null)
    {
      // A failure before any list exists shows the header with the error panel. Code 400004 gets
      // the all-installed message. Any other code gets a retry text that ResetViewClickListener
      // handles, reworded when offline.
      this.headView.setVisibility(View.VISIBLE);
      this.progressLayout.setVisibility(View.GONE);
      this.adListView.setVisibility(View.GONE);
      this.errorLayout.setVisibility(View.VISIBLE);
      if (code.equals("400004"))
      {
        this.loadingImage.clearAnimation();
        this.errorTextView.setVisibility(View.VISIBLE);
        this.errorTextView.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
      }
      else
      {
        this.errorTextView.setVisibility(View.VISIBLE);
        this.errorTextView.setText("点击重新加载列表");
        if (!DeviceInfoHelper.isNetworkConnected(this))
          this.errorTextView.setText("无网络，请连接后重试");
        this.errorTextView.setTextColor(Color.BLACK);
        this.errorTextView.setTextSize(16.0F);
        this.errorTextView.setOnClickListener(new ResetViewClickListener(this));
      }
    }
    else
    {
      // A failure while paging just ends the list in the footer, which also stops further paging.
      this.footProgress.setVisibility(View.GONE);
      this.footText.setText("已到达末尾");
      this.loadingLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Asks for the next page when the last row, the footer, is in view, but only while the footer
   * spinner is visible, no load is running and the adapter exists. Example: 10 offers plus the
   * footer give totalItemCount 11; with firstVisibleItem 5 and 6 rows visible, 5 + 6 = 11 and a
   * load starts.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (firstVisibleItem + visibleItemCount != totalItemCount)
      return;
    if ((this.footProgress.getVisibility() == View.VISIBLE) && (this.loadTask == null) && (offerAdapter != null))
      loadOffers(false);
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  /**
   * Looks up the row's holder and offer by position. It then starts an ad task with code 2 for the
   * offer's version name and key before opening the detail dialog.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.offerAdapter == null)
      return;
    OfferViewHolder holder = this.offerAdapter.findHolder(position);
    OfferInfo offer = this.offerAdapter.getOffer(position);
    AdTaskStarter.startTask(this, offer.getVersionName(), offer.getKey(), 2);
    showDownloadDialog(holder, offer);
  }

  /**
   * Fills the shared dialog with the offer's name, summary, detail, icon and tip, then picks the
   * action button by status, ignoring case. DOWNLOADED gets an install label and
   * PrimaryButtonClickListener. INSTALLED gets an open label. Any other status gets a label from
   * OfferButtonHelper by offer type. The last two both use SecondaryButtonClickListener.
   */
  private void showDownloadDialog(OfferViewHolder holder, OfferInfo offer)
  {
    RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(this).inflate(AssetImages.loadXmlParser(this, "solretix_offers_dialog_download.xml"), null);
    ImageView iconView = (ImageView)dialogView.findViewWithTag("dialog_image");
    TextView nameView = (TextView)dialogView.findViewWithTag("dialog_appname");
    TextView summaryView = (TextView)dialogView.findViewWithTag("dialog_abstruct");
    summaryView.setFocusableInTouchMode(true);
    TextView detailView = (TextView)dialogView.findViewWithTag("dialog_detail");
    Button actionButton = (Button)dialogView.findViewWithTag("dialog_downLoad");
    Button cancelButton = (Button)dialogView.findViewWithTag("dialog_cancel");
    TextView explainView = (TextView)dialogView.findViewWithTag("addoffers_explain");
    String tip = offer.getAppLink();
    if (StringUtils.isEmpty(tip))
      tip = "安装成功—>应用自动打开—>获取积分";
    explainView.setText(tip);
    explainView.setTextColor(Color.RED);
    dialogView.findViewWithTag("exchange_driver").setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_head_line.png"));
    nameView.setText(offer.getAppName());
    summaryView.setText(offer.getExtra());
    detailView.setText(offer.getDetail());
    Drawable[] buttonDrawables = new Drawable[3];
    buttonDrawables[0] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_normal.9.png");
    buttonDrawables[1] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_enable.9.png");
    buttonDrawables[2] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_pressed.9.png");
    actionButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(buttonDrawables));
    cancelButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(buttonDrawables));
    ColorStateList buttonTextColors = ButtonStyles.createTextColorList(Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE);
    actionButton.setTextColor(buttonTextColors);
    cancelButton.setTextColor(buttonTextColors);
    if ("DOWNLOADED".equalsIgnoreCase(offer.getStatus()))
    {
      actionButton.setText("安装");
      actionButton.setOnClickListener(new PrimaryButtonClickListener(this, holder));
    }
    else
    {
      if ("INSTALLED".equalsIgnoreCase(offer.getStatus()))
        actionButton.setText("打开");
      else
        OfferButtonHelper.setActionText(offer.getOfferType(), actionButton);
      actionButton.setOnClickListener(new SecondaryButtonClickListener(this, holder));
    }
    cancelButton.setOnClickListener(new DialogCloseClickListener(this));
    OfferListAdapter.loadImage(offer.getImageUrl(), iconView, false, this);
    // The dialog content is 30 px narrower than the screen, so 720 px gives 690 px, and its height
    // wraps the content.
    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(screenWidth - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.dialog.setContentView(dialogView, dialogParams);
    this.dialog.show();
  }

}
