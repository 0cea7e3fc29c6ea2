/*
 * Sends a single HTTP POST off the UI thread through AsyncTask: the second parameter is written as
 * the UTF-8 request body to the URL in the first. The status is logged and the reply body is read
 * and dropped. Any exception, including a bad cast of a parameter, is logged and swallowed, and
 * the connection is always released.
 */
package com.engine.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpPost extends AsyncTask<Object, Void, Void>
{
	/**
	 * params: the url, the data posted as the request body, and a third value that is accepted
	 * and not read. The response is read to its end and dropped; failures are logged.
	 */
	@Override
	protected Void doInBackground(Object... params)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream outputStream = connection.getOutputStream();
			// Both casts throw ClassCastException for a non-String argument, which the catch below
			// logs.
			outputStream.write(((String) params[1]).getBytes("UTF-8"));
			outputStream.close();

			// getResponseCode waits for the status line; for a status of 400 or above,
			// getInputStream then throws IOException, which is logged.
			Log.d("cocos2d", "AsyncHttpPost response:" + connection.getResponseCode());
			InputStream inputStream = connection.getInputStream();
			byte[] buf = new byte[1024];
			// Reads until read returns -1, so the whole reply is consumed before closing.
			while (inputStream.read(buf) >= 0)
			{
			}
			inputStream.close();
		}
		catch (Exception exception)
		{
			Log.d("cocos2dx","================ Exception ================");
			exception.printStackTrace();
			Log.d("cocos2dx","================ End Exception ================");
		}
		finally
		{
			// Stays null when the URL is malformed or openConnection fails.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		return null;
	}
}
