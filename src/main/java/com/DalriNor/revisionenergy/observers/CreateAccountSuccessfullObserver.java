package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class CreateAccountSuccessfullObserver extends Observable {
    private static CreateAccountSuccessfullObserver sharedInstance;

    public static synchronized CreateAccountSuccessfullObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CreateAccountSuccessfullObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
