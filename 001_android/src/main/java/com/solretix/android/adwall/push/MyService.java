package com.solretix.android.adwall.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.adwall.util.ProxyHelper;

import lombok.Lombok;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class MyService extends Service {
	BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
	Context context;
	String installedPackage;
	protected static boolean pushEnabled = true;
	private File externalDir = Environment.getExternalStorageDirectory();
	private File installDir;
	protected static HashMap pendingPackages = new HashMap();
	private static int socketTimeout = 10000;
	boolean firstRun = true;
	AdLoopThread adLoopThread;

	@Override
	public IBinder onBind(
 final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		installDir = new File(externalDir.getAbsolutePath()
				+ File.separator + "adFiles" + "/install");
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
		adLoopThread = new AdLoopThread(this);
		adLoopThread.start();

	}
	
	final void sendAsync(Context context, final String url, final String content) {
		new PostRequestThread(this, context, url, content).start();
	}

	protected static void postRequest(Context context, String url, String content) 
	{
		HttpClient httpClient = new DefaultHttpClient();
		try 
		{
            httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
            HttpPost httpPost;
            
    		String[] proxyRoute = ProxyHelper.getProxyRoute(context, url);
    		if(proxyRoute != null){
    			httpPost = new HttpPost(proxyRoute[0]);
    		}else{
    			httpPost = new HttpPost(url);    			
    		}

            StringEntity requestEntity = new StringEntity(content);
            if(proxyRoute != null){
                httpPost.addHeader("X-Online-Host", proxyRoute[1]);
            }	
            httpPost.addHeader("Content-Type", "text/html");                 
            
            httpPost.setEntity(requestEntity);          
            
            HttpResponse response = httpClient.execute(httpPost);
            StringBuilder builder = new StringBuilder();  
            InputStream is = response.getEntity().getContent();
            
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));

			String line = null;  
			while((line = reader.readLine()) != null){
				builder.append(line);
			}

			reader.close();
			is.close();	
			String res = builder.toString();
			// the second comma-separated field tells whether installed apps are launched
			if(res.indexOf(",") > 0){
				pushEnabled = ("1".equals(res.split(",")[1]));
			}
			response.getEntity();
        }
        catch(Throwable thrown)
        {

           	throw Lombok.sneakyThrow(thrown);
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

	}

	final boolean isIntervalElapsed(long lastTime, int interval) {
	    	Calendar now = Calendar.getInstance();
	    	long nowInMillis = now.getTimeInMillis();
		    AppPrefs.putLong(context, "push", "lasttime", nowInMillis);
	    	return ((int)((nowInMillis - lastTime) / 1000L / 60L) >= interval);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(packageReceiver != null){
			unregisterReceiver(packageReceiver);
		}
		adLoopThread.interrupt();
	}

}
