package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetProductsRequestObserver extends Observable {
    private static GetProductsRequestObserver sharedInstance;

    public static synchronized GetProductsRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetProductsRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
