package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class LoginSuccessfulObserver extends Observable {
    private static LoginSuccessfulObserver sharedInstance;

    public static synchronized LoginSuccessfulObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LoginSuccessfulObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
