/*
 * Holds one app-wide Context in a static field; getContext returns null until setContext has run.
 */
package com.engine;

import android.content.Context;

public class XEngine
{
	private static Context context = null;

	/**
	 * MainActivity sets the context at start; FileUtil and NetUtil read it.
	 */
	public static void setContext(Context ctx)
	{
		context = ctx;
	}

	public static Context getContext()
	{
		return context;
	}
}
