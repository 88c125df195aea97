package com.valteno.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the maker's library: string helpers.
 */
public final class WDTStringUtils {

    private WDTStringUtils() {
    }

    public static String stripWhitespace(String inText) {
        return inText.replaceAll("\\s", "");
    }

    // not null and not blank
    public static boolean isValid(String inText) {
        return inText != null && !inText.trim().isEmpty();
    }

    public static boolean isAlphaNumeric(String inText) {
        return inText != null && inText.matches("[A-Za-z0-9]+");
    }

    // URL encoding, for query values
    public static String encodeUTF8(String inText) {
        try {
            return URLEncoder.encode(inText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
