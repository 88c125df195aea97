/*
 * Registers the running Application with the platform utilities as soon as it is created, and
 * stores the main activity that the activity hands in through setMainActivity; the launch test
 * reads that stored field by reflection.
 */
package com.valteno.android.whitelabel.application;

import android.app.Activity;
import android.app.Application;

import com.valteno.android.utils.WDTPlatformUtils;

/**
 * The app's Application: hands itself to the platform utilities and keeps the main activity.
 */
public class WHTApplication extends Application {

    private Activity mainActivity;
    private Class<?> mainActivityClass;

    @Override
    public void onCreate() {
        super.onCreate();
        WDTPlatformUtils.setApplication(this);
    }

    public void setMainActivity(Activity inActivity, Class<?> inActivityClass) {
        mainActivity = inActivity;
        mainActivityClass = inActivityClass;
    }
}
