package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class GetBonusDataSuccessfullObserver extends Observable {
    private static GetBonusDataSuccessfullObserver sharedInstance;

    public static synchronized GetBonusDataSuccessfullObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GetBonusDataSuccessfullObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
