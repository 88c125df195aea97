package com.valteno.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Stand-in for the maker's library: null-safe Gson look-ups.
 */
public final class WDTGsonUtils {

    private WDTGsonUtils() {
    }

    // The value as text, or null when the object is null, or the key is absent or not a plain value.
    public static String stringForKey(JsonObject inObject, String inKey) {
        final JsonElement value = (inObject != null) ? inObject.get(inKey) : null;
        return (value != null && value.isJsonPrimitive()) ? value.getAsString() : null;
    }

    public static JsonObject objectForKey(JsonObject inObject, String inKey) {
        final JsonElement value = (inObject != null) ? inObject.get(inKey) : null;
        return (value != null && value.isJsonObject()) ? value.getAsJsonObject() : null;
    }

    // null when the text is null or not a JSON object
    public static JsonObject jsonObjectFromString(String inText) {
        try {
            final JsonElement element = (inText != null) ? JsonParser.parseString(inText) : null;
            return (element != null && element.isJsonObject()) ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    // JSON text read into the given type
    public static Object deserialize(String inJson, Type inType) {
        return new Gson().fromJson(inJson, inType);
    }
}
