/*
 * Reads app-level values from the shared config; forecastOverride hands back the stored string
 * unchanged.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.core.managers.WDTConfigManager;

/**
 * App settings read from the config plist.
 */
public final class WHTConfigManager {

    private WHTConfigManager() {
    }

    // null when the config sets no override
    public static String forecastOverride() {
        return WDTConfigManager.getInstance().stringForKey("forecastOverride");
    }
}
