package com.valteno.android.location;

/**
 * Stand-in for the maker's library: a saved location.
 */
public class WDTLocation {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
