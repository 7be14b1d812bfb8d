// Stand-in for Google Analytics (sends hits to Google's servers): plain stand-in whose trackers keep
// what they are given and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker configuration resource is not read: nothing is sent, so nothing needs setting up. */
    public Tracker newTracker(int configResId) {
        // Google Analytics would take the tracking ID and settings from this XML resource.
        return new Tracker();
    }
}
