package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ChangePasswordRequestObserver extends Observable {
    private static ChangePasswordRequestObserver sharedInstance;

    public static synchronized ChangePasswordRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ChangePasswordRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
