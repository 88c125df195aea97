/*
 * Drives the zip-code search screen of a launched main activity against a local MockWebServer.
 * Each test queues replies with answer, runs search, then checks the results list, the feedback
 * text, the Done button and the station saved in WDTPrefs. The server's URL reaches the app
 * through the pushServer system property, which is set before launch and cleared after each test.
 * search blocks until the progress dialog closes, so the checks see the finished reply. The tests
 * expect the app to drop served stations that the plist does not carry.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.managers.WHTMediaConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// Station search by zip code, with MockWebServer as the push server.
@RunWith(RobolectricTestRunner.class)
public class MarketAreaInterfaceTest extends AppTestSupport {

    /**
     * A new server for every test, since JUnit makes a fresh instance of the class for each test
     * method; it answers queued responses in order and records each request it gets.
     */
    private final MockWebServer server = new MockWebServer();
    private WHTMainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // The base URL ends in /api; the first test expects the app to append /mediaInfo?zip= to
        // it. It is set ahead of launch(null), so it is in place from the activity's start.
        System.setProperty("pushServer", server.url("/api").toString());
        activity = launch(null);
    }

    @After
    public void stopServer() throws Exception {
        // System properties last for the whole JVM, so clearing this one keeps the URL from
        // reaching later tests.
        System.clearProperty("pushServer");
        server.shutdown();
    }

    // stations as the push server lists them under the key this app reads
    private void answer(String... inStations) {
        // Takes id and name pairs, so an odd count throws ArrayIndexOutOfBoundsException. Values
        // go into the JSON unescaped, so a quote in a name breaks the body. Example: ("1001", "A")
        // queues {"alertfmDomain":[{"station":{"id":"1001","name":"A"}}]}. Each call queues
        // exactly one reply, which the next request receives.
        final StringBuilder media = new StringBuilder();
        for (int i = 0; i < inStations.length; i += 2) {
            media.append(i == 0 ? "" : ",").append("{\"station\":{\"id\":\"").append(inStations[i])
                    .append("\",\"name\":\"").append(inStations[i + 1]).append("\"}}");
        }
        server.enqueue(new MockResponse().setBody("{\"alertfmDomain\":[" + media + "]}"));
    }

    private void search(String inZip, boolean inPressEnter) throws Exception {
        final EditText field = (EditText) activity.findViewById(R.id.searchEditText);
        field.setText(inZip);
        if (inPressEnter) {
            // The Enter key goes to the field itself, so the key path and the button path are both
            // covered across the tests.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            activity.findViewById(R.id.searchButton).performClick();
        }
        // Waits on whatever dialog was shown last. When none has been shown, getLatestDialog gives
        // null and there is nothing to wait for.
        final Dialog progress = ShadowDialog.getLatestDialog();
        if (progress != null) {
            await(() -> !progress.isShowing());
        }
    }

    private String feedback() {
        return ((TextView) activity.findViewById(R.id.searchFeedback)).getText().toString();
    }

    private ListView results() {
        return (ListView) activity.findViewById(R.id.searchResults);
    }

    private boolean doneEnabled() {
        return activity.findViewById(R.id.rightButton).isEnabled();
    }

    // One station that the plist carries is checked and saved at once.
    @Test
    public void searchListsAndSavesTheOneCarriedStation() throws Exception {
        answer("1001", "WAFM Birmingham", "2001", "WDFM Newark");
        search("35203", false);

        // takeRequest returns the first recorded request; its path is the /api base with the zip
        // as the query.
        assertEquals("/api/mediaInfo?zip=35203", server.takeRequest().getPath());
        // Two stations are served but one is listed: the test expects 2001 to be dropped.
        assertEquals(1, results().getCount());
        assertEquals("WAFM Birmingham", results().getItemAtPosition(0));
        // With a single result, the app is expected to check and save it without a tap, so Done is
        // already enabled.
        assertTrue(results().isItemChecked(0));
        assertEquals("1001", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
        assertEquals("WAFM Birmingham", WDTPrefs.stringForKey("MEDIA_STATION_NAME"));
        assertEquals(activity.getString(R.string.oneProviderFound), feedback());
        assertTrue(doneEnabled());
    }

    // Done hands the saved station on, and the activity rebuilds its interface.
    @Test
    public void doneHandsSavedStationToMediaConfig() throws Exception {
        answer("1001", "WAFM Birmingham");
        search("35203", false);
        // Captured before Done is clicked, so object identity shows that the interface was
        // replaced.
        final WHTBaseInterface before = root(activity);
        assertTrue(doneEnabled());
        activity.findViewById(R.id.rightButton).performClick();
        idle();

        // The station id is held in a private field of the manager singleton and is read here by
        // reflection. Renaming that field makes getDeclaredField throw NoSuchFieldException.
        final Field station = WHTMediaConfigManager.class.getDeclaredField("stationIdentifier");
        station.setAccessible(true);
        assertEquals("1001", station.get(WHTMediaConfigManager.getInstance()));
        assertNotSame(before, root(activity));
    }

    // Several stations wait for a tap; none falls back to the config's default station.
    @Test
    public void severalWaitForATapAndNoneGivesTheDefault() throws Exception {
        answer("1002", "WBFM New York", "1003", "WCFM New York");
        search("10001", true);
        // Both served stations are expected in the list, with nothing saved and Done disabled
        // until a tap.
        assertEquals(2, results().getCount());
        assertEquals(activity.getString(R.string.multipleProvidersFound), feedback());
        assertFalse(doneEnabled());
        assertEquals(null, WDTPrefs.stringForKey("MEDIA_STATION_ID"));

        // Position 1 is the second row, so 1003 is the station expected to be saved.
        results().performItemClick(null, 1, 1);
        assertEquals("1003", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
        assertEquals("WCFM New York", WDTPrefs.stringForKey("MEDIA_STATION_NAME"));
        assertEquals(activity.getString(R.string.reminderZipCode), feedback());
        assertTrue(doneEnabled());

        // 2002 is expected to be dropped, like 2001 in the first test. That leaves no station, so
        // the default with id 1000 replaces the 1003 that the tap saved.
        answer("2002", "WEFM Chicago");
        search("60601", false);
        assertEquals("Alert FM National", results().getItemAtPosition(0));
        assertEquals("1000", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
    }

    // An invalid code sends nothing; an unreachable server gives the "no provider" text.
    @Test
    public void invalidZipAndFailedAnswer() throws Exception {
        // The test expects this code to be refused before sending: the server records no request
        // and setupComplete stays unset.
        search("12345-6789", false);
        assertEquals(activity.getString(R.string.invalidZipCode), feedback());
        assertEquals(0, server.getRequestCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("setupComplete"));

        // a failed search after a found one shows no stale result and saves nothing
        answer("1001", "WAFM Birmingham");
        search("35203", false);
        // Overwrites the 1001 that the found search saved. If the failed search saved anything,
        // the id at the end would differ from 1002.
        WDTPrefs.setStringForKey("1002", "MEDIA_STATION_ID");
        WDTPrefs.setBooleanForKey(false, "setupComplete");
        server.shutdown();
        search("sw1a 1aa", false);
        assertEquals(activity.getString(R.string.noProviderFound), feedback());
        // The list from the earlier found search is expected to be hidden, not left showing its
        // station.
        assertEquals(View.INVISIBLE, results().getVisibility());
        assertEquals("1002", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("setupComplete", false));
    }
}
