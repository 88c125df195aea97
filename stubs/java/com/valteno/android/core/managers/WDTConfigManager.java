package com.valteno.android.core.managers;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.valteno.android.utils.WDTPlatformUtils;

import java.io.InputStream;

/**
 * Stand-in for the maker's library: the app's settings from assets/plist/config.plist.
 */
public final class WDTConfigManager {

    private static WDTConfigManager instance;

    private final NSDictionary config;

    private WDTConfigManager(NSDictionary inConfig) {
        config = inConfig;
    }

    public static synchronized WDTConfigManager getInstance() {
        if (instance == null) {
            try (InputStream in = WDTPlatformUtils.getApplication().getAssets().open("plist/config.plist")) {
                instance = new WDTConfigManager((NSDictionary) PropertyListParser.parse(in));
            } catch (Exception e) {
                throw new IllegalStateException("plist/config.plist is missing or not a dictionary", e);
            }
        }
        return instance;
    }

    // The value's text, or null when the key is absent.
    public String stringForKey(String inKey) {
        final NSObject value = config.objectForKey(inKey);
        return (value != null) ? value.toString() : null;
    }
}
