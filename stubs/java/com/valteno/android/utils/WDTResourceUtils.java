package com.valteno.android.utils;

/**
 * Stand-in for the maker's library: resource look-ups.
 */
public final class WDTResourceUtils {

    private WDTResourceUtils() {
    }

    public static String getStringById(int inResId) {
        return WDTPlatformUtils.getApplication().getString(inResId);
    }
}
