/*
 * Default behaviour for the root screen fragment that the main activity hosts: it supplies the
 * shared options menu, routes menu choices to the activity, and slides the full layout to reveal
 * or cover the location list. The key, back and post-create hooks do nothing or return false, so
 * subclasses override only what they handle.
 */
package com.valteno.android.whitelabel.interfaces.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.valteno.android.location.WDTLocation;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.location.WHTLocationListFragment;

/**
 * Base of the root interfaces that the main activity shows. Its options menu leads to the
 * location list, settings and support.
 */
public class WHTBaseInterface extends Fragment {

    private WHTInterfaceManagerListener interfaceManagerListener;

    @Override
    public void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the header bar menu
        // stays empty.
        setHasOptionsMenu(true);
    }

    public void setInterfaceManagerListener(WHTInterfaceManagerListener inListener) {
        interfaceManagerListener = inListener;
    }

    // Called once the activity's post-create step has run.
    public void onActivityPostCreate(Bundle inSavedInstanceState) {
    }

    public boolean onKeyDown(int inKeyCode, KeyEvent inEvent) {
        // Returning false reports the key as not consumed.
        return false;
    }

    public boolean onBackPressed() {
        // Returning false reports Back as not handled here.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu inMenu, MenuInflater inInflater) {
        inInflater.inflate(R.menu.menu_main, inMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem inItem) {
        final WHTMainActivity activity = (WHTMainActivity) getActivity();

        switch (inItem.getItemId()) {
            case R.id.menuLocations:
                // The slide starts before the list is shown; the locations test checks both the
                // moved layout and the visible list after one second.
                activity.openLocationFragmentAnimation();
                activity.showLocationListFragment();
                return true;
            case R.id.menuSettings:
                activity.showSettingsFragment();
                return true;
            case R.id.menuSupport:
                activity.showSupportFragment();
                return true;
            default:
                // Other items go to the base Fragment, which returns false for them.
                return super.onOptionsItemSelected(inItem);
        }
    }

    // Slides the full layout aside to uncover the location list beneath it.
    public void animateOpenLocationFragment(View inFullLayout) {
        // The layout keeps 20% of its width on screen: at 1000 px wide it moves 800 px to the
        // right.
        inFullLayout.animate().translationX(inFullLayout.getWidth() * 0.8f);
    }

    public void animateCloseLocationFragment(View inFullLayout) {
        // Zero puts the layout back at its laid-out position.
        inFullLayout.animate().translationX(0f);
    }

    public void showLocationListFragment(WHTLocationListFragment inLocationFragment, FragmentManager inFragmentManager) {
        // A null fragment is skipped; the show is committed on its own, outside the back stack, so
        // Back does not hide the list again.
        if (inLocationFragment != null) {
            inFragmentManager.beginTransaction().show(inLocationFragment).commit();
        }
    }

    // Called by the location list when a location is tapped.
    public void onLocationSelected(WDTLocation inLocation) {
        ((WHTMainActivity) getActivity()).closeLocationFragmentAnimation();
    }
}
