package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetSalesRepResponseObserver extends Observable {
    private static GetSalesRepResponseObserver sharedInstance;

    public static synchronized GetSalesRepResponseObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetSalesRepResponseObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
