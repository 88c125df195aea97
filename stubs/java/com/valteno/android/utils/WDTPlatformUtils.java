package com.valteno.android.utils;

import android.app.Application;

/**
 * Stand-in for the maker's library: the running application, handed in at start.
 */
public final class WDTPlatformUtils {

    private static Application application;

    private WDTPlatformUtils() {
    }

    public static void setApplication(Application inApplication) {
        application = inApplication;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }
}
