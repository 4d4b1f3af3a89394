package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class UpdateLeadDetailsRequestObserver extends Observable {
    private static UpdateLeadDetailsRequestObserver sharedInstance;

    public static synchronized UpdateLeadDetailsRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UpdateLeadDetailsRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
