package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ChangePasswordSuccessfulObserver extends Observable {
    private static ChangePasswordSuccessfulObserver sharedInstance;

    public static synchronized ChangePasswordSuccessfulObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ChangePasswordSuccessfulObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
