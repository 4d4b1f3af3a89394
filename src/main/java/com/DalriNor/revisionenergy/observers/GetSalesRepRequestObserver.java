package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetSalesRepRequestObserver extends Observable {
    private static GetSalesRepRequestObserver sharedInstance;

    public static synchronized GetSalesRepRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetSalesRepRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
