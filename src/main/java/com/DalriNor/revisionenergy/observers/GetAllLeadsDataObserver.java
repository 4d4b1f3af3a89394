package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetAllLeadsDataObserver extends Observable {
    private static GetAllLeadsDataObserver sharedInstance;

    public static synchronized GetAllLeadsDataObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetAllLeadsDataObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
