package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class FranchiseeListRequestObserver extends Observable {
    private static FranchiseeListRequestObserver sharedInstance;

    public static synchronized FranchiseeListRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FranchiseeListRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
