package com.DalriNor.revisionenergy.observers;

import java.util.Observable;

/**
 * Shared notice: whoever adds itself is told each time raiseNotification is called.
 */
public class SaveSettingsSuccessfulObserver extends Observable {
    private static SaveSettingsSuccessfulObserver sharedInstance;

    public static synchronized SaveSettingsSuccessfulObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SaveSettingsSuccessfulObserver();
        }
        return sharedInstance;
    }

    public void raiseNotification(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
