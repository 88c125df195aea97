package com.valteno.android.utils;

/**
 * Stand-in for the maker's library: device traits.
 */
public final class WDTDeviceUtils {

    private WDTDeviceUtils() {
    }

    // A phone's smallest width is under 600dp.
    public static boolean isPhone() {
        return WDTPlatformUtils.getApplication().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
