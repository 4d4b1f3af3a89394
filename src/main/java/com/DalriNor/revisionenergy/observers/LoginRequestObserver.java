package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LoginRequestObserver extends Observable {
    private static LoginRequestObserver sharedInstance;

    public static synchronized LoginRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LoginRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
