/*
 * Hosts the app's main screen, builds its root interface through an interface manager, and hands
 * menu, key, back, post-create and configuration events to that root interface. While resumed, an
 * observer on the media config manager rebuilds the whole interface on every notification. When
 * that manager's unload flag is set, unloadInterfaceOnSuspend drops the interface manager and
 * detaches the root layout, and a later initInterface or rebuild recreates both. A push alert in
 * the current intent is checked after each resume, shown in a popup that blocks touches, and
 * posted as a sticky event after a three-second delay. Support and settings screens are pushed as
 * fragments on the back stack, and at the root, back must be pressed twice within one second to
 * leave.
 */
package com.valteno.android.whitelabel;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valteno.android.application.activity.WDTBaseFragmentActivity;
import com.valteno.android.common.push.WDTEventPushAlertReceived;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.common.push.WDTPushAlertHelper;
import com.valteno.android.common.social.WDTFacebookAuthenticator;
import com.valteno.android.common.social.WDTTwitterAuthenticator;
import com.valteno.android.location.WDTLocation;
import com.valteno.android.location.feeds.location.WDTMegaFeed;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.store.WDTStoreManager;
import com.valteno.android.utils.WDTDeviceUtils;
import com.valteno.android.utils.WDTDispatchUtils;
import com.valteno.android.utils.WDTIntentUtils;
import com.valteno.android.utils.WDTPlatformUtils;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.application.WHTConfig;
import com.valteno.android.whitelabel.fragments.location.WHTLocationListFragment;
import com.valteno.android.whitelabel.fragments.settings.WHTSettingsFragment;
import com.valteno.android.whitelabel.fragments.support.WHTSupportFragment;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.helpers.WHTActivityHelper;
import com.valteno.android.whitelabel.helpers.WHTFragmentHelper;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.interfaces.base.WHTInterfaceManagerListener;
import com.valteno.android.whitelabel.managers.WHTConfigManager;
import com.valteno.android.whitelabel.managers.WHTFeatureManager;
import com.valteno.android.whitelabel.managers.WHTInterfaceManager;
import com.valteno.android.whitelabel.managers.WHTMediaConfigManager;

import java.util.Observable;
import java.util.Observer;

public class WHTMainActivity extends WDTBaseFragmentActivity implements WHTHeaderBar.WHTHeaderBarInterface {

    /**
     * Found in the layout by findViews and returned by getHeaderBar; setHeaderBar does not change
     * it.
     */
    private WHTHeaderBar headerBar;
    /**
     * Null until loadRootInterface runs and set to null again by unloadInterfaceOnSuspend, so
     * handlers that check it fall back to default behaviour while the interface is unloaded.
     */
    private WHTInterfaceManager interfaceManager;
    /**
     * Replaced with a new observer on each resume and unregistered on pause, so it receives
     * updates only between onResume and onPause.
     */
    private Observer mediaConfigObserver;
    /**
     * The popup views are looked up again after every setContentView, so they always refer to the
     * currently installed layout.
     */
    private View infoPopupView;
    private View infoPopupProgressBar;
    private TextView infoPopupText;
    private View fullLayout;

    /**
     * Taken from the inflated layout rather than created here; it may stay null, and the support
     * and settings transactions only hide it when it is present.
     */
    private WHTLocationListFragment locationFragment = null;
    /**
     * Both screen fragments are created on first use and the same instance is reused on later
     * calls.
     */
    private WHTSupportFragment supportFragment = null;
    private WHTSettingsFragment settingsFragment = null;

    /**
     * Tracks whether the open animation last ran, so repeated open or close requests animate only
     * on a real state change.
     */
    private boolean locationFragmentOpen = false;
    /**
     * Set by the first back press at the root and cleared one second later by
     * backPressedResetTask, or when exit goes ahead.
     */
    private boolean backPressedOnce = false;

    private Runnable backPressedResetTask = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

    /**
     * Activity lifecycle methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only asks the activity to close, and the rest of onCreate still runs in this
        // call.
        if (WHTConfig.timeBombExpired()) {
            finish();
        }

        // register this activity with the application
        Application application = WDTPlatformUtils.getApplication();

        // Casting to WHTApplication lets the application keep a reference to this activity and its
        // class.
        if (application != null) {
            ((WHTApplication) application).setMainActivity(this, WHTMainActivity.class);
        }

        // lock portrait mode on phones
        if (WDTDeviceUtils.isPhone()) {
            // Only phones are locked to portrait; other devices keep the default rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initialize interface
        initInterface();

    }

    /**
     * Called from both onCreate and onStart; the null check makes the second call do nothing
     * unless the interface was unloaded in between, in which case it is rebuilt.
     */
    private void initInterface() {
        WHTActivityHelper.onCreate(this);

        if (interfaceManager == null) {
            loadRootInterface();
        }
    }

    /**
     * Must run after setContentView, because the ids are resolved against the content view that is
     * installed at that moment.
     */
    private void findViews() {
        infoPopupView = findViewById(R.id.infoPopupOuterView);
        infoPopupText = findViewById(R.id.infoPopupTextView);
        infoPopupProgressBar = findViewById(R.id.infoPopupProgressBar);
        fullLayout = findViewById(R.id.layoutFull);
        headerBar = findViewById(R.id.toolbar);
    }

    /**
     * Requires interfaceManager to be set; the list fragment starts hidden and reports to the
     * current root interface.
     */
    private void setupLocationFragment () {
        WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
        locationFragment = (WHTLocationListFragment)getSupportFragmentManager().findFragmentById(R.id.locationFragment);
        if (locationFragment != null) {
            locationFragment.setInterfaceListener(rootInterface);
            getSupportFragmentManager().beginTransaction().hide(locationFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData)
    {
        // Every result first goes to both social authenticators, and only then is it dispatched by
        // request code.
        super.onActivityResult(inRequestCode, inResultCode, inData);

        // notify facebook
        WDTFacebookAuthenticator.getInstance().onActivityResult(inRequestCode, inResultCode, inData);

        // notify twitter
        WDTTwitterAuthenticator.getInstance().onActivityResult(inRequestCode, inResultCode, inData);

        switch(inRequestCode) {
            case 7000:
                if (inResultCode == RESULT_OK) {
                    // The returned Uri is sent as a local broadcast under "msgImageChosen".
                    WDTIntentUtils.broadcastLocalMessageWithData("msgImageChosen", inData.getData());
                }
                break;
            case 7001:
                if (inResultCode == RESULT_OK) {
                    // The broadcast still goes out when no data intent came back, with a null Uri.
                    Uri photoUri = null;
                    if (inData != null) {
                        photoUri = inData.getData();
                    }
                    WDTIntentUtils.broadcastLocalMessageWithData("msgPhotoAvailable", photoUri);
                }
                break;
            case 10002: {
                if (inResultCode == RESULT_OK) {

                    // Request code 10002 reaches the store only on RESULT_OK and only when the
                    // feature manager supplies a store.
                    WDTStoreManager store = WHTFeatureManager.getInstance().getStore();
                    if (store != null) {
                        store.handleActivityResult(inRequestCode, inResultCode, inData);
                    }
                }
            } break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent inIntent) {
        super.onNewIntent(inIntent);
        // Replacing the stored intent lets checkForPushAlert, which runs after the resume that
        // follows, read the alert from the new intent.
        setIntent(inIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the interface if onSaveInstanceState unloaded it while the activity was
        // stopped.
        initInterface();
        WHTActivityHelper.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the flag on every resume means that the next onSaveInstanceState tears the
        // interface down.
        WHTMediaConfigManager.getInstance().setUnloadFragmentsOnSuspend(true);
        addMediaConfigObserver();
        WHTActivityHelper.onResume(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after the resume has finished, so the popup and the delayed alert handling work on
        // a fully resumed activity.
        checkForPushAlert();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observer here stops config updates from rebuilding the UI while the
        // activity is paused.
        removeMediaConfigObserver();
        WHTActivityHelper.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        WHTActivityHelper.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WHTActivityHelper.onDestroy();
    }


    /**
     * Save UI state
     */

    @Override
    protected void onSaveInstanceState(final Bundle inOutState) {
        // Unloads only when the media config flag is set; onStart's initInterface then builds the
        // interface again.
        unloadInterfaceOnSuspend();
    }


    /**
     * Load root interface
     */

    private void loadRootInterface()
    {
        // get config override
        WDTMegaFeed.setForecastOverride(WHTConfigManager.forecastOverride());

        // unload the interface when client requested & has been suspended.
        final boolean didUnloadInterface = unloadInterfaceOnSuspend();

        // get saved layout ID from base interface
        // set as the content view
        setContentView(WHTInterfaceManager.getContentLayoutResId());

        // find views
        findViews();

        // get interface manager
        interfaceManager = WHTInterfaceManager.loadInterface(this);

        // setup fragment
        setupLocationFragment();

        // get the root interface
        final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();

        // if the interface has been unloaded
        // notify of post create
        if (didUnloadInterface) {
            // A rebuild after an unload happens after the activity's own onPostCreate, so here the
            // new root interface gets that callback with no saved state; the unload runs before
            // setContentView so that the old view tree is gone before the new layout is installed.
            rootInterface.onActivityPostCreate(null);
        }

        // set listener
        rootInterface.setInterfaceManagerListener(interfaceManager);
    }


    /**
     * To unload interface when suspended.
     * @return does remove root view from parent
     */

    private boolean unloadInterfaceOnSuspend() {
        // Returns true only when the flag is set and a manager existed; the root layout is
        // detached whenever the flag is set, even with no manager.
        boolean didRemove = false;

        if (WHTMediaConfigManager.getInstance().shouldUnloadFragmentsOnSuspend()) {

            // removal predicated on having an interface manager
            didRemove = (interfaceManager != null);

            // remove interface
            if (didRemove) {
                interfaceManager.removeInterface(this);
            }

            // release interface manager
            interfaceManager = null;

            // remove root layout
            final View rootLayout = findViewById(R.id.rootLayout);
            // No root layout exists before the first setContentView, so the lookup can return
            // null.
            if (rootLayout != null) {
                final ViewGroup parentView = (ViewGroup)rootLayout.getParent();
                parentView.removeView(rootLayout);
            }

        }

        // loadRootInterface uses this result to decide whether to replay onActivityPostCreate.
        return didRemove;
    }


    /**
     * Observer for config changes
     */

    private void addMediaConfigObserver() {
        // Each notification rebuilds the entire interface, which first unloads it if the flag is
        // set.
        mediaConfigObserver = new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                loadRootInterface();
            }

        };

        WHTMediaConfigManager.getInstance().addObserver(mediaConfigObserver);
    }

    private void removeMediaConfigObserver() {
        // Unregisters the instance created by the most recent addMediaConfigObserver.
        WHTMediaConfigManager.getInstance().deleteObserver(mediaConfigObserver);
    }


    /**
     * Header bar interface get/set
     */

    @Override
    public WHTHeaderBar getHeaderBar() {
        return headerBar;
    }
    public void setHeaderBar(WHTHeaderBar inHeaderBar) {
        // Installs the given bar as the support action bar but leaves the headerBar field
        // unchanged.
        setSupportActionBar(inHeaderBar);
    }

    /**
     * Interface manager listener
     */

    public WHTInterfaceManagerListener getInterfaceManagerListener() {
        // The interface manager serves as the listener; this returns null while the interface is
        // unloaded.
        return interfaceManager;
    }

    /**
     * Option item selected
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem inItem) {

        // Stays false when no interface manager exists; in that case the superclass is not
        // consulted.
        boolean isOptionSelected = false;

        // if the interface manager exists
        if (interfaceManager != null) {
            final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
            isOptionSelected = rootInterface.onOptionsItemSelected(inItem);
        }

        return isOptionSelected;
    }

    /**
     * Key down
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyHandled;

        // if there is no interface manager
        // default to super
        if (interfaceManager == null) {
            keyHandled = super.onKeyDown(keyCode, event);
        }

        // otherwise ask the interface manager
        // default to super
        else {
            final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
            // A missing root interface counts as not handled, so the key falls through to the
            // superclass.
            keyHandled = (rootInterface != null) && rootInterface.onKeyDown(keyCode, event);
            if (!keyHandled) {
                keyHandled = super.onKeyDown(keyCode, event);
            }
        }

        return keyHandled;
    }

    /**
     * Post create
     */

    @Override
    protected void onPostCreate(final Bundle inSavedInstanceState) {
        super.onPostCreate(inSavedInstanceState);

        if (interfaceManager != null) {
            final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
            // Passes the real saved state on a normal create, unlike the null passed after a
            // rebuild.
            rootInterface.onActivityPostCreate(inSavedInstanceState);
        }
    }

    /**
     * Configuration changed
     */

    @Override
    public void onConfigurationChanged(Configuration inNewConfig) {
        super.onConfigurationChanged(inNewConfig);

        if (interfaceManager != null) {
            final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
            // Only the root interface is told about configuration changes; nothing in this class
            // reacts to them.
            rootInterface.onConfigurationChanged(inNewConfig);
        }

    }

    /**
     * Push Alerts
     */
    public void checkForPushAlert() {
        // Returns null when the intent carries no alert, and then nothing happens.
        final WDTPushAlert pushAlert = WDTPushAlertHelper.getPushAlertFromIntent(getIntent());
        if (pushAlert != null) {
            // The stored intent drops the alert, so a later resume does not handle it again.
            getIntent().replaceExtras(new Bundle());

            final WDTLocation location = WDTPushAlertHelper.getLocationForPushAlert(pushAlert);
            // An alert with no resolvable location that is not a media alert is dropped without
            // any popup.
            if (location != null || pushAlert.isMediaAlert()) {
                // show info popup
                if (location != null) {
                    // For a location named "Home", the popup reads "Loading alert for Home ...".
                    showInfoPopupViewWithText("Loading alert for " + location.getName() + " ...");
                } else {
                    showInfoPopupViewWithText("Loading media alert...");
                }

                // delay so app come up
                WDTDispatchUtils.performMainThreadRunnableAfterDelay(new Runnable() {
                    @Override
                    public void run() {
                        // After 3000 ms on the main thread the alert is delivered, pending
                        // notifications are cleared and the blocking popup is removed.
                        pushAlertReceived(location, pushAlert);
                        WDTGooglePushService.clearUnhandledNotifications();
                        hideInfoPopupView();

                    }
                },3000L);
            }
        }
    }

    public void closeLocationFragmentAnimation() {
        // Both animation methods update the flag even when no interface manager exists, so the
        // flag can change without any animation running.
        if (locationFragmentOpen) {
            locationFragmentOpen = false;
            if (interfaceManager != null) {
                final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
                rootInterface.animateCloseLocationFragment(fullLayout);
            }
        }
    }

    public void openLocationFragmentAnimation() {
        if (!locationFragmentOpen) {
            locationFragmentOpen = true;
            if (interfaceManager != null) {
                final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
                rootInterface.animateOpenLocationFragment(fullLayout);
            }
        }
    }

    public void showLocationListFragment() {
        if (interfaceManager != null) {
            final WHTBaseInterface rootInterface = interfaceManager.getRootInterface();
            // Passes locationFragment as it stands, which may be null.
            rootInterface.showLocationListFragment(locationFragment, getSupportFragmentManager());
        }
    }

    public void showSupportFragment() {
        if (supportFragment == null ) supportFragment = new WHTSupportFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four resources are the enter, exit, pop-enter and pop-exit animations, so a back
        // press slides the screen out in reverse.
        transaction.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right);
        WHTFragmentHelper.addFragment(transaction, this, supportFragment, "Support", R.id.fullScreenLayout);
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        // Because the hide is part of the same transaction, popping this entry with back shows the
        // location list again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showSettingsFragment() {
        if (settingsFragment == null ) settingsFragment = new WHTSettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right);
        WHTFragmentHelper.addFragment(transaction, this, settingsFragment, "Settings", R.id.fullScreenLayout);
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public Fragment getTopLevelFragmentToHide() {
        // The root interface is itself a Fragment, and this method returns it directly.
        return interfaceManager.getRootInterface();
    }

    public void pushAlertReceived(WDTLocation inLocation, WDTPushAlert inPushAlert) {
        // Pops a fragment before delivering the alert.
        WHTFragmentHelper.popFragment(this, true);

        WDTGooglePushService.clearUnhandledNotifications();
        // In the else branch, the sticky event stays available to subscribers that register after
        // it is posted.
        if (inLocation == null && !inPushAlert.isMediaAlert()) {
            hideInfoPopupView();
        } else {
            Log.d("WDTPush", "WDTEventPushAlertReceived.postStickyEvent()");
            WDTEventPushAlertReceived.postStickyEvent(inPushAlert, inLocation);
        }

    }

    @Override
    public void onBackPressed() {
        if (interfaceManager != null) {
            // Back is offered first to the root interface, then to the fragment back stack, and
            // only at the root does the double-press rule apply.
            if (!interfaceManager.getRootInterface().onBackPressed()) {
                if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (!backPressedOnce) {
                        backPressedOnce = true;
                        // A first press at 0 ms schedules a reset for 1000 ms; a second press at
                        // 600 ms cancels it and exits, while a press at 1200 ms counts as a first
                        // press again.
                        Toast.makeText(this, "Double tap on the back button to quit.", Toast.LENGTH_SHORT).show();

                        WDTDispatchUtils.performMainThreadRunnableAfterDelay(backPressedResetTask,1000L);
                    } else {
                        WDTDispatchUtils.cancelMainThreadRunnable(backPressedResetTask);
                        // The pending reset is cancelled before the activity closes.
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }

    }

    public void showInfoPopupViewWithText(String inText) {
        infoPopupText.setText(inText);
        infoPopupView.setVisibility(View.VISIBLE);
        infoPopupProgressBar.setVisibility(View.VISIBLE);
        // The listener consumes every touch, so the screen underneath cannot be used while
        // loading.
        infoPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void showInfoPopupViewWithTextOnClickClose(String inText) {
        infoPopupText.setText(inText + " (Touch to close popup)");
        infoPopupView.setVisibility(View.VISIBLE);
        // This variant hides the progress bar, and any touch on the popup dismisses it.
        infoPopupProgressBar.setVisibility(View.GONE);
        infoPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInfoPopupView();
                return true;
            }
        });
    }

    public void hideInfoPopupView() {
        // Removing the listener stops the hidden popup from consuming touches.
        infoPopupText.setText("");
        infoPopupView.setVisibility(View.GONE);
        infoPopupView.setOnTouchListener(null);
    }
}
