/*
 * Saves the selected location, region, tide map, pool location type and the full region list as
 * JSON strings in a private SharedPreferences file named TempCacheData. Each entry is stored under
 * the package name plus a dot plus its key, for example "<package>.PARegion_selectedRegion".
 * saveAll takes the current values from the PASession singleton, and the typed getters feed
 * PASession's lazy getters. Saving null removes the entry, and a missing entry reads back as null.
 * Every operation gets its context from PASession.getSharedInstance(), so the session must be able
 * to initialise first.
 */
package us.selnotix.proangler.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.service.log.AMLog;

public class PASessionCache {

    private static final String CLASSTAG = PASessionCache.class.getSimpleName();

    // Pref Key defines
    static final String PALocation_selectedLocation = "PALocation_selectedLocation";
    static final String PATides_tideMap = "PATides_tideMap";

    static final String PARegion_selectedRegion = "PARegion_selectedRegion";
    static final String PARegion_allRegions = "PARegion_allRegions";

    static final String PAPoolLocationType_poolLocation = "PAPoolLocationType_poolLocation";

    /**
     * Because the session getters fall back to this cache, a value that was flushed earlier reads
     * as null here and is removed again rather than rewritten.
     */
    public static void saveAll() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        saveToCache(PASession.getSharedInstance().getCurrentLocation(), PALocation_selectedLocation);
        saveToCache(PASession.getSharedInstance().getCurrentRegion(), PARegion_selectedRegion);
        saveToCache(PASession.getSharedInstance().tidesMap(), PATides_tideMap);
        saveToCache(PASession.getSharedInstance().getCurrentPoolLocationType(), PAPoolLocationType_poolLocation);
        saveToCache(PARegion.getAllRegions(), PARegion_allRegions);
    }

    /**
     * The region list is not removed here; only flushAllRegions deletes it.
     */
    public static void clearCache() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        deleteFromCache(PALocation_selectedLocation);
        deleteFromCache(PARegion_selectedRegion);
        deleteFromCache(PATides_tideMap);
        deleteFromCache(PAPoolLocationType_poolLocation);
    }

    public static PALocation getSelectedLocation() {
        return (PALocation) readFromCache(PALocation_selectedLocation, PALocation.class);
    }

    public static PARegion getSelectedRegion() {
        return (PARegion) readFromCache(PARegion_selectedRegion, PARegion.class);
    }

    /**
     * Gson builds its own Map implementation for the outer Map type, so the result is copied into
     * a HashMap to match the return type. The inner maps are declared as HashMap and come back as
     * that type. A malformed entry throws from this overload instead of returning null.
     */
    public static HashMap<String, HashMap<String, PATide>> getTidesMap() {
        Object obj = readFromCache(PATides_tideMap, new TypeToken<Map<String, HashMap<String, PATide>>>() {
        }.getType());
        if (obj == null) {
            return null;
        }

        Map map = (Map) obj;
        return new HashMap<>(map);
    }

    public static PAPoolLocationType getPoolLocationType() {
        return (PAPoolLocationType) readFromCache(PAPoolLocationType_poolLocation, PAPoolLocationType.class);
    }

    /**
     * The list is stored as a JSON array, read back as PARegion[] and wrapped in a mutable
     * ArrayList.
     */
    public static ArrayList<PARegion> getAllRegions() {
        Object obj = readFromCache(PARegion_allRegions, PARegion[].class);
        if (obj == null) {
            return null;
        }

        PARegion[] array = (PARegion[]) obj;
        return new ArrayList<>(Arrays.asList(array));
    }

    public static void flushSelectedLocation() {
        deleteFromCache(PALocation_selectedLocation);
    }

    public static void flushSelectedRegion() {
        deleteFromCache(PARegion_selectedRegion);
    }

    public static void flushAllRegions() {
        deleteFromCache(PARegion_allRegions);
    }

    /**
     * Gson with ISO-8601 DateTime adapters, used by readFromCache/saveToCache
     */
    private static Gson gsonDateTimeBuilder() {
        // A new Gson is built on every call. DateTime values are written and parsed in the full
        // ISO-8601 form with milliseconds and offset, so text in any other form fails to parse.
        Gson localGson = new GsonBuilder().registerTypeAdapter(DateTime.class,
                new JsonSerializer<DateTime>() {
                    @Override
                    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
                        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
                        return new JsonPrimitive(fmt.print(src));
                    }
                }).registerTypeAdapter(DateTime.class,
                new JsonDeserializer<DateTime>() {
                    @Override
                    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
                        DateTime dtime = fmt.parseDateTime(json.getAsString());
                        return dtime;
                    }
                }).create();
        return localGson;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void saveToCache(Object value, String key)  {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        Context context = PASession.getSharedInstance().context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("TempCacheData", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        if (value == null) {
            sharedPreferencesEditor.remove(bundleID() + "." + key);
            sharedPreferencesEditor.apply();
            return;
        }

        String serialized = gsonDateTimeBuilder().toJson(value);
        sharedPreferencesEditor.putString(bundleID() + "." + key, serialized);
        sharedPreferencesEditor.apply();
    }

    /**
     * Any parse failure returns null, so a corrupt entry looks the same as a missing one.
     */
    public static Object readFromCache(String key, Class kind) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        Context context = PASession.getSharedInstance().context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("TempCacheData", Context.MODE_PRIVATE);
        String serialized = sharedPreferences.getString(bundleID() + "." + key, null);

        if (serialized == null) {
            return null;
        }

        try {
            return gsonDateTimeBuilder().fromJson(serialized, kind);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the Class overload, parse exceptions from Gson reach the caller.
     */
    public static Object readFromCache(String key, Type type) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        Context context = PASession.getSharedInstance().context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("TempCacheData", Context.MODE_PRIVATE);
        String serialized = sharedPreferences.getString(bundleID() + "." + key, null);

        if (serialized == null) {
            return null;
        }

        return gsonDateTimeBuilder().fromJson(serialized, type);
    }

    public static void deleteFromCache(String key) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        Context context = PASession.getSharedInstance().context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("TempCacheData", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.remove(bundleID() + "." + key);
        sharedPreferencesEditor.apply();
    }

    /**
     * Returns an empty string if the lookup fails. The keys then become ".key", which is still the
     * same for saving and reading.
     */
    public static String bundleID() {
        PackageManager pm = PASession.getSharedInstance().context.getPackageManager();
        String packageName = "";
        try {
            packageName = pm.getPackageInfo(
                    PASession.getSharedInstance().context.getPackageName(),
                    0).applicationInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
