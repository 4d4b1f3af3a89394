package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetBonusDataRequestObserver extends Observable {
    private static GetBonusDataRequestObserver sharedInstance;

    public static synchronized GetBonusDataRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetBonusDataRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
