/*
 * Stores one pinned location and a short list of recent locations in the "AppPreferences" shared
 * preferences, and finds the region whose code matches a location. The pinned location is a single
 * JSON string written with Joda-time converters. The recent list uses a different date pattern and
 * is stored as a count under a base key plus one JSON string per index, such as the base key
 * followed by "0". addRecentLocation reads the list through getRecentLocations, changes it in
 * memory, then rewrites the count and every index.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

public class PALocationManager {
    /**
     * Upper bound on the recent list that addRecentLocation enforces.
     */
    static int N_RECENT_LOCATIONS = 4;
    private static String PINNED_LOCATION_ITEM = PAAppConstants.bundleID() + ".PINNED_LOCATION_ITEM_KEY3";
    private static String RECENT_LOCATIONS_LIST = PAAppConstants.bundleID() + ".RECENT_LOCATIONS_LIST_KEY";

    /**
     * Linear scan that returns the first region whose code equals the location's regionCode, or
     * null if none match.
     */
    public static PARegion getRegionForLocation(PALocation location) {
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(location.regionCode)) {
                return region;
            }
        }
        return null;
    }

    public static PALocation getPinnedLocation() {
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        String json = preferences.getString(PINNED_LOCATION_ITEM, null);
        // Pinned JSON uses Joda DateTime converters while the recent list uses a date pattern, so
        // each must be read with the same Gson setup that wrote it.
        Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        PALocation pinnedLocation = null;
        // Malformed or incompatible JSON yields null rather than an exception; a missing key gives
        // null too.
        try {
            pinnedLocation = gson.fromJson(json, PALocation.class);
        } catch (Exception e) {
            pinnedLocation = null;
        }
        return pinnedLocation;
    }

    public static void savePinnedLocation(PALocation location) {
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null unpins by removing the key.
        if (location == null) {
            editor.remove(PINNED_LOCATION_ITEM);
        } else {
            Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
            String json = gson.toJson(location);
            editor.putString(PINNED_LOCATION_ITEM, json);
        }
        editor.apply();
    }

    public static ArrayList<PALocation> getRecentLocations() {
        ArrayList<PALocation> locations = new ArrayList<>();
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // The count decides how many indexed keys are read, so any keys beyond it are ignored.
        int nLocations = preferences.getInt(RECENT_LOCATIONS_LIST, 0);
        for (int i = 0; i < nLocations; i++) {
            String json = preferences.getString(RECENT_LOCATIONS_LIST + i, null);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            PALocation location = gson.fromJson(json, PALocation.class);
            locations.add(location);
        }
        return locations;
    }

    /**
     * Moves a location to the end of the list, treating two locations with equal ID as the same.
     * Example: with [A,B,C,D], adding B gives [A,C,D,B] because B is removed first; adding a new E
     * drops A, the oldest at index 0, and gives [B,C,D,E].
     */
    public static void addRecentLocation(PALocation location) {
        ArrayList<PALocation> recentLocations = PALocationManager.getRecentLocations();
        // Iterates over a copy so removing from recentLocations cannot break the loop.
        ArrayList<PALocation> toDelete = new ArrayList<>(recentLocations);
        for (PALocation oneLocation : toDelete) {
            if (oneLocation.ID.equals(location.ID)) {
                recentLocations.remove(oneLocation);
            }
        }

        if (recentLocations.size() >= N_RECENT_LOCATIONS) {
            recentLocations.remove(0);
        }
        recentLocations.add(location);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(RECENT_LOCATIONS_LIST, recentLocations.size());
        ArrayList<String> locations = new ArrayList<>();
        for (PALocation oneLocation : recentLocations) {
            locations.add(gson.toJson(oneLocation));
        }
        // Each index is rewritten from the new order, so older entries shift down to fill any gap.
        for (int i = 0; i < recentLocations.size(); i++) {
            editor.remove(RECENT_LOCATIONS_LIST + i);
            editor.putString(RECENT_LOCATIONS_LIST + i, locations.get(i));
        }
        editor.commit();
    }
}
