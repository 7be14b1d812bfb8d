/*
 * Stores the last selected region as JSON and a list of downloaded region codes in the
 * "AppPreferences" shared preferences. The list is kept as a count under a base key plus one
 * string per index, and addDownloadedRegion reads it through getDownloadedRegions before rewriting
 * it. It also exposes a public static two-level map that any caller can read or change; this class
 * only creates it.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocationConditions;
import us.selnotix.proangler.model.object.PARegion;

public class PARegionManager {
    private final static String CLASSTAG = "PARegionManager";

    /**
     * Shared mutable state with no synchronization here; entries are only added by outside
     * callers.
     */
    public static HashMap<String, HashMap<String, PALocationConditions>> locationsCurrentConditions = new HashMap<String, HashMap<String, PALocationConditions>>();

    private static String LAST_SELECTED_REGION_ITEM = PAAppConstants.bundleID() + ".LAST_SELECTED_REGION_ITEM";
    public static PARegion getLastRegion() {
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        String json = preferences.getString(LAST_SELECTED_REGION_ITEM, null);

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        // A missing key gives null json, which Gson turns into a null region; malformed JSON is
        // not caught and throws.
        PARegion region = gson.fromJson(json, PARegion.class);
        return region;
    }

    public static void setLastRegion(PARegion currentRegion) {
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null clears the saved region.
        if (currentRegion == null) {
            editor.remove(LAST_SELECTED_REGION_ITEM);
        } else {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            String json = gson.toJson(currentRegion);
            editor.putString(LAST_SELECTED_REGION_ITEM, json);
        }
        editor.apply();
    }


    // Downloaded regions
    private static String DOWNLOADED_REGIONS_LIST = PAAppConstants.bundleID() + ".DOWNLOADED_REGIONS_LIST";
    public static ArrayList<String> getDownloadedRegions() {
        // Logs the calling method's name taken from a fresh exception's stack trace.
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        ArrayList<String> downloadedRegions = new ArrayList<>();
        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        int nDownloadedRegions = preferences.getInt(DOWNLOADED_REGIONS_LIST, 0);
        for (int i = 0; i < nDownloadedRegions; i++) {
            String json = preferences.getString(DOWNLOADED_REGIONS_LIST + i, null);
            Gson gson = new Gson();
            // Each stored entry is passed through Gson to turn it back into a String.
            String state = gson.fromJson(json, String.class);
            downloadedRegions.add(state);
        }
        return downloadedRegions;
    }

    public static void addDownloadedRegion(String regionCode) {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        ArrayList<String> downloadedRegions = getDownloadedRegions();

        // Duplicates are skipped, so repeated downloads keep one entry and the existing order.
        if (!downloadedRegions.contains(regionCode)) {
            downloadedRegions.add(regionCode);
        }

        Context context = PASession.getSharedInstance().context;
        SharedPreferences preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(DOWNLOADED_REGIONS_LIST, downloadedRegions.size());
        // Every index is rewritten on each call, and the count written above limits what
        // getDownloadedRegions reads.
        for (int i = 0; i < downloadedRegions.size(); i++) {
            editor.remove(DOWNLOADED_REGIONS_LIST + i);
            editor.putString(DOWNLOADED_REGIONS_LIST + i, downloadedRegions.get(i));
        }
        editor.commit();
    }
}
