/*
 * Fetches ad data over HTTP and returns the response after DES processing. requestAd sends a GET
 * with the query as the s parameter, and postAd sends a raw byte body. Both go through
 * NetworkProxy when it returns a proxy: they connect to its first entry and send its second as the
 * X-Online-Host header. Both return null on a non-200 status and share the static timeout.
 * Emulators and test devices change the key path in requestAd and make postAd skip the network.
 */
package com.solretix.android.offers;

import com.solretix.android.banner.ads.AdLog;
import com.solretix.android.offers.webView.NetworkProxy;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ad Http helper
 */
class AdHttpHelper {
	
	static int flag = 1;

	static long startTime = System.currentTimeMillis();
	
	static int timeout = 3000000;//超时时间 3000000 ms = 50分钟
	
	/**
	 * request the ad
	 */
	public static String requestAd(Context context, String urlStr, String query) {

		// This only logs when INTERNET is denied; execution continues to the request regardless.
		if(context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
            Log.d("solreTix", "Cannot request an ad " +
                    "without Internet permissions!  " +
                    "Open manifest.xml and just before the final </manifest> tag add:  " +
                    "<uses-permission android:name=\"android.permission.INTERNET\" />");
        }
		
		InputStream in = null;
		ByteArrayOutputStream output = null;
		try {

			// The query is URL-encoded in UTF-8 so that, for example, "a b&c" becomes "a+b%26c"
			// and cannot split the single s parameter.
			String paramsStr = "?s="+URLEncoder.encode(query, "UTF-8");
			URL url ;
			//代理判断
			String[] proxy = NetworkProxy.resolveProxy(context, urlStr+paramsStr);
			if(proxy!=null){
				url = new URL(proxy[0]);
			}else{
				url = new URL(urlStr+paramsStr);
			}
				
			
			// This logs the unproxied address even when the connection goes through proxy[0].
			AdLog.log("solreTix", "The required address  of ad  is "+urlStr+paramsStr);
		
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if(proxy!=null)
				conn.setRequestProperty("X-Online-Host", proxy[1]);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any status other than 200 ends with null before the body is read.
			if (conn.getResponseCode() != 200)
				return null;

			in = conn.getInputStream();
			output = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The whole body is read into memory 1 KB at a time, with no size limit.
			while ((len = in.read(buffer)) != -1)
				output.write(buffer, 0, len);
			
			byte[] responseBytes = output.toByteArray();
			String result = null;
			
			// Emulators and test devices get a body encrypted with testKey, which is decrypted
			// with that key and re-encrypted with responseKey. Other devices are decrypted and
			// re-encrypted with responseKey, so callers always decode with responseKey alone.
			if(DeviceInfoHelper.isRunningOnEmulator(context)||DeviceInfoHelper.isTestDevice(context)){
				
				String decrypted = DesCipher.decryptBytes(responseBytes, AdManager.testKey);
				result = DesCipher.encrypt(decrypted, AdManager.responseKey);
				
			}else{
				
				String decrypted = DesCipher.decryptBytes(responseBytes, AdManager.responseKey);
				result = DesCipher.encrypt(decrypted, AdManager.responseKey);
			}
			
			conn.disconnect();
			return result;

		} catch (IOException ioe) {
			return null;
		} finally {
			// Each stream is closed in its own try, so a failure closing output still lets in be
			// closed.
			try {
				if (output != null)
					output.close();
			} catch (Exception e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
 	
	/**
	 * post ad request
	 */
	public static String postAd(Context context, String urlStr, byte[] params) {
		try{
			// A null body is sent as an empty entity.
			if (params == null)
				params = new byte[0];
			// Test devices and emulators get null without any network call, the same result a
			// failed request gives.
			if (DeviceInfoHelper.isTestDevice(context) ||DeviceInfoHelper.isRunningOnEmulator(context)) {
				return null;
			}
			
			
			HttpClient client = new DefaultHttpClient();
			// Only the socket read timeout is set here; the connection timeout keeps the client
			// default.
			client.getParams().setIntParameter("http.socket.timeout", timeout);
			String[] proxy = NetworkProxy.resolveProxy(context, urlStr);
			HttpPost post = null;
			if(proxy!=null){
				post = new HttpPost(proxy[0]);
			}else{
				post = new HttpPost(urlStr);
			}
		
			ByteArrayEntity entity = new ByteArrayEntity(params);
			
			if(proxy!=null)
				post.addHeader("X-Online-Host", proxy[1]);
			post.addHeader("Content-Type", "text/html");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200)
				return null;

			HttpEntity resEntity = response.getEntity();
			
			InputStream in = null;
			String result = null;
			in = resEntity.getContent();
			//返回的数据 有大有小 注意即可
			ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			
			while ((len = in.read(buffer)) != -1)
				output.write(buffer, 0, len);
			byte[] responseBytes = output.toByteArray();
			output.close();
			in.close();
			// Unlike requestAd, the body is only decrypted and not re-encrypted, so postAd returns
			// plaintext.
			result = DesCipher.decryptBytes(responseBytes, AdManager.responseKey);
			
			client.getConnectionManager().shutdown();
			
			return result;

		}catch(Throwable e){
			return null;
		}
	}

	/**
	 * rethrows any exception, checked ones included, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
