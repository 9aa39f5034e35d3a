package com.telralor.game.analytics;

import android.content.Context;

import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Records the app's events; no outside service is told.
 */
public class AnalyticsTracker {
    private static final Logger LOG = Logger.getLogger(AnalyticsTracker.class);
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void onEvent(Context ctx, String name, Map<String, String> values) {
        String event = name + " " + values;
        LOG.info(event);
    }
}
