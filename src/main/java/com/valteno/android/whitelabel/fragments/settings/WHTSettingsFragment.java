/*
 * Builds the settings screen from the stored station name and opens the partner code screen over
 * the app when its button is pressed. The new screen goes into the full screen container with the
 * top level fragment hidden, all in one back stack entry, so Back restores the earlier screen.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.base.WHTBaseFragment;
import com.valteno.android.whitelabel.fragments.partner.WHTPartnerCodeFragment;
import com.valteno.android.whitelabel.helpers.WHTFragmentHelper;

/**
 * Settings: the saved station and the way to the partner code screen.
 */
public class WHTSettingsFragment extends WHTBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        final View view = inInflater.inflate(R.layout.fragment_settings, inContainer, false);
        final String stationName = WDTPrefs.stringForKey("MEDIA_STATION_NAME");

        ((TextView) view.findViewById(R.id.settingsStationName)).setText("Station: " + (stationName != null ? stationName : "none"));
        view.findViewById(R.id.partnerCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View inView) {
                showPartnerCodeFragment();
            }
        });
        return view;
    }

    private void showPartnerCodeFragment() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        WHTFragmentHelper.addFragment(transaction, (WHTMainActivity) getActivity(), new WHTPartnerCodeFragment(),
                WHTPartnerCodeFragment.TAG, R.id.fullScreenLayout);
        // The back stack entry lets Back reverse both the add and the hide that the helper
        // recorded.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public String getMediaConfigTag() {
        // The menu test finds this screen by the tag "Settings".
        return "Settings";
    }
}
