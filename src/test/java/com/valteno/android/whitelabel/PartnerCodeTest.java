/*
 * Tests partner-code redemption in two ways. One goes through the settings screen of a launched
 * activity and checks the dialogs, the request path and the saved state. The other calls
 * WHTPartnerCodeManager.registerPartnerCode directly and maps each server reply to an EnumStatus.
 * The redeemDomain system property gives the app an /api base on the local server; it is set per
 * test and cleared afterwards. Each redemption uses one queued reply, and the tests wait with
 * await until the asynchronous callback or the result dialog arrives.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.whitelabel.fragments.partner.WHTPartnerCodeFragment;
import com.valteno.android.whitelabel.managers.WHTPartnerCodeManager;
import com.valteno.android.whitelabel.managers.WHTPartnerCodeManager.EnumStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// Partner code redemption, with MockWebServer as the redeem server.
@RunWith(RobolectricTestRunner.class)
public class PartnerCodeTest extends AppTestSupport {

    /**
     * A new server for every test, since JUnit builds a fresh instance of the class for each test
     * method.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        // The tests expect the app to append /redeemCode with appId and code query parameters to
        // this base.
        System.setProperty("redeemDomain", server.url("/api").toString());
    }

    @After
    public void stopServer() throws Exception {
        // System properties are shared by the whole JVM, so the URL must not outlive this test.
        System.clearProperty("redeemDomain");
        server.shutdown();
    }

    private static String text(int inResId) {
        // Reads strings from Robolectric's application rather than from an activity, so it also
        // works in statusesAndTheirTexts, which launches none.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(inResId);
    }

    // Menu, Settings, Partner code, then a VALID code.
    @Test
    public void redeemFromSettingsSavesStationAndCode() throws Exception {
        final WHTMainActivity activity = launch(null);
        selectMenu(activity, R.id.menuSettings);
        activity.findViewById(R.id.partnerCodeButton).performClick();
        idle();
        final Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(WHTPartnerCodeFragment.TAG);
        assertTrue(screen.isVisible());
        final EditText code = (EditText) screen.getView().findViewById(R.id.partnerCodeEditText);

        // an empty code does nothing
        code.setText("  ");
        // A code of only spaces counts as empty: the click is expected to show no dialog and send
        // no request.
        screen.getView().findViewById(R.id.searchButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // A VALID reply that carries station 1002, which the test expects to be saved as
        // MEDIA_STATION_ID.
        server.enqueue(new MockResponse().setBody("{\"OUTPUT\":{\"STATUS\":\"VALID\",\"STATIONID\":\"1002\"}}"));
        code.setText(" ALERT2026 ");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Processing code...", shadowOf(progress).getMessage());
        // ProgressDialog extends AlertDialog, so the latest alert dialog is the progress dialog
        // itself until the status dialog is shown after it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

        final AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration Status", shadowOf(status).getTitle());
        assertEquals(text(R.string.partnerCodeResultValid), shadowOf(status).getMessage());
        assertTrue(!progress.isShowing());
        assertEquals(1, server.getRequestCount());
        // The spaces typed around the code are expected to be trimmed before the request is sent.
        assertEquals("/api/redeemCode?appId=us.gssnet.android.alertfm&code=ALERT2026", server.takeRequest().getPath());
        assertEquals("1002", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
        final Field codes = WHTPartnerCodeManager.class.getDeclaredField("partnerCodes");
        codes.setAccessible(true);
        // A fresh manager, not the screen's, is expected to list the code, so the redeemed code
        // must be stored beyond the instance that sent it.
        assertEquals(List.of("ALERT2026"), codes.get(new WHTPartnerCodeManager()));
    }

    private EnumStatus redeem(MockResponse inAnswer) throws Exception {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        final EnumStatus[] result = new EnumStatus[1];
        server.enqueue(inAnswer);
        new WHTPartnerCodeManager().registerPartnerCode("CODE", new WHTPartnerCodeManager.WHTRegisterCallback() {
            @Override
            public void onCompleted(JsonObject inOutput, EnumStatus inStatus) {
                result[0] = inStatus;
            }
        });
        // Returns once the callback has run. Each call queues and uses exactly one reply.
        await(() -> result[0] != null);
        return result[0];
    }

    // Each status and its text; a failed call and a reply that is not JSON give the unknown text.
    @Test
    public void statusesAndTheirTexts() throws Exception {
        final WHTPartnerCodeManager manager = new WHTPartnerCodeManager();
        // Set before any reply and checked unchanged at the end, so none of these replies may save
        // a station, not even the expired one carrying 1003.
        WDTPrefs.setStringForKey("1001", "MEDIA_STATION_ID");

        // The lower-case "expired" is expected to map to EXPIRED, so the status text is matched
        // regardless of case.
        assertEquals(EnumStatus.EXPIRED, redeem(new MockResponse().setBody("{\"OUTPUT\":{\"STATUS\":\"expired\",\"STATIONID\":\"1003\"}}")));
        // A USED reply is expected to come back as INVALID, not as USED.
        assertEquals(EnumStatus.INVALID, redeem(new MockResponse().setBody("{\"OUTPUT\":{\"STATUS\":\"USED\"}}")));
        assertEquals(EnumStatus.INVALID, redeem(new MockResponse().setBody("{\"OUTPUT\":{\"STATUS\":\"UNKNOWN\"}}")));
        // A 200 reply whose body is not JSON gives INVALID; only the 500 reply gives UNKNOWN.
        assertEquals(EnumStatus.INVALID, redeem(new MockResponse().setBody("<html>Bad gateway</html>")));
        assertEquals(EnumStatus.UNKNOWN, redeem(new MockResponse().setResponseCode(500)));
        assertEquals("1001", WDTPrefs.stringForKey("MEDIA_STATION_ID"));
        // No code is expected under partnerCodes after any of these replies; decryptStringForKey
        // gives null for a missing key.
        assertNull(WDTPrefs.decryptStringForKey("partnerCodes"));

        assertEquals(text(R.string.partnerCodeResultExpired), manager.stringForStatus(EnumStatus.EXPIRED));
        // INVALID and UNKNOWN share the unknown text, while USED keeps its own text even though no
        // redemption here returned it.
        assertEquals(text(R.string.partnerCodeResultUnknown), manager.stringForStatus(EnumStatus.INVALID));
        assertEquals(text(R.string.partnerCodeResultUnknown), manager.stringForStatus(EnumStatus.UNKNOWN));
        assertEquals(text(R.string.partnerCodeResultUsed), manager.stringForStatus(EnumStatus.USED));
    }
}
