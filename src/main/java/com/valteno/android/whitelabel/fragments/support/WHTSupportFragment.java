/*
 * Shows the build's version name and code on the support screen.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valteno.android.whitelabel.BuildConfig;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.fragments.base.WHTBaseFragment;

/**
 * Support: the app's version.
 */
public class WHTSupportFragment extends WHTBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        // The version text comes from BuildConfig, so with name 3.7.1 and code 155 it reads
        // "Version 3.7.1 (155)".
        final View view = inInflater.inflate(R.layout.fragment_support, inContainer, false);

        ((TextView) view.findViewById(R.id.supportVersion)).setText(
                "Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        return view;
    }

    @Override
    public String getMediaConfigTag() {
        // The menu test finds this screen by the tag "Support".
        return "Support";
    }
}
