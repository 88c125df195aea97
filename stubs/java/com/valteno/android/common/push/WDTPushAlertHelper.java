package com.valteno.android.common.push;

import android.content.Intent;
import android.os.Bundle;

import com.valteno.android.location.WDTLocation;
import com.valteno.android.location.WDTLocationManager;
import com.valteno.android.pushlib.WDTPushAlert;

/**
 * Stand-in for the maker's library: reads push alerts from launch intents.
 */
public final class WDTPushAlertHelper {

    public static final String EXTRA_PUSH_ALERT = "pushAlert";

    private WDTPushAlertHelper() {
    }

    // The alert in the intent's extras, or null.
    public static WDTPushAlert getPushAlertFromIntent(Intent inIntent) {
        final Bundle payload = (inIntent != null) ? inIntent.getBundleExtra(EXTRA_PUSH_ALERT) : null;
        if (payload == null) {
            return null;
        }
        return new WDTPushAlert(payload);
    }

    // The saved location that the alert names, or null.
    public static WDTLocation getLocationForPushAlert(WDTPushAlert inAlert) {
        for (WDTLocation location : WDTLocationManager.getInstance().getLocations()) {
            if (location.getId() != null && location.getId().equals(inAlert.getLocationId())) {
                return location;
            }
        }
        return null;
    }
}
