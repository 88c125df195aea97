package com.valteno.android.utils;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library: asset files.
 */
public final class WDTFileUtils {

    private WDTFileUtils() {
    }

    // The plist array at the asset path as Java objects, or null when missing or not an array.
    public static List<Object> loadAssetPropertyListArray(String inPath) {
        try (InputStream in = WDTPlatformUtils.getApplication().getAssets().open(inPath)) {
            final List<Object> items = new ArrayList<Object>();
            for (NSObject item : ((NSArray) PropertyListParser.parse(in)).getArray()) {
                items.add(item.toJavaObject());
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}
