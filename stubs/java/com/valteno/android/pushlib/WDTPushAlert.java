package com.valteno.android.pushlib;

import android.os.Bundle;

/**
 * Stand-in for the maker's library: an alert from a push payload, which names the saved location
 * it is for, or is a media alert.
 */
public class WDTPushAlert {

    private final String locationId;
    private final boolean mediaAlert;

    public WDTPushAlert(Bundle inPayload) {
        locationId = inPayload.getString("locationId");
        mediaAlert = "media".equals(inPayload.getString("type"));
    }

    public String getLocationId() {
        return locationId;
    }

    public boolean isMediaAlert() {
        return mediaAlert;
    }
}
