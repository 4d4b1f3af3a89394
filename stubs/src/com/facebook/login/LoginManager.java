// Plain stand-in, written for this project, of the Facebook sign-in (a sign-in service is not rebuilt
// and never reached): logIn answers, on the main thread, with the one stand-in FacebookAccount.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;

public class LoginManager
{
	public interface LoginCallback
	{
		void onLogin(FacebookAccount account);
	}

	private static LoginManager sharedInstance;

	public static synchronized LoginManager getInstance()
	{
		if(sharedInstance == null)
			sharedInstance = new LoginManager();
		return sharedInstance;
	}

	/** Signs in the stand-in account; the callback runs later on the main thread, as after a real sign-in screen. */
	public void logIn(Activity activity, final LoginCallback callback)
	{
		if(!FacebookSdk.isInitialized())
			throw new IllegalStateException("FacebookSdk.sdkInitialize must be called before logIn.");
		final FacebookAccount account = new FacebookAccount();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onLogin(account);
			}
		});
	}
}
