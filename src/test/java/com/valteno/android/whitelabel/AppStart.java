/*
 * Starts the main activity through Robolectric's full setup and prints the visible view tree, one
 * text view per line, so the first screen can be read from the test output.
 */
package com.valteno.android.whitelabel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by `mvn -q test -Dtest=AppStart`: Android's start from the manifest
 * (WHTApplication, then WHTMainActivity through create, start, post-create and resume), then the
 * text of each view on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        final WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + " in " + activity.getApplication().getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View inView, String inIndent) {
        // isShown is false for a hidden view and for anything under a hidden parent, so a hidden
        // branch is skipped whole.
        if (!inView.isShown()) {
            return;
        }
        if (inView instanceof TextView) {
            final TextView text = (TextView) inView;
            // Buttons extend TextView, so they print here too; each line gives the class name and
            // text, then the hint in brackets if one is set, and "(disabled)" when the view is
            // disabled.
            System.out.println(inIndent + text.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : "") + (text.isEnabled() ? "" : " (disabled)"));
        }
        if (inView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) inView).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) inView).getChildAt(i), inIndent + "  ");
            }
        }
    }
}
