package com.valteno.android.store;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's in-app store, which is not rebuilt here. It answers unpaid: a
 * purchase result is logged and no purchase is recorded.
 */
public class WDTStoreManager {

    public void handleActivityResult(int inRequestCode, int inResultCode, Intent inData) {
        Log.d("WDTStoreManager", "handleActivityResult " + inRequestCode + ": no purchase recorded");
    }
}
