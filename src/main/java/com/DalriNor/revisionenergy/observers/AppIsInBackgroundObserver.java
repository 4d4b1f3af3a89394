package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class AppIsInBackgroundObserver extends Observable {
    private static AppIsInBackgroundObserver sharedInstance;

    public static synchronized AppIsInBackgroundObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppIsInBackgroundObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
