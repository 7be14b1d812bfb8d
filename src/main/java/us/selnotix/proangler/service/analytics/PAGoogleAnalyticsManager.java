/*
 * Lazily builds one shared Google Analytics tracker from the global_tracker XML configuration and
 * sends screen views and events through it. Every send goes through getDefaultTracker, so the
 * tracker is created on first use.
 */
package us.selnotix.proangler.service.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.service.log.AMLog;

public class PAGoogleAnalyticsManager {
    /**
     * Read once when this class is first loaded, so PAApplicationDelegate.context must be set
     * before any method here is first called.
     */
    public static Context context = PAApplicationDelegate.context;
    private static final String CLASSTAG = "PAGoogleAnalyticsManager";
    private static Tracker mTracker = null;

    public static Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }

        return mTracker;
    }

    public static void sendScreenName(String screenName) {
        AMLog.info(CLASSTAG, "Setting screen name: " + screenName);
        // The screen name is stored on the tracker with a "View_~" prefix, so "Home_Main" is
        // reported as "View_~Home_Main" by the screen-view hit sent next.
        getDefaultTracker().setScreenName("View_~" + screenName);
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String category, String action) {
        AMLog.info(CLASSTAG, "Sending Event Category : " + category + " Action : " + action);
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
