package com.valteno.android.common.push;

import android.app.NotificationManager;
import android.content.Context;

import com.valteno.android.utils.WDTPlatformUtils;

/**
 * Stand-in for the maker's library: the push service's notifications.
 */
public final class WDTGooglePushService {

    private WDTGooglePushService() {
    }

    public static void clearUnhandledNotifications() {
        ((NotificationManager) WDTPlatformUtils.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
