package com.valteno.android.common.push;

import com.valteno.android.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the maker's library: the event that tells the app's parts of a received alert.
 */
public class WDTEventPushAlertReceived {

    public final WDTPushAlert alert;
    public final WDTLocation location;

    private WDTEventPushAlertReceived(WDTPushAlert inAlert, WDTLocation inLocation) {
        alert = inAlert;
        location = inLocation;
    }

    // Sticky, so subscribers that register later still receive it.
    public static void postStickyEvent(WDTPushAlert inAlert, WDTLocation inLocation) {
        EventBus.getDefault().postSticky(new WDTEventPushAlertReceived(inAlert, inLocation));
    }
}
