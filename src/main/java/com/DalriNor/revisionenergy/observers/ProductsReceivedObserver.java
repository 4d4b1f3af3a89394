package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class ProductsReceivedObserver extends Observable {
    private static ProductsReceivedObserver sharedInstance;

    public static synchronized ProductsReceivedObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ProductsReceivedObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
