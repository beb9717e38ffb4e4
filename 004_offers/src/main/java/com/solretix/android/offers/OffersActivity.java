package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
 * Offer wall screen. The list, adapters and several views are static so that static helpers such
 * as markInstalled and refreshPoints can update the open screen. Those helpers need setupViews to
 * have run first.
 */
public class OffersActivity
  extends Activity
  implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdLoadCallback, DownloadListener2
{
  private Button backButton = null;
  private Button feedbackButton = null;
  static Button downloadButton = null;
  static Button signinButton = null;
  private TextView titleView = null;
  private static TextView scoreView = null;
  private TextView webLinkView = null;
  LinearLayout progressLayout = null;
  static LinearLayout errorLayout = null;
  static TextView errorTextView = null;
  private ListView adListView = null;
  private static ListView signinListView = null;
  private TextView footText = null;
  private ProgressBar footProgress = null;
  private Button introduceButton = null;
  private LinearLayout loadingLayout = null;
  public static OfferListAdapter offerAdapter = null;
  static OfferListAdapter2 signinAdapter = null;
  public static ArrayList offerList = new ArrayList();
  private static ArrayList signinList = new ArrayList();
  int errorCode = 0;
  private AdLoadTask loadTask = null;
  protected static String SUG_URL = "a/u/sug.action";
  protected static String FUNC_INFO_URL = "a/r/funcInfo.action";
  private String appName = null;
  private LinearLayout headView = null;
  Dialog dialog;
  private ImageView loadingImage;
  private RotateAnimation rotateAnimation;
  PackageInstallReceiver installReceiver;
  private View rootView;
  protected static ArrayList extraList = new ArrayList();

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
    requestWindowFeature(1);
    setupDialog();
    // The layout comes from an XML parser supplied by AssetImages, not from R resources, so views
    // are looked up by tag throughout.
    XmlResourceParser localXmlResourceParser = AssetImages.loadXmlParser(this, "solretix_offers_activity.xml");
    this.rootView = LayoutInflater.from(this).inflate(localXmlResourceParser, null);
    setContentView(this.rootView);
    // Package add and remove broadcasts carry a package: URI. Without the data scheme this filter
    // would match neither action. The receiver is unregistered in onDestroy.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addDataScheme("package");
    localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
    localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    this.installReceiver = new PackageInstallReceiver(this);
    registerReceiver(this.installReceiver, localIntentFilter);
    this.appName = AdManager.getPointUnit(this);
    setupViews();
    // Stored offer and sign-in records are pruned against the installed user apps before the first
    // load, so stale entries are not shown.
    OfferDatabase.cleanupAdInfo(this, DeviceInfoHelper.getUserAppPackages(this));
    OfferDatabase.removeSignInExcept(this, DeviceInfoHelper.getUserAppPackages(this));
    loadOffers(true);
    new ServiceWatchdog(this).start();
    startDownloads(this);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  /**
   * Uploads only when the database holds packages. An empty list starts no task.
   */
  private void startDownloads(final Context paramContext)
  {
    ArrayList localArrayList = OfferDatabase.getPackages(paramContext);
    if (localArrayList.size() > 0)
    {
      AdUploadTask localAdUploadTask = new AdUploadTask(paramContext, localArrayList, false);
      localAdUploadTask.start();
    }
  }

  /**
   * Clearing the field makes a second call a no-op instead of a second unregister.
   */
  public void unregisterPackageReceiver(Context paramContext)
  {
    if (this.installReceiver != null)
    {
      paramContext.unregisterReceiver(this.installReceiver);
      this.installReceiver = null;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Marks only the first offer whose key equals paramString1 and refreshes the points from
   * AdManager. The list is redrawn even when nothing matched.
   */
  static void markInstalled(final Context paramContext, String paramString1, String paramString2)
  {
    int i = offerList.size();
    for (int j = 0; j < i; j++)
    {
      OfferInfo localOfferInfo = (OfferInfo)offerList.get(j);
      if (paramString1.equals(localOfferInfo.getKey()))
      {
        int k = AdManager.getPoints(paramContext);
        TextView localTextView = scoreView;
        localTextView.setText(k + "");
        localOfferInfo.setStatus("INSTALLED");
        break;
      }
    }
    if (offerAdapter != null)
      offerAdapter.notifyDataSetChanged();
  }

  /**
   * Once the sign-in adapter becomes empty, the list is swapped for the "nothing to sign in"
   * message.
   */
  static void refreshPoints(final Context paramContext)
  {
    TextView localTextView = scoreView;
    localTextView.setText(AdManager.getPoints(paramContext) + "");
    if (signinAdapter != null)
    {
    	signinAdapter.notifyDataSetChanged();
      if (signinAdapter.isEmpty())
      {
        // 8 is View.GONE and 0 is View.VISIBLE. 4, used elsewhere, is View.INVISIBLE.
        signinListView.setVisibility(8);
        errorLayout.setVisibility(0);
        errorTextView.setText("没有可签到的软件");
      }
    }
  }

  /**
   * paramBoolean is true only for the first load, which hands titleView to the task. Paging passes
   * null.
   */
  void loadOffers(boolean paramBoolean)
  {
    if (DeviceInfoHelper.isNetworkConnected(this))
    {
      String str = AdConfig.baseUrl + "a/r/sw.action";
      // Test devices and emulators are sent to a separate test endpoint.
      if ((DeviceInfoHelper.isTestDevice(this)) || (DeviceInfoHelper.isRunningOnEmulator(this)))
        str = AdConfig.baseUrl + "a/t/testsw.action";
      if (paramBoolean)
        this.loadTask = new AdLoadTask(this, this.titleView, str, this.errorCode);
      else
        this.loadTask = new AdLoadTask(this, null, str, this.errorCode);
      if (this.loadTask != null)
      {
        this.loadTask.setCallback(this);
        this.loadTask.execute(new String[0]);
      }
      return;
    }
    // Offline goes straight to the failure path. -2 keeps onOffersLoaded from overwriting
    // errorCode.
    onOffersLoaded(null, false, -2, "");
  }

  /**
   * The alternate background is used when the screen-size code is a substring of "1,5", for
   * example code "1" or "5".
   */
  private void setupDialog()
  {
    this.dialog = new Dialog(this);
    this.dialog.getWindow().requestFeature(1);
    String str1 = DeviceInfoHelper.getScreenSizeCode(this);
    String str2 = "1,5";
    System.out.println(str1.indexOf(str2));
    if (str2.indexOf(str1) != -1)
      this.dialog.getWindow().setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_bg0.9.png"));
    else
      this.dialog.getWindow().setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_bg.9.png"));
  }

  /**
   * The header stays hidden until the first load result arrives. The download and sign-in buttons
   * act as tabs: the disabled one marks the current tab, and downloads are shown first.
   */
  private void setupViews()
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(this);
    this.headView = ((LinearLayout)this.rootView.findViewWithTag("headview"));
    this.headView.setVisibility(8);
    this.headView.findViewWithTag("headlayout").setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_head_bg.png"));
    // -202116109 is ARGB 0xF3F3F3F3.
    this.headView.findViewWithTag("changelayout").setBackgroundColor(-202116109);
    downloadButton = (Button)this.headView.findViewWithTag("offer_download_btn");
    signinButton = (Button)this.headView.findViewWithTag("offer_signin_btn");
    Drawable[] arrayOfDrawable1 = new Drawable[3];
    arrayOfDrawable1[0] = AssetImages.loadDrawable(this, "choose_left_normal.9.png");
    arrayOfDrawable1[1] = AssetImages.loadDrawable(this, "choose_left_press.9.png");
    arrayOfDrawable1[2] = AssetImages.loadDrawable(this, "choose_left_press.9.png");
    Drawable[] arrayOfDrawable2 = new Drawable[3];
    arrayOfDrawable2[0] = AssetImages.loadDrawable(this, "choose_right_normal.9.png");
    arrayOfDrawable2[1] = AssetImages.loadDrawable(this, "choose_right_press.9.png");
    arrayOfDrawable2[2] = AssetImages.loadDrawable(this, "choose_right_press.9.png");
    downloadButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(arrayOfDrawable1));
    signinButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(arrayOfDrawable2));
    // -16777216 is opaque black and -1 is white.
    ColorStateList localColorStateList = ButtonStyles.createTextColorList(-16777216, -1, -1, -1);
    downloadButton.setTextColor(localColorStateList);
    signinButton.setTextColor(localColorStateList);
    downloadButton.setOnClickListener(this);
    signinButton.setOnClickListener(this);
    downloadButton.setEnabled(false);
    this.backButton = ((Button)this.headView.findViewWithTag("offer_back_btn"));
    this.backButton.setOnClickListener(this);
    // Gravity 17 is Gravity.CENTER.
    this.backButton.setGravity(17);
    this.backButton.setTextSize(12);
    this.backButton.setText("返回");
    this.backButton.setBackgroundDrawable(ButtonStyles.createStrokeDrawable());
    this.titleView = ((TextView)this.headView.findViewWithTag("solretix_title_TextView"));
    this.scoreView = ((TextView)this.headView.findViewWithTag("solretix_userScore_TextView"));
    this.titleView.setText("赚取" + this.appName);
    TextView localTextView1 = this.scoreView;
    localTextView1.setText(AdManager.getPoints(this) + "");
    Drawable localDrawable1 = AssetImages.loadScaledDrawable(this, "solretix_offer_coin.png");
    this.scoreView.setCompoundDrawablesWithIntrinsicBounds(localDrawable1, null, null, null);
    TextView localTextView2 = (TextView)this.headView.findViewWithTag("solretix_myScorelabe_TextView");
    localTextView2.setText("我的" + this.appName);
    // INVISIBLE hides the score and its label while keeping their layout space.
    if (DeviceInfoHelper.getPreferenceBoolean(this, "UserId", "ButtonStatus"))
    {
      this.scoreView.setVisibility(4);
      this.scoreView.setVisibility(4);
      localTextView2.setVisibility(4);
    }
    this.progressLayout = ((LinearLayout)this.rootView.findViewWithTag("solretix_progressBar_Layout"));
    this.errorLayout = ((LinearLayout)this.rootView.findViewWithTag("solretix_errorNotice_Layout"));
    this.errorTextView = ((TextView)this.rootView.findViewWithTag("solretix_errorNotice_TextView"));
    this.progressLayout.setBackgroundColor(-202116109);
    this.errorLayout.setBackgroundColor(-202116109);
    this.errorTextView.setBackgroundColor(-202116109);
    this.adListView = ((ListView)this.rootView.findViewWithTag("solretix_adListView"));
    this.signinListView = ((ListView)this.rootView.findViewWithTag("solretix_adListView_sign"));
    Drawable[] arrayOfDrawable3 = new Drawable[3];
    arrayOfDrawable3[0] = AssetImages.loadDrawable(this, "solretix_offer_list_normal.9.png");
    arrayOfDrawable3[1] = AssetImages.loadDrawable(this, "solretix_offer_list_select.9.png");
    arrayOfDrawable3[2] = AssetImages.loadDrawable(this, "solretix_offer_list_select.9.png");
    this.adListView.setSelector(ButtonStyles.createStateDrawable(arrayOfDrawable3));
    this.signinListView.setSelector(ButtonStyles.createStateDrawable(arrayOfDrawable3));
    // The list footer holds the load-more spinner and text, the introduce button and the link.
    LinearLayout localLinearLayout1 = (LinearLayout)localLayoutInflater.inflate(AssetImages.loadXmlParser(this, "solretix_offers_listview_loading.xml"), null);
    this.footText = ((TextView)localLinearLayout1.findViewWithTag("solretix_footview_TextView"));
    this.footProgress = ((ProgressBar)localLinearLayout1.findViewWithTag("solretix_footview_ProgressBar"));
    localLinearLayout1.findViewWithTag("feedbacklayout").setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_feedback_bg.9.png"));
    this.feedbackButton = ((Button)localLinearLayout1.findViewWithTag("feedbackbtn"));
    this.feedbackButton.setVisibility(8);
    this.feedbackButton.setText("软件签到");
    this.feedbackButton.setOnClickListener(this);
    this.introduceButton = ((Button)localLinearLayout1.findViewWithTag("solretix_introduce_btn"));
    this.introduceButton.setVisibility(0);
    this.introduceButton.setText(this.appName + "赠送说明");
    this.introduceButton.setOnClickListener(this);
    this.webLinkView = ((TextView)localLinearLayout1.findViewWithTag("webwinad"));
    this.webLinkView.setVisibility(0);
    this.webLinkView.setText("Ads by Sample Ads");
    this.webLinkView.setOnClickListener(this);
    this.loadingLayout = ((LinearLayout)localLinearLayout1.findViewWithTag("solretix_loading_layout"));
    this.adListView.addFooterView(localLinearLayout1, null, false);
    this.adListView.setOnScrollListener(this);
    this.adListView.setOnItemClickListener(this);
    // Only the last listener set takes effect, so sign-in taps go to AppItemClickListener, not
    // onItemClick.
    this.signinListView.setOnItemClickListener(this);
    this.signinListView.setOnItemClickListener(new AppItemClickListener(this));
    // Spins about its own centre (type 1 is RELATIVE_TO_SELF, pivot 0.5), one turn per 1.5 s. A
    // repeat count of -1 repeats forever.
    this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
    this.rotateAnimation.setDuration(1500L);
    this.rotateAnimation.setInterpolator(new LinearInterpolator());
    this.rotateAnimation.setRepeatCount(-1);
    // An IOException here is only logged.
    try
    {
      this.loadingImage = createLoadingView();
      this.loadingImage.startAnimation(this.rotateAnimation);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    this.progressLayout.setGravity(17);
    // 30 dp square. At density 2.0 this is 60 px.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(dpToPx(this, 30), dpToPx(this, 30));
    localLayoutParams.gravity = 17;
    this.progressLayout.addView(this.loadingImage, localLayoutParams);
  }

  /**
   * The result is truncated toward zero: density 1.5 with 25 dp gives 37 px, not 37.5.
   */
  public static int dpToPx(Context paramContext, int paramInt)
  {
    float f = paramContext.getResources().getDisplayMetrics().density;
    return (int)(f * paramInt);
  }

  private ImageView createLoadingView() throws IOException
  {
    this.loadingImage = new ImageView(this);
    ImageView localImageView = this.loadingImage;
    localImageView.setBackgroundDrawable(loadAsset("solretix_loading.png"));
    ImageView localImage2 = this.loadingImage;
    localImage2.setVisibility(0);
    return this.loadingImage;
  }

  /**
   * Reads from the assets directory winads/offers/.
   */
  private BitmapDrawable loadAsset(String paramString) throws IOException
  {
    String str = "winads/offers/" + paramString;
    Context localContext = getApplicationContext();
    InputStream localInputStream = localContext.getAssets().open(str);
    BitmapDrawable localBitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(localInputStream));
    localInputStream.close();
    return localBitmapDrawable;
  }

  /**
   * Dispatches on the view's tag string, so every view that uses this listener needs a tag. The
   * feedback button falls through with no action. Errors starting an activity are swallowed.
   */
  public void onClick(View paramView)
  {
    Object localObject1 = paramView.getTag();
    Intent localIntent = null;
    if (localObject1.toString().equals("offer_back_btn"))
    {
      finish();
    }
    else if (!localObject1.toString().equals("feedbackbtn"))
    {
      if (localObject1.toString().equals("webwinad"))
      {
        localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://sampleads.example"));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        localIntent.addFlags(268435456);
      }
      else if (localObject1.toString().equals("solretix_introduce_btn"))
      {
        localIntent = new Intent(this, FeedBackInfo.class);
      }
      else if (localObject1.toString().equals("offer_download_btn"))
      {
        downloadButton.setEnabled(false);
        signinButton.setEnabled(true);
        signinListView.setVisibility(8);
        if (!offerList.isEmpty())
        {
          adListView.setVisibility(0);
          errorLayout.setVisibility(8);
        }
        else
        {
          errorLayout.setVisibility(0);
          errorTextView.setText("没有可下载的软件");
        }
      }
      else if (localObject1.toString().equals("offer_signin_btn"))
      {
        downloadButton.setEnabled(true);
        signinButton.setEnabled(false);
        this.adListView.setVisibility(8);
        errorLayout.setVisibility(8);
        progressLayout.setVisibility(8);
        // The sign-in list is reloaded from the database and a new adapter is built on each tab
        // switch.
        signinList.clear();
        signinList = OfferDatabase.getSignInList(this);
        if (signinList.isEmpty())
        {
          this.signinListView.setVisibility(8);
          errorLayout.setVisibility(0);
          errorTextView.setText("没有可签到的软件");
        }
        else
        {
          this.signinListView.setVisibility(0);
          signinAdapter = new OfferListAdapter2(this, signinList);
          this.signinListView.setAdapter(signinAdapter);
        }
      }
    }
    if (localIntent != null)
    {
      try
      {
        startActivity(localIntent);
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Writes a record file named after the download, holding the publisher id, offer type, SDK
   * version string and signed timestamp separated by newlines. It then starts the "d" task and
   * marks and announces the first matching offer. The database status is updated even when no
   * listed offer matches.
   */
  public void downLoadCompleted(String paramString, NameValueInfo paramNameValueInfo)
  {
    String str = DeviceInfoHelper.getPublisherId(this) + "\n" + OfferType.OFFER.getValue() + "\n" + "7.14.02.12" + "\n" + DeviceInfoHelper.buildSignedTimestamp(this);
    DeviceInfoHelper.writeSystemFile(paramNameValueInfo.getName(), str, Boolean.valueOf(false));
    AdTaskStarter.startAdTask(this, paramString, paramNameValueInfo.getName(), "d", OfferType.OFFER.getValue(), null, null);
    int i = 0;
    int j = offerList.size();
    while (i < j)
    {
      OfferInfo localOfferInfo = (OfferInfo)offerList.get(i);
      if (!paramNameValueInfo.getName().equals(localOfferInfo.getKey()))
      {
        i++;
        continue;
      }
      localOfferInfo.setStatus("DOWNLOADED");
      // getUpdateTime must be numeric. Otherwise parseInt throws NumberFormatException.
      int k = Integer.parseInt(localOfferInfo.getUpdateTime());
      String str1 = "";
      if (k > 0)
        String.format("请安装并使用%s秒以获得%s,重复安装不会获得%s", new Object[] { localOfferInfo.getUpdateTime(), this.appName, this.appName });
      else
        String.format("请安装并使用以获得%s,重复安装不会获得%s", new Object[] { this.appName, this.appName });
      String str5 = localOfferInfo.getAppLink();
      if (StringUtils.isEmpty(str5))
        str5 = "安装成功—>应用自动打开—>获取积分";
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText(this, str5, 1).show();
      break;
    }
    OfferDatabase.updateStatus(this, paramNameValueInfo.getName(), "DOWNLOADED");
    if (offerAdapter != null)
      offerAdapter.notifyDataSetChanged();
  }

  public void downLoadFalse()
  {
  }

  /**
   * Clearing the static adapter and list makes the next instance treat its first result as an
   * initial load.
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
   * paramInt -2 means offline and leaves errorCode unchanged. -1 means the last page. paramBoolean
   * controls whether new offers are saved and uploaded. A non-List paramObject means the load
   * failed.
   */
  public void onOffersLoaded(Object paramObject, boolean paramBoolean, int paramInt, String paramString)
  {
    this.loadTask = null;
    if (paramInt > -2)
      this.errorCode = paramInt;
    if (paramObject instanceof List)
    {
      ArrayList localArrayList1 = (ArrayList)paramObject;
      // The first batch creates the adapter over the static offerList, so later batches only need
      // addAll and notifyDataSetChanged.
      if (offerAdapter == null)
      {
        this.progressLayout.setVisibility(8);
        this.loadingImage.clearAnimation();
        this.errorLayout.setVisibility(8);
        this.headView.setVisibility(0);
        this.adListView.setVisibility(0);
        offerAdapter = new OfferListAdapter(this, offerList);
        offerAdapter.setOfferListener(this);
        this.adListView.setAdapter(offerAdapter);
      }
      // drop offers that are already listed or already installed
      String str1 = "," + DeviceInfoHelper.getInstalledAppList(this);
      for (int l = 0; l < localArrayList1.size(); l++)
      {
        OfferInfo localOfferInfo1 = (OfferInfo)localArrayList1.get(l);
        // The installed apps come back as one comma-separated string, and the match is by whole name.
        if ((offerList.contains(localOfferInfo1)) || (str1.indexOf("," + localOfferInfo1.getPackageName() + ",") != -1))
        {
          localArrayList1.remove(l);
          // Step back after removing so the element shifted into slot l is still checked.
          l--;
        }
      }
      // Second pass drops offers whose package name is already listed, even when contains() found
      // no equal OfferInfo.
      for (int n = 0; n < localArrayList1.size(); n++)
      {
        OfferInfo localOfferInfo2 = (OfferInfo)localArrayList1.get(n);
        for (int i1 = 0; i1 < offerList.size(); i1++)
        {
          if (((OfferInfo)offerList.get(i1)).getPackageName().equals(localOfferInfo2.getPackageName()))
          {
            localArrayList1.remove(n);
            n--;
            break;
          }
        }
      }
      // Nothing new to show. With an empty list this shows the all-installed or offline message.
      // Otherwise the footer switches to "end reached".
      if (localArrayList1.size() <= 0)
      {
        if ((offerAdapter != null) && (offerAdapter.getCount() == 0))
        {
          this.progressLayout.setVisibility(8);
          this.headView.setVisibility(0);
          this.loadingImage.clearAnimation();
          this.adListView.setVisibility(8);
          this.errorLayout.setVisibility(0);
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
          this.loadingLayout.setVisibility(8);
          this.footProgress.setVisibility(8);
          this.footText.setText("已到达末尾");
        }
        return;
      }
      offerList.addAll(localArrayList1);
      offerAdapter.notifyDataSetChanged();
      if (paramBoolean)
      {
        OfferDatabase.saveAdInfoMoreList(this, localArrayList1, -2);
        AdTaskStarter.uploadAdRecords(this, localArrayList1);
      }
      // Hiding the footer spinner stops onScroll from requesting further pages.
      if (paramInt == -1)
      {
        this.footProgress.setVisibility(8);
        this.footText.setText("已到达末尾");
        this.loadingLayout.setVisibility(8);
      }
    }
    else if (offerAdapter == null)
    {
      this.headView.setVisibility(0);
      this.progressLayout.setVisibility(8);
      this.adListView.setVisibility(8);
      this.errorLayout.setVisibility(0);
      // The server code "400004" is shown as "every app already installed" instead of a retry
      // prompt.
      if (paramString.equals("400004"))
      {
        this.loadingImage.clearAnimation();
        this.errorTextView.setVisibility(0);
        this.errorTextView.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
      }
      else
      {
        this.errorTextView.setVisibility(0);
        this.errorTextView.setText("点击重新加载列表");
        if (!DeviceInfoHelper.isNetworkConnected(this))
          this.errorTextView.setText("无网络，请连接后重试");
        this.errorTextView.setTextColor(-16777216);
        this.errorTextView.setTextSize(16.0F);
        // Tapping the message retries the load.
        this.errorTextView.setOnClickListener(new ResetViewClickListener(this));
      }
    }
    else
    {
      this.footProgress.setVisibility(8);
      this.footText.setText("已到达末尾");
      this.loadingLayout.setVisibility(8);
    }
  }

  /**
   * Fires when the last visible row is the last row, footer included. For example, first 5 plus 7
   * visible equals a total of 12. It pages only while the spinner is visible, no task is running
   * and the adapter exists.
   */
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramInt1 + paramInt2 != paramInt3)
      return;
    if ((this.footProgress.getVisibility() == 0) && (this.loadTask == null) && (offerAdapter != null))
      loadOffers(false);
  }

  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.offerAdapter == null)
      return;
    OfferViewHolder localOfferViewHolder = this.offerAdapter.findHolder(paramInt);
    OfferInfo localOfferInfo = this.offerAdapter.getOffer(paramInt);
    AdTaskStarter.startTask(this, localOfferInfo.getVersionName(), localOfferInfo.getKey(), 2);
    showDownloadDialog(localOfferViewHolder, localOfferInfo);
  }

  private void showDownloadDialog(OfferViewHolder paramOfferViewHolder, OfferInfo paramOfferInfo)
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(AssetImages.loadXmlParser(this, "solretix_offers_dialog_download.xml"), null);
    ImageView localImageView = (ImageView)localRelativeLayout.findViewWithTag("dialog_image");
    TextView localTextView1 = (TextView)localRelativeLayout.findViewWithTag("dialog_appname");
    TextView localTextView2 = (TextView)localRelativeLayout.findViewWithTag("dialog_abstruct");
    localTextView2.setFocusableInTouchMode(true);
    TextView localTextView3 = (TextView)localRelativeLayout.findViewWithTag("dialog_detail");
    Button localButton1 = (Button)localRelativeLayout.findViewWithTag("dialog_downLoad");
    Button localButton2 = (Button)localRelativeLayout.findViewWithTag("dialog_cancel");
    TextView localTextView4 = (TextView)localRelativeLayout.findViewWithTag("addoffers_explain");
    String str1 = paramOfferInfo.getAppLink();
    if (StringUtils.isEmpty(str1))
      str1 = "安装成功—>应用自动打开—>获取积分";
    localTextView4.setText(str1);
    localTextView4.setTextColor(-65536);
    ((ImageView)localRelativeLayout.findViewWithTag("exchange_driver")).setBackgroundDrawable(AssetImages.loadDrawable(this, "solretix_offer_dialog_head_line.png"));
    String str5 = paramOfferInfo.getAppName();
    localTextView1.setText(str5);
    String str6 = paramOfferInfo.getExtra();
    localTextView2.setText(str6);
    String str7 = paramOfferInfo.getDetail();
    localTextView3.setText(str7);
    Drawable[] arrayOfDrawable1 = new Drawable[3];
    arrayOfDrawable1[0] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_normal.9.png");
    arrayOfDrawable1[1] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_enable.9.png");
    arrayOfDrawable1[2] = AssetImages.loadDrawable(this, "solretix_offer_main_btn_pressed.9.png");
    localButton1.setBackgroundDrawable(ButtonStyles.createStateDrawable(arrayOfDrawable1));
    localButton2.setBackgroundDrawable(ButtonStyles.createStateDrawable(arrayOfDrawable1));
    ColorStateList localColorStateList = ButtonStyles.createTextColorList(-1, -16777216, -16777216, -1);
    localButton1.setTextColor(localColorStateList);
    localButton2.setTextColor(localColorStateList);
    // DOWNLOADED offers get an install button with the primary handler. INSTALLED offers get
    // "open", and others get text by action type. Both of those use the secondary handler.
    if ("DOWNLOADED".equalsIgnoreCase(paramOfferInfo.getStatus()))
    {
      localButton1.setText("安装");
      localButton1.setOnClickListener(new PrimaryButtonClickListener(this, paramOfferViewHolder));
    }
    else
    {
      if ("INSTALLED".equalsIgnoreCase(paramOfferInfo.getStatus()))
        localButton1.setText("打开");
      else
        OfferButtonHelper.setActionText(paramOfferInfo.getOfferType(), localButton1);
      localButton1.setOnClickListener(new SecondaryButtonClickListener(this, paramOfferViewHolder));
    }
    localButton2.setOnClickListener(new DialogCloseClickListener(this));
    OfferListAdapter.loadImage(paramOfferInfo.getImageUrl(), localImageView, false, this);
    // The dialog is the screen width minus 30 px (pixels, not dp), for example 720 gives 690.
    int i = getWindowManager().getDefaultDisplay().getWidth();
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i - 30, -2);
    this.dialog.setContentView(localRelativeLayout, localLayoutParams);
    this.dialog.show();
  }

}
