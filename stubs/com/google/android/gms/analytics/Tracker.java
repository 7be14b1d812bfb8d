// Stand-in for Google Analytics' Tracker: keeps its screen name and every hit it is given (with the
// screen name current at the time under "screenName"); sends nothing. Tests read getHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        // Kept in memory for tests, whereas Google Analytics would queue the hit for dispatch to
        // its servers.
        hits.add(hit);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
