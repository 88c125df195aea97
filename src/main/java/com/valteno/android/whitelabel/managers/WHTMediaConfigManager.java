/*
 * Process-wide Observable that holds the chosen station and a flag for unloading screens on
 * suspend.
 */
package com.valteno.android.whitelabel.managers;

import java.util.Observable;

/**
 * Holds the chosen media station; observers rebuild the interface when it changes.
 */
public final class WHTMediaConfigManager extends Observable {

    private static WHTMediaConfigManager instance;

    private boolean unloadFragmentsOnSuspend;
    private String stationIdentifier;

    public static synchronized WHTMediaConfigManager getInstance() {
        if (instance == null) {
            instance = new WHTMediaConfigManager();
        }
        return instance;
    }

    public void setUnloadFragmentsOnSuspend(boolean inUnload) {
        unloadFragmentsOnSuspend = inUnload;
    }

    public boolean shouldUnloadFragmentsOnSuspend() {
        return unloadFragmentsOnSuspend;
    }

    public void setStationIdentifier(String inStationId) {
        stationIdentifier = inStationId;
        // Observable notifies only after setChanged, so this pair notifies observers synchronously
        // on every call, even when the id is unchanged; the suspend test sees the root interface
        // rebuilt after "1001".
        setChanged();
        notifyObservers();
    }
}
