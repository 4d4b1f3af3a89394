package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class CreateAccountObserver extends Observable {
    private static CreateAccountObserver sharedInstance;

    public static synchronized CreateAccountObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CreateAccountObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
