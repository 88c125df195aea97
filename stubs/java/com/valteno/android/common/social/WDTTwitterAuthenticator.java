package com.valteno.android.common.social;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's Twitter sign-in, which is not rebuilt here: it signs nobody in and only
 * logs the activity results it is handed.
 */
public final class WDTTwitterAuthenticator {

    private static final WDTTwitterAuthenticator INSTANCE = new WDTTwitterAuthenticator();

    public static WDTTwitterAuthenticator getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {
        Log.d("WDTTwitterAuthenticator", "onActivityResult " + inRequestCode + " " + inResultCode);
    }
}
