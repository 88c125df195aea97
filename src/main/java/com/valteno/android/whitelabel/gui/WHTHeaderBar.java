/*
 * Toolbar subclass used as the action bar, with an interface through which other code can ask for
 * it.
 */
package com.valteno.android.whitelabel.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * The app's header bar, installed as the action bar.
 */
public class WHTHeaderBar extends Toolbar {

    public interface WHTHeaderBarInterface {
        WHTHeaderBar getHeaderBar();
    }

    /**
     * This two-argument form is the one that layout inflation calls, so the bar can be declared in
     * XML.
     */
    public WHTHeaderBar(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);
    }
}
