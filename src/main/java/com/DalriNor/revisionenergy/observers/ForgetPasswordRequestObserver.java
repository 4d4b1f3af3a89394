package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ForgetPasswordRequestObserver extends Observable {
    private static ForgetPasswordRequestObserver sharedInstance;

    public static synchronized ForgetPasswordRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ForgetPasswordRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
