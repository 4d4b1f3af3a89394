/*
 * Lazily creates one shared notice. raiseNotification sets the changed flag first because
 * Observable.notifyObservers does nothing unless it is set, and each added observer then receives
 * data.
 */
package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ForgetPasswordRequestSuccessObserver extends Observable {
    private static ForgetPasswordRequestSuccessObserver sharedInstance;

    public static synchronized ForgetPasswordRequestSuccessObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ForgetPasswordRequestSuccessObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
