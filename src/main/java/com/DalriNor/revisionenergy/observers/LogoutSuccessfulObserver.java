package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LogoutSuccessfulObserver extends Observable {
    private static LogoutSuccessfulObserver sharedInstance;

    public static synchronized LogoutSuccessfulObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LogoutSuccessfulObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
