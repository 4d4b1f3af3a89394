package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class AddLeadsObserver extends Observable {
    private static AddLeadsObserver sharedInstance;

    public static synchronized AddLeadsObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AddLeadsObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
