package com.solretix.android.adwall.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.adwall.util.AdInfo;
import com.solretix.android.adwall.util.AdType;
import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.adwall.util.DownloadTask;
import com.solretix.android.adwall.util.ImageLoader;
import com.solretix.android.adwall.util.ImageRequest;
import com.solretix.android.adwall.util.OnDownLoadListener;
import com.solretix.android.adwall.util.RequestBuilder;
import com.solretix.android.adwall.util.SubmitType;

import java.io.File;

public class PushContentActivity extends Activity implements OnClickListener, OnDownLoadListener {
	
	byte[] lookImageBytes;
	Handler messageHandler = new PushHandler(this);
	static Context activeContext;
	AdInfo adContent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdLog.error("push_debug", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activeContext = this;
		adContent = (AdInfo) this.getIntent().getSerializableExtra("AdContent");
		AdLog.error("push_debug","adinfopaalyId is "+adContent.getTitle());
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(147);
		int clickType = Integer.parseInt(adContent.getPackageName());
		if(!adContent.getClickUrl().equals("0")||clickType==2){
					new ClickSubmitThread(this, SubmitType.SHOWDETAILS.getValue()).start();
		}else{
			handleAction(clickType,adContent.getDownloadUrl(),adContent.getTitle(),adContent.getAppName());
			new ClickSubmitThread(this, SubmitType.CLICK.getValue()).start();
			this.finish();
		}
		Resources res = getResources();
		String pkgname = getPackageName();
		int contentId = res.getIdentifier("pushcontent", "layout", pkgname);
		setContentView(contentId);
		
		int pushIcon = res.getIdentifier("push_icon", "id", pkgname);
		int pushName = res.getIdentifier("push_name", "id", pkgname);
		int pushdes = res.getIdentifier("push_des", "id", pkgname);
		int pushdes0 = res.getIdentifier("push_des0", "id", pkgname);
		int pushbutton=res.getIdentifier("pushbutton","id",pkgname);

		ImageView iconView = (ImageView) findViewById(pushIcon);
		TextView nameView = (TextView) findViewById(pushName);
		TextView descView = (TextView) findViewById(pushdes);
		TextView detailView = (TextView) findViewById(pushdes0);
		Button pbtn = (Button) findViewById(pushbutton);
		
		
		nameView.setText(adContent.getAppName());
		descView.setText(adContent.getImageUrl());
		detailView.setText(adContent.getVersionName());
		setButtonLabel(clickType,pbtn);
		pbtn.setOnClickListener(this);
		if(adContent.getSubtitle().equals("1"))
		{
			String logoUrl = adContent.getLinkUrl();
			loadImage(logoUrl, iconView, false, 0);	
		}
	}
	
	public void onClick(View v) {
		int clickType = Integer.parseInt(adContent.getPackageName());
		handleAction(clickType,adContent.getDownloadUrl(),adContent.getTitle(),adContent.getAppName());	
		new ClickSubmitThread(this, SubmitType.CLICK.getValue()).start();		
		if(clickType!=2){ 
			finish();
		}			
	}
	private void setButtonLabel(int clickType, Button pbtn) {
		switch (clickType) {
		case 1:
			pbtn.setText("打开网页");
			break;
		case 2:
			pbtn.setText("查看大图");
			break;
		case 3:
			pbtn.setText("拨打电话");
			break;
		case 4:
			pbtn.setText("发送短信");
			break;
		case 5:
			pbtn.setText("发送邮件");
			break;
		case 6:
			pbtn.setText("查看地图");
			break;
		case 7:
			pbtn.setText("视频欣赏");
			break;
		case 8:
			pbtn.setText("免费安装");
			break;
		default:
			break;
		}
	}
	private void handleAction(int clickType, String downloadUrl, String key,String appName) {
		if(!AppPrefs.isNetworkAvailable(this)){
			Toast.makeText(this,"没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
			return;
		}
		Message message = Message.obtain();
		AdLog.debug("push_click", "clickURL is "+downloadUrl);
		Bundle bundle = new Bundle();
		switch (clickType) {
		case 1:
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 1;
			messageHandler.sendMessage(message);
			break;
		case 2:
			message.what = 2;
			if (lookImageBytes == null) {
				new ImageLoadThread(this, downloadUrl, bundle, message).start();
			}else{
				bundle.putByteArray("lookImage", lookImageBytes);
				bundle.putString("sendAim", downloadUrl);
				message.setData(bundle);
				messageHandler.sendMessage(message);
			}
			break;
		case 3:
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 3;
			messageHandler.sendMessage(message);
			break;
		case 4:  //发送短信
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 4;
			messageHandler.sendMessage(message);
			break;
		case 5:
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 5;
			messageHandler.sendMessage(message);
			break;
		case 6:
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 6;
			messageHandler.sendMessage(message);
			break;
		case 7:
			bundle.putString("sendAim", downloadUrl);
			message.setData(bundle);
			message.what = 7;
			messageHandler.sendMessage(message);
			break;
		case 8:
			String extStorageState = Environment.getExternalStorageState();
			if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				if (downloadUrl != null) {
							if (!DownloadTask.isRunning(key)) {														
							DownloadTask downloadTask = new DownloadTask(this,downloadUrl, appName, key);
							downloadTask.setDownloadListener(this);
							downloadTask.execute(downloadUrl);
						
							Toast.makeText(this, "开始下载应用：" + appName,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, appName + "正在下载中",
									Toast.LENGTH_LONG).show();
						}
				}
			} else {
				Toast.makeText(this, "请插入您的储存卡", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void loadImage(String logoUrl, ImageView adLogoView,
			boolean large, int id) {
		Bitmap logoBitmap = null;
		if (!"".equals(logoUrl) && !"null".equals(logoUrl)) {
			String logoName = logoUrl.substring(logoUrl.lastIndexOf('/') + 1,
					logoUrl.length());
			int dotIndex = logoName.indexOf(".");
			logoName = (dotIndex > 0 ? logoName.substring(0, dotIndex) : logoName) + ".solreTix";
			File logoFile = AppPrefs.getCacheFile(logoName);
			if (new File(logoFile.getAbsolutePath()).exists()) {
				try {
					logoBitmap = BitmapFactory.decodeFile(AppPrefs.getCacheFile(logoName).getAbsolutePath());
				} catch (OutOfMemoryError m) {
					m.printStackTrace();
				}
			}
			if (logoBitmap == null) {
				if (large) {
					adLogoView.setImageDrawable(ImageLoader.getLargeDefaultDrawable(this));
				} else {
					adLogoView.setImageDrawable(ImageLoader.getDefaultDrawable(this));
				}
				ImageLoader loader = new ImageLoader();
				loader.execute(new ImageRequest(logoUrl, adLogoView, adLogoView
						.getContext(), large));
			} else {
				adLogoView.setImageBitmap(logoBitmap);
				ImageLoader.onImageSet(adLogoView);
			}
		} else {
			if (large) {
				adLogoView.setImageDrawable(ImageLoader.getLargeDefaultDrawable(this));
			} else {
				adLogoView.setImageDrawable(ImageLoader.getDefaultDrawable(this));
			}
		}
	}

	@Override
	public void onDownloadFinished(String key, String apkPackage) {
		AdLog.debug("push_debug", "pushad downLoadCompleted");
		String updateUrl = RequestBuilder.buildEventRequest(activeContext,key, "d", apkPackage, AdType.PUSH.getValue() + "");
		AdLog.debug("push_debug","---------------"+updateUrl);
		new UpdateReportThread(this, updateUrl).start();	
		MyService.pendingPackages.put(apkPackage,key);
	}

	@Override
	public void onDownloadFailed() {
		AdLog.debug("push_debug", "pushad downLoadFalse");
		
	}
	
	protected void onDestroy(){
		super.onDestroy();
		AdLog.debug("push_debug","onDestroy");
	}
}
