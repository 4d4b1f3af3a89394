package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LeadDetailsUpdatedObserver extends Observable {
    private static LeadDetailsUpdatedObserver sharedInstance;

    public static synchronized LeadDetailsUpdatedObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LeadDetailsUpdatedObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
