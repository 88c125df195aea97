/*
 * Decides whether the build's time limit has passed by reading one string from the shared config
 * manager and comparing it with the device's current local date.
 */
package com.valteno.android.whitelabel.application;

import com.valteno.android.core.managers.WDTConfigManager;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * App-wide checks read from the config plist.
 */
public final class WHTConfig {

    private WHTConfig() {
    }

    /**
     * True when the config holds a timeBombDate (yyyy-MM-dd) and today is past it. A date that
     * does not parse counts as expired.
     */
    public static boolean timeBombExpired() {
        final String date = WDTConfigManager.getInstance().stringForKey("timeBombDate");

        if (date == null) {
            return false;
        }
        try {
            // isAfter is strict, so on the configured day itself the result is still false, and it
            // turns true from the next day on.
            return LocalDate.now().isAfter(LocalDate.parse(date));
        } catch (DateTimeParseException e) {
            return true;
        }
    }
}
