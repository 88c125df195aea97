package com.valteno.android.pushlib;

import com.google.gson.JsonObject;
import com.valteno.android.location.WDTLocationManager;
import com.valteno.android.networking.WDTHttpHelper;
import com.valteno.android.networking.WDTUrlCallback;
import com.valteno.android.utils.WDTGsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the maker's library: asks the push server for the stations of a zip code. The
 * server's address is the system property pushServer.
 */
public final class WDTPushManager {

    private static final String PUSH_SERVER = "https://push.example/api";

    private static WDTPushManager instance;

    public interface WDTPushCallback {
        // On the main thread: the answer, or the failure.
        void onResponse(JsonObject inResponseJson, IOException inResult);
    }

    public static synchronized WDTPushManager getInstance() {
        if (instance == null) {
            instance = new WDTPushManager();
        }
        return instance;
    }

    // inZipCode comes URL-encoded.
    public void getMediaInfoForZipCode(String inZipCode, final WDTPushCallback inCallback) {
        final String url = System.getProperty("pushServer", PUSH_SERVER) + "/mediaInfo?zip=" + inZipCode;

        WDTLocationManager.getInstance().httpClient().newCall(WDTHttpHelper.buildRequest(url, null, null))
                .enqueue(new WDTUrlCallback(true) {
                    @Override
                    public void onSuccess(Call inCall, Response inResponse, byte[] inData) {
                        final JsonObject json = WDTGsonUtils.jsonObjectFromString(new String(inData, StandardCharsets.UTF_8));
                        inCallback.onResponse(json, (json != null) ? null : new IOException("not a JSON object"));
                    }

                    @Override
                    public void onFailure(Call inCall, Response inResponse, IOException inException) {
                        inCallback.onResponse(null, inException);
                    }
                });
    }
}
