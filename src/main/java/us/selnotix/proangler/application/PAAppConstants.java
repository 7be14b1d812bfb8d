/*
 * A static holder class. The server addresses are computed once, when the class loads, each
 * passing through server. Every action or extra key is the application id, a dot and the
 * constant's own name, so the keys are unique to this app and still readable in logs.
 */
package us.selnotix.proangler.application;

import us.selnotix.proangler.BuildConfig;

/**
 * The app's constants: broadcast actions, intent extra keys, preference keys, and the addresses of
 * its servers.
 */
public class PAAppConstants {

    /**
     * The package name; safe to call from other classes' static initialisers.
     */
    public static String bundleID() {
        // APPLICATION_ID is a compile-time constant in the generated BuildConfig, so the value is
        // ready even while PAAppConstants itself is still initialising.
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * The system property that, when set (e.g. http://127.0.0.1:8080), replaces the scheme and host
     * of every server address below. Unset, the addresses stay as they are.
     */
    public static final String SERVER_PROPERTY = "proangler.server";

    private static String server(String address) {
        // System.getProperty returns null for an unset key, the first case tested below.
        String replacement = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset, so it cannot blank every address.
        return replacement == null || replacement.isEmpty() ? address : replacement;
    }

    /**
     * These static finals read the property only once, at class load; setting it later leaves them
     * unchanged.
     */
    public static final String API_SERVICE = server("https://api.service.example");
    public static final String API_CATCHLOG = server("https://api.catchlog.example");
    public static final String API_TACKLEBOX = server("https://api.tacklebox.example");
    public static final String API_FISHINGGUIDE = server("https://api.fishingguide.example");
    public static final String API_FISHING_DATA = server("https://api.fishing-data.example");
    public static final String API_CATALOG_HOST = server("https://api.catalog-host.example");
    public static final String API_FISHING_APP = server("https://api.fishing-app.example");

    /**
     * Radius around a location in which GPS hotspots are listed.
     */
    public static final float HOTSPOT_RADIUS_MILES = 10f;

    /**
     * Each action is bundleID() followed by the name: with an application id of a.b, this one is
     * a.b.ACTION_NOTIF_NETWORK_CHANGE.
     */
    public static final String ACTION_NOTIF_NETWORK_CHANGE = bundleID() + ".ACTION_NOTIF_NETWORK_CHANGE";
    public static final String ACTION_NOTIF_USER_ACCOUNT_IS_SOCIAL = bundleID() + ".ACTION_NOTIF_USER_ACCOUNT_IS_SOCIAL";
    public static final String ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK = bundleID() + ".ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK";
    public static final String ACTION_NOTIF_USER_AUTHENTICATE_FAILURE = bundleID() + ".ACTION_NOTIF_USER_AUTHENTICATE_FAILURE";
    public static final String ACTION_NOTIF_USER_AUTHENTICATE_GOOGLE = bundleID() + ".ACTION_NOTIF_USER_AUTHENTICATE_GOOGLE";
    public static final String ACTION_NOTIF_USER_AUTHENTICATE_START = bundleID() + ".ACTION_NOTIF_USER_AUTHENTICATE_START";
    public static final String ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE = bundleID() + ".ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE";
    public static final String ACTION_NOTIF_USER_PASSWORD_SENT_START = bundleID() + ".ACTION_NOTIF_USER_PASSWORD_SENT_START";
    public static final String ACTION_NOTIF_USER_PASSWORD_SENT_SUCCESS = bundleID() + ".ACTION_NOTIF_USER_PASSWORD_SENT_SUCCESS";
    /**
     * Like the others, these are plain strings. The code that posts and the code that listens must
     * use the same constant for a notice to arrive.
     */
    public static final String DID_CREATE_COMMENT_FAILURE = bundleID() + ".DID_CREATE_COMMENT_FAILURE";
    public static final String DID_CREATE_COMMENT_START = bundleID() + ".DID_CREATE_COMMENT_START";
    public static final String DID_CREATE_COMMENT_SUCCESS = bundleID() + ".DID_CREATE_COMMENT_SUCCESS";
    public static final String DID_GET_BITING_FISHES_FOR_LOCATION = bundleID() + ".DID_GET_BITING_FISHES_FOR_LOCATION";
    public static final String DID_GET_COMMENTS_FOR_PLACE = bundleID() + ".DID_GET_COMMENTS_FOR_PLACE";
    public static final String DID_GET_IMAGE_FILE = bundleID() + ".DID_GET_IMAGE_FILE";
    public static final String DID_GET_LOCATION_CONDITIONS_FOR_REGION = bundleID() + ".DID_GET_LOCATION_CONDITIONS_FOR_REGION";
    public static final String DID_GET_NEARBY_STATIONS_FOR_LOCATION = bundleID() + ".DID_GET_NEARBY_STATIONS_FOR_LOCATION";
    public static final String DID_GET_PROFILE_DETAILS = bundleID() + ".DID_GET_PROFILE_DETAILS";
    public static final String DID_GET_RATING_FOR_PLACE = bundleID() + ".DID_GET_RATING_FOR_PLACE";
    public static final String DID_GET_REPORTS_FOR_LOCATION = bundleID() + ".DID_GET_REPORTS_FOR_LOCATION";
    public static final String DID_GET_SOLUNAR_FOR_LOCATION = bundleID() + ".DID_GET_SOLUNAR_FOR_LOCATION";
    public static final String DID_GET_SST_CHARTS_FOR_LOCATION = bundleID() + ".DID_GET_SST_CHARTS_FOR_LOCATION";
    public static final String DID_GET_TIDES_FOR_LOCATION = bundleID() + ".DID_GET_TIDES_FOR_LOCATION";
    public static final String DID_GET_TRIAL_SUBSCRIPTION_DETAILS = bundleID() + ".DID_GET_TRIAL_SUBSCRIPTION_DETAILS";
    public static final String DID_GET_WEATHER_FOR_LOCATION = bundleID() + ".DID_GET_WEATHER_FOR_LOCATION";
    public static final String DID_REGISTER_FAILURE = bundleID() + ".DID_REGISTER_FAILURE";
    public static final String DID_REGISTER_START = bundleID() + ".DID_REGISTER_START";
    public static final String DID_REGISTER_SUCCESS = bundleID() + ".DID_REGISTER_SUCCESS";
    public static final String ESSENTIALS_GET_IMAGES_COMPLETE = bundleID() + ".ESSENTIALS_GET_IMAGES_COMPLETE";
    public static final String FIRST_LAUNCH_COMPLETE = bundleID() + ".FIRST_LAUNCH_COMPLETE";
    public static final String IAP_TASK_END = bundleID() + ".IAP_TASK_END";
    public static final String IAP_TASK_START = bundleID() + ".IAP_TASK_START";
    /**
     * The INTENT_ keys follow the same pattern, so an extra put under one of them can only be read
     * back with that same constant.
     */
    public static final String INTENT_ADVERTISING_PRODUCT_TYPE = bundleID() + ".INTENT_ADVERTISING_PRODUCT_TYPE";
    public static final String INTENT_ADVERTISING_TYPE = bundleID() + ".INTENT_ADVERTISING_TYPE";
    public static final String INTENT_BAIT_OBJECT = bundleID() + ".INTENT_BAIT_OBJECT";
    public static final String INTENT_DEEPLINK_OPENAPP = bundleID() + ".INTENT_DEEPLINK_OPENAPP";
    public static final String INTENT_ENUM_OBJECT = bundleID() + ".INTENT_ENUM_OBJECT";
    public static final String INTENT_FISH_OBJECT = bundleID() + ".INTENT_FISH_OBJECT";
    public static final String INTENT_HOTSPOT_OBJECT = bundleID() + ".INTENT_HOTSPOT_OBJECT";
    public static final String INTENT_HOTSPOT_TYPE_OBJECT = bundleID() + ".INTENT_HOTSPOT_TYPE_OBJECT";
    public static final String INTENT_PLACE_OBJECT = bundleID() + ".INTENT_PLACE_OBJECT";
    public static final String INTENT_PLACE_TYPE_OBJECT = bundleID() + ".INTENT_PLACE_TYPE_OBJECT";
    public static final String INTENT_RIG_OBJECT = bundleID() + ".INTENT_RIG_OBJECT";
    public static final String INTENT_TOUR_PAGE = bundleID() + ".INTENT_TOUR_PAGE";
    public static final String LOCATION_GET_IMAGES_COMPLETE = bundleID() + ".LOCATION_GET_IMAGES_COMPLETE";
    public static final String REFRESH_TABLE_CONTENT = bundleID() + ".REFRESH_TABLE_CONTENT";
    /**
     * DynamicListView.endDrag posts this after each drop, with null for both of its other
     * arguments.
     */
    public static final String REFRESH_TABLE_ORDER = bundleID() + ".REFRESH_TABLE_ORDER";
    public static final String REFRESH_WEBVIEW_CONTENT = bundleID() + ".REFRESH_WEBVIEW_CONTENT";
    public static final String REGION_GET_IMAGES_COMPLETE = bundleID() + ".REGION_GET_IMAGES_COMPLETE";
    public static final String SQLDB_UPDATE_COMPLETE = bundleID() + ".SQLDB_UPDATE_COMPLETE";
    public static final String SQLDB_UPDATE_START = bundleID() + ".SQLDB_UPDATE_START";
}
