package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LogoutRequestObserver extends Observable {
    private static LogoutRequestObserver sharedInstance;

    public static synchronized LogoutRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LogoutRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
