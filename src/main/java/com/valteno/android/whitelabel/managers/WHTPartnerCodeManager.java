/*
 * Redeems partner codes against a remote endpoint and remembers the codes it accepts. The
 * constructor loads earlier accepted codes from encrypted preferences. registerPartnerCode builds
 * the redeem URL, enqueues it on the location manager's HTTP client and passes the parsed body to
 * handleRedeemResponse. That method maps the OUTPUT object's STATUS to an EnumStatus; on VALID it
 * stores the returned station id, appends the code and re-saves the encrypted list before invoking
 * the caller's callback. stringForStatus turns a status into a localized message.
 */
package com.valteno.android.whitelabel.managers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.location.WDTLocationManager;
import com.valteno.android.networking.WDTHttpHelper;
import com.valteno.android.networking.WDTUrlCallback;
import com.valteno.android.utils.WDTGsonUtils;
import com.valteno.android.utils.WDTPlatformUtils;
import com.valteno.android.utils.WDTResourceUtils;
import com.valteno.android.utils.WDTStringUtils;
import com.valteno.android.whitelabel.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class WHTPartnerCodeManager {

    private static final String SAVED_PARTNER_CODES_KEY = "partnerCodes";

    /**
     * The three placeholders are filled in order with the domain, the app's package name and the
     * encoded code.
     */
    private static final String REDEEM_URL_FORMAT = "%s/redeemCode?appId=%s&code=%s";

    /**
     * Used only when the "redeemDomain" system property is unset.
     */
    private static final String REDEEM_DOMAIN = "https://redeem.example/api";

    /**
     * Each valid redemption that carries a station id overwrites the value stored under this key.
     */
    private static final String MEDIA_STATION_ID_KEY = "MEDIA_STATION_ID";

    // OUTPUT JSON fields
    private static final String OUTPUT_KEY = "OUTPUT";

    private static final String STATION_ID_KEY = "STATIONID";
    private static final String STATUS_KEY = "STATUS";

    private static final String STATUS_VALID = "VALID";
    private static final String STATUS_EXPIRED = "EXPIRED";

    // callback interface
    public interface WHTRegisterCallback {
        /**
         * output is the response's OUTPUT object, or null when the request failed or no body
         * object was found.
         */
        void onCompleted(JsonObject output, EnumStatus inStatus);
    }

    /**
     * registerPartnerCode reports only VALID, INVALID, EXPIRED or UNKNOWN; USED has a message in
     * stringForStatus but is never produced here.
     */
    public enum EnumStatus {
        VALID,
        INVALID,
        EXPIRED,
        USED,
        UNKNOWN
    }

    /* Instance members */

    private List<String> partnerCodes;

    /**
     * Reads preferences synchronously, so partnerCodes is non-null once construction returns.
     */
    public WHTPartnerCodeManager() {
        loadPartnerCodes();
    }

    private String buildRedeemUrl(final String partnerCode) {
        return String.format(REDEEM_URL_FORMAT, System.getProperty("redeemDomain", REDEEM_DOMAIN), WDTPlatformUtils.getPackageName(), WDTStringUtils.encodeUTF8(partnerCode));
    }

    public String stringForStatus(EnumStatus inStatus) {
        String text;
        switch (inStatus) {
            case VALID:
                text = WDTResourceUtils.getStringById(R.string.partnerCodeResultValid);
                break;

            case EXPIRED:
                text = WDTResourceUtils.getStringById(R.string.partnerCodeResultExpired);
                break;

            case USED:
                text = WDTResourceUtils.getStringById(R.string.partnerCodeResultUsed);
                break;

            case UNKNOWN:
                text = WDTResourceUtils.getStringById(R.string.partnerCodeResultUnknown);
                break;

            // INVALID shares the UNKNOWN message, so a rejected code and a failed request show the
            // same text.
            case INVALID:
            default:
                text = WDTResourceUtils.getStringById(R.string.partnerCodeResultUnknown);
                break;
        }

        return text;
    }

    public void registerPartnerCode(final String inPartnerCode, final WHTRegisterCallback inCallback) {
        String url = buildRedeemUrl(inPartnerCode);
        Request req = WDTHttpHelper.buildRequest(url, null, null);

        WDTUrlCallback redeemCallback = new WDTUrlCallback(true) {
            @Override
            public void onSuccess(Call inCall, Response inResponse, final byte[] inData) {
                // The body bytes are decoded with the platform default charset.
                final JsonObject rootObj = WDTGsonUtils.jsonObjectFromString(new String(inData));
                handleRedeemResponse(inPartnerCode, rootObj, inCallback);
            }

            @Override
            public void onFailure(Call inCall, Response inResponse, IOException inException) {
                // Transport or response failures leave the saved code list untouched.
                inCallback.onCompleted(null, EnumStatus.UNKNOWN);
            }
        };

        WDTLocationManager.getInstance().httpClient().newCall(req).enqueue(redeemCallback);
    }

    private void handleRedeemResponse(final String partnerCode, final JsonObject rootObj, final WHTRegisterCallback inCallback) {
        // A body that does not parse to a JSON object reports INVALID with no output.
        JsonObject outputObj = null;
        // Anything other than VALID or EXPIRED falls through to this default; for example, a
        // STATUS of "USED" or a missing STATUS is reported as INVALID.
        EnumStatus status = EnumStatus.INVALID; // By default assume code invalid

        if (rootObj != null) {
            outputObj = WDTGsonUtils.objectForKey(rootObj, OUTPUT_KEY);

            if (outputObj != null) {
                String statusStr = WDTGsonUtils.stringForKey(outputObj, STATUS_KEY);

                if (WDTStringUtils.isValid(statusStr)) {
                    // The match ignores case, so "valid" also counts.
                    if (statusStr.equalsIgnoreCase(STATUS_VALID)) {
                        // A VALID response without a STATIONID still records the code; only the
                        // preference write is skipped.
                        saveStationId(outputObj);

                        status = EnumStatus.VALID;
                        // There is no duplicate check, so redeeming the same code twice with VALID
                        // stores it twice.
                        partnerCodes.add(partnerCode);
                        savePartnerCodes();
                    }
                    else if (statusStr.equalsIgnoreCase(STATUS_EXPIRED)) {
                        status = EnumStatus.EXPIRED;
                    }
                }
            }

            // The OUTPUT object is passed back even when the status is INVALID or EXPIRED.
            inCallback.onCompleted(outputObj, status);
        }
        else {
            inCallback.onCompleted(null, status);
        }
    }

    private void saveStationId(final JsonObject outputObj) {
        String stationId = WDTGsonUtils.stringForKey(outputObj, STATION_ID_KEY);
        if (WDTStringUtils.isValid(stationId)) {
            WDTPrefs.setStringForKey(stationId, MEDIA_STATION_ID_KEY);
            WDTPrefs.synchronize();
        }
    }

    private void loadPartnerCodes() {
        // A missing saved value leaves the list null here, and it is then replaced by an empty
        // list below.
        String jsonString = WDTPrefs.decryptStringForKey(SAVED_PARTNER_CODES_KEY);

        if (jsonString != null) {
            Type typeOfT = new TypeToken<ArrayList<String>>() {
            }.getType();
            partnerCodes = (List<String>) WDTGsonUtils.deserialize(jsonString, typeOfT);
        }

        // Check to make sure partnerCodes is not null
        if (partnerCodes == null) {
            partnerCodes = new ArrayList<>();
        }
    }

    private void savePartnerCodes() {
        if (partnerCodes != null) {
            // The list as JSON, such as ["a","b"], is what is encrypted and later read back by
            // loadPartnerCodes.
            String toSave = new Gson().toJson(partnerCodes);
            WDTPrefs.encryptStringForKey(toSave, SAVED_PARTNER_CODES_KEY);
            // Flushes the encrypted write so the list survives a restart.
            WDTPrefs.synchronize();
        }
    }
}
