package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class SaveSettingsRequestObserver extends Observable {
    private static SaveSettingsRequestObserver sharedInstance;

    public static synchronized SaveSettingsRequestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SaveSettingsRequestObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
