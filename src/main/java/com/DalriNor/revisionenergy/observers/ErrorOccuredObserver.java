package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ErrorOccuredObserver extends Observable {
    private static ErrorOccuredObserver sharedInstance;

    public static synchronized ErrorOccuredObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ErrorOccuredObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
