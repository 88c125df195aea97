/*
 * Drives the main activity through launch, suspend, menus, the location slide, push alerts, Back,
 * activity results and the info popup, and checks what is on screen and in the fragment manager
 * after each step. Every test starts from launch in the shared base, which keeps the controller
 * for later lifecycle steps, and relies on idle or idleFor to run posted and delayed work.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.valteno.android.common.push.WDTEventPushAlertReceived;
import com.valteno.android.common.push.WDTPushAlertHelper;
import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.location.WDTLocationManager;
import com.valteno.android.utils.WDTIntentUtils;
import com.valteno.android.whitelabel.interfaces.WHTMarketAreaInterface;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.managers.WHTInterfaceManager;
import com.valteno.android.whitelabel.managers.WHTMediaConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private static void saveLocations() {
        // Saves two locations, L1 Home and L2 Office; the value comes before the key in this call.
        // The list and alert tests rely on these names and ids.
        WDTPrefs.setStringForKey("[{\"id\":\"L1\",\"name\":\"Home\"},{\"id\":\"L2\",\"name\":\"Office\"}]",
                WDTLocationManager.LOCATIONS_KEY);
    }

    private static Intent alertIntent(String inLocationId, String inType) {
        final Bundle payload = new Bundle();
        payload.putString("locationId", inLocationId);
        payload.putString("type", inType);
        // The alert travels as a bundle under the push alert extra, with the location id and the
        // alert type as strings.
        return new Intent(Intent.ACTION_MAIN).putExtra(WDTPushAlertHelper.EXTRA_PUSH_ALERT, payload);
    }

    // Launch from the manifest.
    @Test
    public void launchShowsSetupScreenUnderHeaderBar() throws Exception {
        // No intent is passed, so no push alert is pending.
        final WHTMainActivity activity = launch(null);

        assertTrue(root(activity) instanceof WHTMarketAreaInterface);
        assertTrue(root(activity).isVisible());
        assertEquals("Setup", text(activity, R.id.title));
        assertEquals(activity.getString(R.string.zipCodePrompt), text(activity, R.id.searchPrompt));
        assertEquals("Search", text(activity, R.id.searchButton));
        assertEquals("Done", text(activity, R.id.rightButton));
        assertFalse(activity.findViewById(R.id.rightButton).isEnabled());
        // the header bar is the action bar: the interface's menu reaches it
        assertNotNull(activity.getActionBar());
        assertNotNull(activity.getHeaderBar().getMenu().findItem(R.id.menuSettings));
        // The location list fragment exists from launch but starts hidden until the menu opens it.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.locationFragment).isHidden());

        // Reads the application's private field by reflection to prove that the activity
        // registered itself through setMainActivity.
        final Field mainActivity = activity.getApplication().getClass().getDeclaredField("mainActivity");
        mainActivity.setAccessible(true);
        assertSame(activity, mainActivity.get(activity.getApplication()));
        // On a phone-sized default configuration the activity locks itself to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletIsNotLockedToPortrait() {
        // With a smallest width of 600 dp the orientation is left unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launch(null).getRequestedOrientation());
    }

    // Suspend and rebuild.
    @Test
    public void saveStateUnloadsAndStartRebuilds() {
        final WHTMainActivity activity = launch(null);
        final WHTBaseInterface first = root(activity);

        // Saving state after stop is where the interface is torn down: the activity drops its
        // interface manager and the root layout leaves the view hierarchy.
        controller.pause().stop().saveInstanceState(new Bundle());
        assertNull(activity.getInterfaceManagerListener());
        assertNull(activity.findViewById(R.id.rootLayout));

        // Restart and resume build a fresh root interface from scratch.
        controller.restart().resume();
        idle();
        // assertNotSame proves that a new instance was built, not the old one shown again.
        assertNotSame(first, root(activity));
        assertTrue(root(activity).isVisible());
        assertEquals("Setup", text(activity, R.id.title));

        // a media config change while resumed rebuilds it again, location list and all
        final WHTBaseInterface second = root(activity);
        // A station change reaches the activity through the media config manager's observers.
        WHTMediaConfigManager.getInstance().setStationIdentifier("1001");
        idle();
        assertNotSame(second, root(activity));
        assertTrue(root(activity).isVisible());
        // The rebuild brings back the layout's location list, which removeInterface had removed.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.locationFragment));
    }

    // The activity hands these on to the root interface.
    @Test
    public void eventsReachRootInterface() throws Exception {
        final WHTMainActivity activity = launch(null);
        final List<String> calls = new ArrayList<String>();
        final WHTBaseInterface recorder = new WHTBaseInterface() {
            @Override
            public boolean onKeyDown(int inKeyCode, KeyEvent inEvent) {
                calls.add("key " + inKeyCode);
                return true;
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem inItem) {
                calls.add("item " + inItem.getItemId());
                return true;
            }

            @Override
            public void onConfigurationChanged(Configuration inConfig) {
                calls.add("configuration");
            }

            @Override
            public void onActivityPostCreate(Bundle inSavedInstanceState) {
                calls.add("post-create");
            }
        };
        // The recorder is swapped into the manager by reflection and is never attached, so each
        // call below reaches it only because the activity forwards it.
        final Field rootField = WHTInterfaceManager.class.getDeclaredField("rootInterface");
        rootField.setAccessible(true);
        rootField.set(activity.getInterfaceManagerListener(), recorder);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(activity.onOptionsItemSelected(activity.getHeaderBar().getMenu().findItem(R.id.menuSupport)));
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        activity.onPostCreate(null);
        // The order matches the calls above, so each forwarding path is hit exactly once.
        assertEquals(List.of("key " + KeyEvent.KEYCODE_MENU, "item " + R.id.menuSupport, "configuration", "post-create"), calls);
    }

    // Settings and Support from the header bar's menu, and Back.
    @Test
    public void menuOpensSettingsAndSupportOverRootInterface() {
        // Stored before launch so that the settings screen reads it when its view is built.
        WDTPrefs.setStringForKey("WAFM Birmingham", "MEDIA_STATION_NAME");
        final WHTMainActivity activity = launch(null);

        selectMenu(activity, R.id.menuSettings);
        final Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("Settings");
        assertTrue(settings.isVisible());
        // The settings view's parent is the full screen container, and the root interface is
        // hidden under it with one back stack entry.
        assertEquals(R.id.fullScreenLayout, ((View) settings.getView().getParent()).getId());
        assertTrue(root(activity).isHidden());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Station: WAFM Birmingham", text(activity, R.id.settingsStationName));
        assertEquals("Partner code", text(activity, R.id.partnerCodeButton));

        // With an entry on the back stack, Back pops it instead of starting the double press to
        // quit.
        activity.onBackPressed();
        idle();
        assertFalse(settings.isAdded());
        assertTrue(root(activity).isVisible());
        assertFalse(activity.isFinishing());

        selectMenu(activity, R.id.menuSupport);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Support").isVisible());
        // The expected text pins this build's version name and code.
        assertEquals("Version 3.7.1 (155)", text(activity, R.id.supportVersion));
    }

    // The location list.
    @Test
    public void locationsSlideOpenTheListAndATapClosesIt() {
        saveLocations();
        final WHTMainActivity activity = launch(null);
        final View full = activity.findViewById(R.id.layoutFull);
        final ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.locationFragment);

        selectMenu(activity, R.id.menuLocations);
        // One second of looper time lets the slide animation run to its end.
        idleFor(1000);
        assertFalse(list.isHidden());
        // Only the direction of the slide is checked, not the exact distance.
        assertTrue(full.getTranslationX() > 0);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("Office", list.getListAdapter().getItem(1));

        // Tapping row 1, Office, must bring the layout back to zero offset.
        list.getListView().performItemClick(null, 1, 1);
        idleFor(1000);
        assertEquals(0f, full.getTranslationX(), 0f);
    }

    // A push alert at launch.
    @Test
    public void pushAlertShowsLoadingPopupThenPostsStickyEvent() {
        saveLocations();
        final NotificationManager notifications = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted beforehand must be cleared once the alert is handled.
        notifications.notify(1, new Notification());
        final WHTMainActivity activity = launch(alertIntent("L1", "weather"));
        final View popup = activity.findViewById(R.id.infoPopupOuterView);

        assertEquals(View.VISIBLE, popup.getVisibility());
        // Location L1 resolves to its saved name Home in the loading text, with the spinner
        // showing.
        assertEquals("Loading alert for Home ...", text(activity, R.id.infoPopupTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoPopupProgressBar).getVisibility());
        // The popup consumes touches while loading, and screens opened in the meantime are cleared
        // when the alert is handled.
        assertTrue(popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        activity.showSettingsFragment();
        activity.showSupportFragment();

        // Three seconds of looper time lets the loading step end and the sticky event be posted.
        idleFor(3000);
        assertEquals(View.GONE, popup.getVisibility());
        // Settings and Support were popped, so the back stack is empty and the root interface
        // shows again.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(root(activity).isVisible());
        assertEquals(0, notifications.getActiveNotifications().length);
        final WDTEventPushAlertReceived event = EventBus.getDefault().getStickyEvent(WDTEventPushAlertReceived.class);
        assertEquals("Home", event.location.getName());
        assertEquals("L1", event.alert.getLocationId());

        // handled once: a later resume shows and posts nothing
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().resume();
        assertEquals(View.GONE, popup.getVisibility());
        idleFor(3000);
        assertNull(EventBus.getDefault().getStickyEvent(WDTEventPushAlertReceived.class));
    }

    @Test
    public void pushAlertBranches() {
        saveLocations();
        final WHTMainActivity activity = launch(null);
        final View popup = activity.findViewById(R.id.infoPopupOuterView);

        // through onNewIntent and the next resume: a media alert with no known location
        controller.pause().newIntent(alertIntent("nowhere", "media")).resume();
        assertEquals("Loading media alert...", text(activity, R.id.infoPopupTextView));
        idleFor(3000);
        assertEquals(View.GONE, popup.getVisibility());
        // A media alert still posts its event even though its location id matches no saved
        // location.
        assertNull(EventBus.getDefault().getStickyEvent(WDTEventPushAlertReceived.class).location);

        // neither a known location nor media: nothing shows
        EventBus.getDefault().removeAllStickyEvents();
        // A weather alert for an unknown location shows no popup and posts no event.
        controller.pause().newIntent(alertIntent("nowhere", "weather")).resume();
        assertEquals(View.GONE, popup.getVisibility());
        idleFor(3000);
        assertNull(EventBus.getDefault().getStickyEvent(WDTEventPushAlertReceived.class));
    }

    // Back at the root needs a second press within 1 s.
    @Test
    public void backTwiceWithinOneSecondQuits() {
        final WHTMainActivity activity = launch(null);

        // At the root with an empty back stack, the first press only warns with a toast.
        activity.onBackPressed();
        assertEquals("Double tap on the back button to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 1001 ms is just past the one second window, so this press counts as a first press again.
        idleFor(1001);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Double tap on the back button to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 500 ms after the previous press is inside the window, so the activity finishes.
        idleFor(500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Activity results.
    @Test
    public void activityResultsReachBroadcastsStoreAndSignIn() {
        final WHTMainActivity activity = launch(null);
        final List<Intent> received = new ArrayList<Intent>();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context inContext, Intent inIntent) {
                received.add(inIntent);
            }
        };
        // The receiver listens on the local broadcast manager for the two image actions.
        final IntentFilter filter = new IntentFilter("msgImageChosen");
        filter.addAction("msgPhotoAvailable");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        final Uri image = Uri.parse("content://images/1");

        // 7000 with OK sends msgImageChosen carrying the data URI, 7001 with OK sends
        // msgPhotoAvailable with no data, and a canceled 7000 sends nothing, so two broadcasts
        // arrive.
        activity.onActivityResult(7000, Activity.RESULT_OK, new Intent().setData(image));
        activity.onActivityResult(7001, Activity.RESULT_OK, null);
        activity.onActivityResult(7000, Activity.RESULT_CANCELED, new Intent().setData(image));
        // Local broadcasts are delivered through the main looper, so idling is needed before
        // counting them.
        idle();
        assertEquals(2, received.size());
        assertEquals("msgImageChosen", received.get(0).getAction());
        assertEquals(image, received.get(0).getParcelableExtra(WDTIntentUtils.EXTRA_DATA));
        assertEquals("msgPhotoAvailable", received.get(1).getAction());
        assertNull(received.get(1).getParcelableExtra(WDTIntentUtils.EXTRA_DATA));

        ShadowLog.clear();
        // A canceled 10002 leaves the store manager silent; an OK one logs that no purchase was
        // recorded.
        activity.onActivityResult(10002, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("WDTStoreManager").isEmpty());
        activity.onActivityResult(10002, Activity.RESULT_OK, null);
        assertEquals("handleActivityResult 10002: no purchase recorded", ShadowLog.getLogsForTag("WDTStoreManager").get(0).msg);
        // After the log was cleared, each sign-in authenticator logged twice across the two 10002
        // results.
        assertEquals(2, ShadowLog.getLogsForTag("WDTFacebookAuthenticator").size());
        assertEquals(2, ShadowLog.getLogsForTag("WDTTwitterAuthenticator").size());
    }

    // The info popup that a touch closes.
    @Test
    public void infoPopupClosesOnTouch() {
        final WHTMainActivity activity = launch(null);
        final View popup = activity.findViewById(R.id.infoPopupOuterView);

        // A plain message popup has no spinner and tells the user that a touch closes it.
        activity.showInfoPopupViewWithTextOnClickClose("Saved");
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Saved (Touch to close popup)", text(activity, R.id.infoPopupTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.infoPopupProgressBar).getVisibility());

        // One ACTION_DOWN is enough to hide the popup and clear its text.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("", text(activity, R.id.infoPopupTextView));
    }
}
