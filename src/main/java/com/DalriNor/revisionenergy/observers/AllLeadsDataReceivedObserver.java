package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class AllLeadsDataReceivedObserver extends Observable {
    private static AllLeadsDataReceivedObserver sharedInstance;

    public static synchronized AllLeadsDataReceivedObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AllLeadsDataReceivedObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
