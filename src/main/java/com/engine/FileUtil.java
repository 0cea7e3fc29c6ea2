/*
 * Checks and sizes the app's bundled assets through the context stored in XEngine, and reads an
 * int constant from a class by field name through reflection; the asset helpers need that context
 * to be set before they run.
 */
package com.engine;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class FileUtil
{
	public static boolean isFileExistsAssets(String file)
	{          
	  try
	  {                  
		  Log.d("cocos2d", "isFileExistsAssets:"+file);

		  // Existence is tested by opening the asset and closing it straight away, so any
		  // exception, not only a missing file, gives false.
		  InputStream is = XEngine.getContext().getResources().getAssets().open(file);  
		  is.close();            
	  }   
	  catch (Exception ex)
	  {            
		  Log.d("cocos2d", "isFileExistsAssets exception:"+ex.toString());                 
		  return false;           
	  } 
	  
	  return true;    
	}
	
	public static int getResId(String resName, Class<?> c) 
	{    
		// Stays -1 when the field is absent or its value cannot be read as an int.
		int resId = -1;
		try 
		{    
			Field field = c.getDeclaredField(resName);    
			resId = field.getInt(field); 
		} 
		catch (Exception e) 
		{    
			e.printStackTrace();    
		}    
		    
		return resId; 
	} 
	
	public static int getFileSizeFromAssets(String name)
	{
	    // Any IOException from openFd leaves this at 0, so a failed lookup and an empty asset give
	    // the same result.
	    int fileSize = 0;
		try
		{
		    AssetFileDescriptor fd = XEngine.getContext().getAssets().openFd(name);
		    fileSize = (int)fd.getLength();
		    fd.close();
		}
		catch (IOException e)
		{
		    ;
		}
		
		return fileSize;
	}
}
