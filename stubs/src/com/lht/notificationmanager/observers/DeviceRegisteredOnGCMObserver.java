// Working replacement, written for this project, of the helper library's observer that tells the app
// its device was registered for push messages; the data raised is the registration id (a String).
package com.lht.notificationmanager.observers;

import java.util.Observable;

public class DeviceRegisteredOnGCMObserver extends Observable
{
	private static DeviceRegisteredOnGCMObserver sharedInstance;

	public static synchronized DeviceRegisteredOnGCMObserver getSharedInstance()
	{
		if(sharedInstance == null)
			sharedInstance = new DeviceRegisteredOnGCMObserver();
		return sharedInstance;
	}

	public void raiseNotification(Object data)
	{
		setChanged();
		notifyObservers(data);
	}
}
