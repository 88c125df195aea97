package com.valteno.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's library: delayed work on the main thread.
 */
public final class WDTDispatchUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private WDTDispatchUtils() {
    }

    public static void performMainThreadRunnableAfterDelay(Runnable inRunnable, long inDelayMillis) {
        MAIN_HANDLER.postDelayed(inRunnable, inDelayMillis);
    }

    public static void cancelMainThreadRunnable(Runnable inRunnable) {
        MAIN_HANDLER.removeCallbacks(inRunnable);
    }
}
