package com.solretix.android.ads;

import com.solretix.android.banner.ads.AdLog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solretix.android.banner.ads.AdResponseParser;
import com.solretix.android.banner.ads.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The information for a single ad returned from the solreTix server.
 */
class AdInfo
{

    /**
     * The URL of the image icon to be displayed with the ad.  Can be null.
     */
    protected String iconUrl;

    /**
     * The human-readable text of the ad.  Can be null.
     */
    protected String text;
	/**
     * The URL of the ad image.  Can be null.
     */
    protected String imageUrl;
    
    /**
     * The URL the ad leads to when clicked.  Can be null.
     */
    String clickUrl;
    /**
     * The label of the ad.  Can be null.
     */
    protected String label;
    
    /**
     * The extra value of the ad, used as its string form.  Can be null.
     */
    protected String extra;
    private String adType;//广告类型
    protected String flag;
    /**
     * The listener for defining callbacks
     */
    NetworkListener listener;

    /**
     * The communication timeout, in milliseconds, used when resolving
     * click URLs.
     */
    static int timeout = 50000;

    /**
     * The bytes of the icon loaded from the icon URL.  Can be null.
     */
    private byte[] iconBytes;

    /**
     * The bytes of the image loaded from the image URL.  Can be null.
     */
    private byte[] imageBytes;
    
    /**
     * The image sent along with image ads.  Can be null.
     */
    byte[] image;
    
	private String explainText;
	/**
     * The title of the ad.  Can be null.
     */
    private String title;
	/**
     * The parent context in which this ad is being displayed.
     */
    Context context;

    /**
     * The context used when looking up proxy hosts
     */
    private static Context appContext;

    /**
     * Parses the given response text and returns a new AdInfo instance.
     * If the parsed response indicates an error or parsing throws an
     * exception, then null is returned.
     */
    public static AdInfo parse(Context context, String response, String checkFlag) {
        if (response == null || response.equals(""))
            return null;
        AdInfo adInfo = new AdInfo();
        adInfo.context = context;
        appContext = context;
        com.solretix.android.banner.ads.AdInfo adResponse = null;
        try {
        	adResponse = AdResponseParser.parseAdInfo(response);
			AdLog.debug("solreTix", "the ad result_message is  "+ response);
			if(adResponse == null ){
				AdLog.debug("solreTix", "you request result_message of ad is error");
				return null;
			}else{
				adInfo.iconUrl = adResponse.getTitle();
				adInfo.explainText = adResponse.getImage();
				adInfo.text = adResponse.getExplain();
				adInfo.imageUrl = adResponse.getMessage();
				adInfo.clickUrl = adResponse.getContent();
				adInfo.adType = adResponse.getSize();
				adInfo.title = adResponse.getUrl();
				adInfo.label = adResponse.getTarget();
				adInfo.extra = adResponse.getType();
				adInfo.flag = adResponse.getCode();
			}
		} catch (Exception e) {
			Log.e("solreTix", "Failed to parse ad response:  " + response,e);	
			return null;
		}
        return adInfo;
    }

    private AdInfo(){
    	
    }

    public void setListener(NetworkListener listener){
    	this.listener=listener;
    }
   /**
    * 获得文字对话框提示的文字
    */
    public String getExplainText(){
    	return this.explainText;
    }
    /**
     * solretix title
     */
    public String getTitle(){
    	return this.title;
    }
    /**
     * solretix text
     */
    public String getText(){
    	return this.text;
    }
    
    /**
     * solretix extra
     */
    public String getExtra(){
    	return this.extra;
    }

    /**
     * The name of the app an ad of type 8 downloads: its title line.
     */
    public String getAppName(){
    	return this.text;
    }

    /**
     * The key the download of the ad's app runs under: the ad's key.
     */
    public String getDownloadId(){
    	return this.extra;
    }
    
    /**
     * solretix imagBytes
     */
    public byte[] getImageBytes(){
    	if (imageBytes == null && this.imageUrl!=null) {
    		imageBytes = loadBytes(this.imageUrl,true);
        }
    	return imageBytes;
    }

    /**
     * Retrieves the bytes described by the given URL, reading them from or
     * saving them to the external storage when it is mounted.
     */
    static byte[] loadBytes(String urlStr, boolean useCache) {
        byte[] bytes = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream os = null;
        FileInputStream inputStream=null;
        if (urlStr == null)
            return null;
        String filename = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
		int pos = filename.indexOf(".");
		String cacheName = (pos < 0 ? filename : filename.substring(0, pos))+".solreTix";
		File file=getImageFile(cacheName);
		boolean sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardMounted&&file.exists()){
			AdLog.debug("solreTix", "the ad picture is exists, so we can read it from  your sdcard");
    	    ByteArrayOutputStream cachedBytes = new ByteArrayOutputStream();
			try {
				inputStream=new FileInputStream(file);
				if(file.length()>Integer.MAX_VALUE){
					AdLog.error("solreTix", "File is too large.....");
				}
				byte[] buffer=new byte[1024];
				int len=-1;
	            while ((len = inputStream.read(buffer)) > 0) {   
	                cachedBytes.write(buffer, 0, len);  
	                cachedBytes.flush();
	            }  
	            bytes=cachedBytes.toByteArray();
	            cachedBytes.close();
	            inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) try {inputStream.close();} catch (IOException e) {}
			}
			return bytes;
		}
        try {
        	if(urlStr != null){
	            String[] proxyHosts = ProxyResolver.getProxyHosts(appContext, urlStr);
	            URL url = (proxyHosts == null) ? new URL(urlStr) : new URL(proxyHosts[0]);
	            URLConnection urlConnection = url.openConnection();
	
	            if (proxyHosts != null)
	                urlConnection.setRequestProperty("X-Online-Host", proxyHosts[1]);
	            urlConnection.setConnectTimeout(50000);
	            urlConnection.setReadTimeout(50000);
	            urlConnection.setUseCaches(useCache);
	            
	            urlConnection.connect();
	            is = urlConnection.getInputStream();
	
	            baos = new ByteArrayOutputStream();
	            byte[] byteChunk = new byte[1024];
	            int read = 0;
	            if(sdCardMounted){
	            	 // find the file after obtain the url
					 AdLog.debug("solreTix", " the sdcard is exsit, so we sava it" );
	                 File imagefile = getImageFile(cacheName);
			   	 	 os = new FileOutputStream(imagefile);
			   	 	 //write the image into the file, and write the image to sream
			   	 	 while ((read = is.read(byteChunk)) > 0) {
			   	 		 os.write(byteChunk, 0, read);
			   	 		 os.flush();
			   	 		 baos.write(byteChunk, 0, read);
			   	 		 baos.flush();
			   	 	 }
	            }else{
	            	while ((read = is.read(byteChunk)) > 0) {
	            		baos.write(byteChunk, 0, read);
	                    baos.flush();
	            	}
	            }
	            
	            bytes = baos.toByteArray();
        	}
        } 
        catch (Throwable e) {
            Log.w("solreTix", "Problem getting image:  " + urlStr, e);
            if (os != null) file.delete();
        }
        finally {
            if (is != null) try {is.close();} catch (IOException e) {}
            if (baos != null) try {baos.close();} catch (IOException e) {}
            if (os != null) try {os.close();} catch (IOException e) {}
        }

        return bytes;
    }
    
	private static File getImageFile(String cacheName) {
		String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirPath = externalPath + "/" + "winAds";
		File imageFile = new File(dirPath);
		if(!imageFile.exists()){
			imageFile.mkdirs();
		}
		imageFile = new File(imageFile, cacheName);
		
		return imageFile;
	}
    
    /**
     * Returns the icon from the ad info, retrieving it if necessary.
     *
     * @return the icon contents; can be null
     */
    protected byte[] getIconBytes() {
        if (iconBytes == null) {
            iconBytes = loadBytes(iconUrl,true);
            if (iconBytes == null) {
                AdLog.warn("solreTix", "Could not get icon for ad from " + iconUrl);
            }
        }
        return iconBytes;
    }
    /**
     * Sends the appropriate action based on the ad type.
     */
    public void dispatch(Handler viewHandler) {
    	Message message = new Message();
    	Bundle bundle = new Bundle();
		if(listener!=null)
    		listener.onNetworkAvailable();
        
        if("2".equals(adType)){
        	message.what = 2;
        	if (image == null) {
        		progressDialog = new LoadingDialog(context).create();
        		progressDialog.show();
				new ImageLoadThread(this,viewHandler,bundle,message).start();
			}else {
				bundle.putByteArray("lookImage", image);
	    		bundle.putString("sendAim", clickUrl);
	    		message.setData(bundle);//发送message
				viewHandler.sendMessage(message);//发送消息
			}
        }else if("4".equals(adType)){
        	bundle.putString("explainText", getExplainText());
    		bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 4;
    		viewHandler.sendMessage(message);
        }else if("3".equals(adType)){
        	bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 3;
			viewHandler.sendMessage(message);//发送消息
			
        }else if("5".equals(adType)){
        	bundle.putString("explainText", clickUrl);
        	bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 5;
			viewHandler.sendMessage(message);
			
        }else if("6".equals(adType)){
        	bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 6;
			viewHandler.sendMessage(message);
			
        }else if("7".equals(adType)){
        	bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 7;
			viewHandler.sendMessage(message);
			
        }else if("9".equals(adType)){
        	bundle.putString("explainText", getExplainText());
    		bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 9;
			viewHandler.sendMessage(message);
			
        }else if("8".equals(adType)){
        	bundle.putString("explainText", getExplainText());
    		bundle.putString("sendAim", clickUrl);
    		message.setData(bundle);
    		message.what = 8;
			viewHandler.sendMessage(message);
        }else if(clickUrl!=null){
//上面没有广告类型描述的广告，发起新线程去查询跳转连接地址
        	new RedirectResolver( this, bundle, message, viewHandler).start();
        }
        if(listener!=null)
        	listener.onNetworkLost();
    }
    
    protected static Dialog progressDialog;

    @Override
    public String toString() {
        String ret = getExtra();
        if (ret == null) ret = "";
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdInfo) {
        	AdInfo other = (AdInfo) o;
            return this.toString().equals(other.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
}
