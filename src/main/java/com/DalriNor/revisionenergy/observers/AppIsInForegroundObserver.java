package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class AppIsInForegroundObserver extends Observable {
    private static AppIsInForegroundObserver sharedInstance;

    public static synchronized AppIsInForegroundObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppIsInForegroundObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
