/*
 * Keeps one home location and its region as JSON strings in the "AppPreferences" shared
 * preferences, along with an integer flag that gates reading them. saveHomewaterWayLocation sets
 * the flag to 1 in the same edit as the location, and both getters return null unless the flag is
 * exactly 1. saveHomewaterWayRegion leaves the flag alone, so a region saved on its own stays
 * unreadable until a location is saved too. clearHomewaterWaySettings sets the flag back to 0,
 * which makes both getters return null again.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

public class PAHomewaterWayManager {
    /**
     * Read once when the class initializes; a later change to PAApplicationDelegate.context is not
     * seen here.
     */
    public static Context context = PAApplicationDelegate.context;

    /**
     * Keys are prefixed with the bundle id because they share the "AppPreferences" file with other
     * managers.
     */
    private static String HOMEWATERWAY_IS_REGISTERED = PAAppConstants.bundleID() + ".HOMEWATERWAY_IS_SETUP_KEY";
    private static String HOMEWATERWAY_REGION_KEY = PAAppConstants.bundleID() + ".HOMEWATERWAY_REGION";
    private static String HOMEWATERWAY_LOCATION_KEY = PAAppConstants.bundleID() + ".HOMEWATERWAY_LOCATION";

    public static Boolean isHomewaterWaySetup() {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // A missing key defaults to 0, so a fresh install reports false.
        if (preferences.getInt(HOMEWATERWAY_IS_REGISTERED, 0) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveHomewaterWayRegion(PARegion region) {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The same date pattern is used when reading, so Date fields round-trip in this format.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        String json = gson.toJson(region);
        editor.putString(HOMEWATERWAY_REGION_KEY, json);
        // apply writes to disk in the background, unlike the commit used when saving the location.
        editor.apply();
    }

    public static void saveHomewaterWayLocation(PALocation location) {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag and the location JSON go in one edit, so a committed edit always holds both.
        editor.putInt(HOMEWATERWAY_IS_REGISTERED, 1);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        String json = gson.toJson(location);
        editor.putString(HOMEWATERWAY_LOCATION_KEY, json);
        editor.commit();
    }

    public static PALocation getHomewaterWayLocation() {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        if (preferences.getInt(HOMEWATERWAY_IS_REGISTERED, 0) == 1) {
            // If the flag is 1 but the string is absent, json is null and Gson's fromJson returns
            // null.
            String json = preferences.getString(HOMEWATERWAY_LOCATION_KEY, null);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            return gson.fromJson(json, PALocation.class);
        } else {
            return null;
        }
    }

    public static PARegion getHomewaterWayRegion() {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        if (preferences.getInt(HOMEWATERWAY_IS_REGISTERED, 0) == 1) {
            // Returns null when only a location was ever saved, because the region key is then
            // unset.
            String json = preferences.getString(HOMEWATERWAY_REGION_KEY, null);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            return gson.fromJson(json, PARegion.class);
        } else {
            return null;
        }
    }

    public static void clearHomewaterWaySettings() {
        Context context = PAHomewaterWayManager.context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Strings are set to empty rather than removed; the getters never read them while the flag
        // is 0.
        editor.putInt(HOMEWATERWAY_IS_REGISTERED, 0);
        editor.putString(HOMEWATERWAY_REGION_KEY, "");
        editor.putString(HOMEWATERWAY_LOCATION_KEY, "");
        editor.commit();
    }
}
