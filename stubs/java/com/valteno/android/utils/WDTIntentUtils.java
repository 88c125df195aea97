package com.valteno.android.utils;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the maker's library: messages within the app.
 */
public final class WDTIntentUtils {

    public static final String EXTRA_DATA = "data";

    private WDTIntentUtils() {
    }

    // A local broadcast of the action, with the data under EXTRA_DATA.
    public static void broadcastLocalMessageWithData(String inAction, Parcelable inData) {
        LocalBroadcastManager.getInstance(WDTPlatformUtils.getApplication())
                .sendBroadcast(new Intent(inAction).putExtra(EXTRA_DATA, inData));
    }
}
