package com.valteno.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the maker's library: keyboard and dialog helpers.
 */
public final class WDTInterfaceUtils {

    private WDTInterfaceUtils() {
    }

    public static void hideSoftKeyboard(View inView) {
        final InputMethodManager imm = (InputMethodManager) inView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inView.getWindowToken(), 0);
    }

    public static void displayDialogWithOK(Activity inActivity, String inTitle, String inMessage) {
        new AlertDialog.Builder(inActivity)
                .setTitle(inTitle)
                .setMessage(inMessage)
                .setPositiveButton("OK", null)
                .show();
    }
}
