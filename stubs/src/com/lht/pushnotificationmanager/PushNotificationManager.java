// Working replacement, written for this project, of the helper library's push registration manager:
// registers the device through GoogleCloudMessaging (here the stand-in in stubs/) on a worker thread,
// then raises DeviceRegisteredOnGCMObserver with the registration id on the main thread.
package com.lht.pushnotificationmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lht.notificationmanager.observers.DeviceRegisteredOnGCMObserver;
import com.lht.utility.Utility;

import java.io.IOException;

public class PushNotificationManager
{
	private static PushNotificationManager sharedInstance;

	private final String senderId;

	private PushNotificationManager(String senderId)
	{
		this.senderId = senderId;
	}

	/** The instance for this sender id; a new sender id gets a new instance. */
	public static synchronized PushNotificationManager getSharedInstance(String senderId)
	{
		if(sharedInstance == null || !sharedInstance.senderId.equals(senderId))
			sharedInstance = new PushNotificationManager(senderId);
		return sharedInstance;
	}

	public void registerForPushNotification(Context context)
	{
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					final String registrationId = gcm.register(senderId);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							DeviceRegisteredOnGCMObserver.getSharedInstance().raiseNotification(registrationId);
						}
					});
				} catch (IOException e)
				{
					Utility.LHTLogs("Push registration failed: " + e.getMessage(), true);
				}
			}
		}, "PushRegistration").start();
	}
}
