package com.valteno.android.common.social;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's Facebook sign-in, which is not rebuilt here: it signs nobody in and only
 * logs the activity results it is handed.
 */
public final class WDTFacebookAuthenticator {

    private static final WDTFacebookAuthenticator INSTANCE = new WDTFacebookAuthenticator();

    public static WDTFacebookAuthenticator getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {
        Log.d("WDTFacebookAuthenticator", "onActivityResult " + inRequestCode + " " + inResultCode);
    }
}
