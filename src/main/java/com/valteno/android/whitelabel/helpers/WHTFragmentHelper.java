/*
 * Static helpers that put a screen over the root interface and take screens off the back stack.
 * addFragment only records steps in the caller's transaction; the caller still adds it to the back
 * stack and commits, as the settings screen does.
 */
package com.valteno.android.whitelabel.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valteno.android.whitelabel.WHTMainActivity;

/**
 * Adds screens over the root interface and pops them again.
 */
public final class WHTFragmentHelper {

    private WHTFragmentHelper() {
    }

    // Adds the fragment with its tag and hides the activity's top level fragment in the same transaction.
    public static void addFragment(FragmentTransaction inTransaction, WHTMainActivity inActivity, Fragment inFragment,
                                   String inTag, int inContainerId) {
        inTransaction.add(inContainerId, inFragment, inTag);
        // Hiding in the same transaction means that one back stack pop both removes the new screen
        // and shows the hidden one again.
        inTransaction.hide(inActivity.getTopLevelFragmentToHide());
    }

    // Pops the back stack's top entry, or every entry when inPopAll is true.
    public static void popFragment(FragmentActivity inActivity, boolean inPopAll) {
        final FragmentManager fragmentManager = inActivity.getSupportFragmentManager();

        if (inPopAll) {
            // A null name with POP_BACK_STACK_INCLUSIVE empties the whole stack; like the single
            // pop, it is carried out asynchronously.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fragmentManager.popBackStack();
        }
    }
}
