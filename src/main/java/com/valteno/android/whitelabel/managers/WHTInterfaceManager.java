/*
 * Creates the market area setup screen as the only root interface in the activity's container, and
 * removes it along with the layout's location list when the activity tears the interface down. The
 * activity keeps the returned manager and reaches the root through getRootInterface. loadInterface
 * and removeInterface both run their transactions at once, so the fragments are attached or gone
 * when each call returns.
 */
package com.valteno.android.whitelabel.managers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.interfaces.WHTMarketAreaInterface;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.interfaces.base.WHTInterfaceManagerListener;

/**
 * Builds the root interface inside the main layout and takes it down again.
 */
public class WHTInterfaceManager implements WHTInterfaceManagerListener {

    private WHTBaseInterface rootInterface;

    public static int getContentLayoutResId() {
        return R.layout.activity_main;
    }

    public static WHTInterfaceManager loadInterface(WHTMainActivity inActivity) {
        final WHTInterfaceManager manager = new WHTInterfaceManager();
        final FragmentManager fragmentManager = inActivity.getSupportFragmentManager();

        // the setup screen is the only root interface
        manager.rootInterface = new WHTMarketAreaInterface();
        fragmentManager.beginTransaction().add(R.id.interfaceContainer, manager.rootInterface).commit();
        // Without this the add would still be queued when the header bar is set below and when
        // callers ask for the root interface's view or visibility.
        fragmentManager.executePendingTransactions();

        // After this the launch test finds an action bar and the root interface's settings item on
        // the header bar's menu.
        inActivity.setHeaderBar(inActivity.getHeaderBar());
        return manager;
    }

    public WHTBaseInterface getRootInterface() {
        return rootInterface;
    }

    public void removeInterface(WHTMainActivity inActivity) {
        final FragmentManager fragmentManager = inActivity.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction().remove(rootInterface);
        final Fragment locationFragment = fragmentManager.findFragmentById(R.id.locationFragment);

        // the layout's location list goes too, so the next setContentView can inflate it again
        if (locationFragment != null) {
            transaction.remove(locationFragment);
        }
        // this also runs from onSaveInstanceState, after the state was saved
        transaction.commitAllowingStateLoss();
        // Runs the removal now rather than on a later looper pass.
        fragmentManager.executePendingTransactions();
    }
}
