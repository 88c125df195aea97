/*
 * Lazily created process-wide instance that owns at most one store manager, made on the first
 * request once the config names a store.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.core.managers.WDTConfigManager;
import com.valteno.android.store.WDTStoreManager;

/**
 * Features that the config turns on.
 */
public final class WHTFeatureManager {

    private static WHTFeatureManager instance;

    private WDTStoreManager store;

    public static synchronized WHTFeatureManager getInstance() {
        if (instance == null) {
            instance = new WHTFeatureManager();
        }
        return instance;
    }

    // The one store manager when the config names a store, else null.
    public synchronized WDTStoreManager getStore() {
        // While the key is absent, each call checks again and returns null; once created, the
        // store is kept even if the key later disappears.
        if (store == null && WDTConfigManager.getInstance().stringForKey("store") != null) {
            store = new WDTStoreManager();
        }
        return store;
    }
}
