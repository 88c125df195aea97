package com.valteno.android.location;

import com.google.gson.reflect.TypeToken;
import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.utils.WDTGsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the maker's library: the user's saved locations, kept as JSON in WDTPrefs, and
 * the one HTTP client.
 */
public final class WDTLocationManager {

    public static final String LOCATIONS_KEY = "savedLocations";

    private static WDTLocationManager instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized WDTLocationManager getInstance() {
        if (instance == null) {
            instance = new WDTLocationManager();
        }
        return instance;
    }

    public OkHttpClient httpClient() {
        return client;
    }

    @SuppressWarnings("unchecked")
    public List<WDTLocation> getLocations() {
        final String json = WDTPrefs.stringForKey(LOCATIONS_KEY);
        final List<WDTLocation> locations = (json != null) ?
                (List<WDTLocation>) WDTGsonUtils.deserialize(json, new TypeToken<ArrayList<WDTLocation>>() { }.getType()) : null;
        return (locations != null) ? locations : new ArrayList<WDTLocation>();
    }
}
