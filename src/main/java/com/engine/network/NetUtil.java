/*
 * Provides a Wi-Fi connectivity check and a blocking download of a URL into a byte array, which
 * can also be parsed as a JSON object. Failures are printed and turned into a null result instead
 * of being thrown, so callers must check for null. The Wi-Fi check reads the context stored in
 * XEngine.
 */
package com.engine.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.engine.XEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.json.JSONObject;

public class NetUtil
{
	public static boolean isNetworkAvailable() 
	 {
	        Context context = XEngine.getContext();
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                        .getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        // Wifi
	        NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        // Only the Wi-Fi network is checked, so a device on mobile data alone reports false,
	        // and a missing Wi-Fi entry also gives false.
	        boolean wifi = wifiNetInfo != null && wifiNetInfo.isConnected();
	        
	        return wifi;
	 }
	 
	 public static JSONObject downloadFileToJson(String url)
	 {
		 JSONObject downloadJson = null;
		 try
		 {
			 byte[] downloadByteArray = downloadFile(url);
			 // When the download fails, downloadFile returns null and new String throws
			 // NullPointerException, which the catch below turns into a null result; the bytes are
			 // decoded with the platform default charset.
			 downloadJson = new JSONObject(new String(downloadByteArray));
		 }
		 catch (Exception exception)
		 {
			 Log.d("cocos2dx","================ Exception ================");
			   exception.printStackTrace();
			   Log.d("cocos2dx","================ End Exception ================");
		 }

		 return downloadJson;
	 }
	
	 public static byte[] downloadFile(String urlString)
	 {
	   byte[] content = null;
	   BufferedInputStream inputStream = null;
	   ByteArrayOutputStream outputStream = null;

	   try 
	         {
	    inputStream = new BufferedInputStream(new URL(urlString).openStream());
	    outputStream = new ByteArrayOutputStream();

	    byte[] buf = new byte[1024];
	    while (true)
	    {
	         // read returns -1 at the end of the stream, and each chunk of up to 1024 bytes is
	         // appended in order, so an empty body yields a zero-length array while any exception
	         // partway through yields null.
	         int len = inputStream.read(buf, 0, buf.length);
	         if(len < 0)
	         {
	              break;
	         }
	         outputStream.write(buf, 0, len);
	    }

	    content = outputStream.toByteArray();
	   }
	   catch (Exception e)
	   {
	    e.printStackTrace();
	   }
	   finally
	   {
	    if (inputStream != null)
	    {
	     try
	     {
	      inputStream.close();
	     }
	     catch (Exception ex)
	     {
	     }
	    }

	    if (outputStream != null)
	    {
	     try
	     {
	      outputStream.close();
	     }
	     catch (Exception ex)
	     {
	     }
	    }
	   }

		return content;
	 }
}
