package com.valteno.android.networking;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the maker's library: builds OkHttp requests.
 */
public final class WDTHttpHelper {

    private WDTHttpHelper() {
    }

    // A GET when inBody is null, else a POST of it.
    public static Request buildRequest(String inUrl, Headers inHeaders, RequestBody inBody) {
        final Request.Builder builder = new Request.Builder().url(inUrl).method(inBody != null ? "POST" : "GET", inBody);
        return (inHeaders != null) ? builder.headers(inHeaders).build() : builder.build();
    }
}
