/*
 * Static hooks that mirror the main activity's lifecycle; every body is empty, so the calls have
 * no effect and their order does not matter.
 */
package com.valteno.android.whitelabel.helpers;

import android.app.Activity;

/**
 * Lifecycle hooks that the main activity calls; nothing in this app needs work from them.
 */
public final class WHTActivityHelper {

    private WHTActivityHelper() {
    }

    public static void onCreate(Activity inActivity) {
    }

    public static void onStart(Activity inActivity) {
    }

    public static void onResume(Activity inActivity) {
    }

    public static void onPause(Activity inActivity) {
    }

    public static void onStop(Activity inActivity) {
    }

    public static void onDestroy() {
    }
}
