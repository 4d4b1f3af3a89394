package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LeadsAddedObserver extends Observable {
    private static LeadsAddedObserver sharedInstance;

    public static synchronized LeadsAddedObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LeadsAddedObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
