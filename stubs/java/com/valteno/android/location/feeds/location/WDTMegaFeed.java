package com.valteno.android.location.feeds.location;

/**
 * Stand-in for the maker's library: the forecast feed, which keeps the config's override.
 */
public final class WDTMegaFeed {

    private static String forecastOverride;

    private WDTMegaFeed() {
    }

    public static void setForecastOverride(String inOverride) {
        forecastOverride = inOverride;
    }
}
