package com.valteno.android.application.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

/**
 * Stand-in for the maker's library: its base activity, over support-v4's FragmentActivity.
 */
public class WDTBaseFragmentActivity extends FragmentActivity {

    // There is no appcompat here: the platform Toolbar becomes the action bar.
    public void setSupportActionBar(Toolbar inToolbar) {
        setActionBar(inToolbar);
    }
}
