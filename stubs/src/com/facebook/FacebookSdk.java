// Plain stand-in, written for this project, of the Facebook SDK entry point (a sign-in service is not
// rebuilt and never reached). sdkInitialize only marks the stand-in ready; see login.LoginManager.
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
	private static boolean initialized;

	public static synchronized void sdkInitialize(Context context)
	{
		initialized = true;
	}

	public static synchronized boolean isInitialized()
	{
		return initialized;
	}
}
