/*
 * Holds one fishing location built from a JSON object, plus per-location caches: weather lists and
 * their update times keyed by pool type, reports, biting fish and solunar data keyed by string.
 * createUsingJson fills the identity, coordinate and code fields from server keys. Callers then
 * read the forecast for a date from weatherList, load a stored image from imagePath, or get the
 * current time for the location. That time comes from turning the integer hour offset in timezone
 * into a zone ID through a fixed table.
 */
package us.selnotix.proangler.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMParseUtils;

public class PALocation implements Serializable {
    private static final String CLASSTAG = "PAFish";

    public ArrayList<PAWeather> weatherList;
    public Integer solunarID;
    public Integer poolTypeId;
    public String imagePath;
    public Integer ID;
    public Integer timezone;
    public String name = "";
    public String regionCode = "";
    public String stationID;
    /**
     * Three coordinate pairs, filled from Lat/Lon, NearLat/NearLon and OffLat/OffLon respectively.
     */
    public Float inLatitude, inLongtitude;
    public Float nearLatitude, nearLongtitude;
    public Float offLatitude, offLongtitude;
    public ArrayList<PATideStation> nearbyTideStations;
    public ArrayList<PAHotspot> hotspots;
    public ArrayList<PAPlace> places;

    /**
     * Nothing in this class fills these caches, so a fresh instance from createUsingJson starts
     * with them empty.
     */
    public HashMap<PAPoolLocationType, ArrayList<PAWeather>> weatherMap = new HashMap<PAPoolLocationType, ArrayList<PAWeather>>();
    public HashMap<PAPoolLocationType, Date> weatherUpdateMap = new HashMap<PAPoolLocationType, Date>();
    public ArrayList<PACaptainReport> reportsList = new ArrayList<PACaptainReport>();
    public ArrayList<PAFish> bitingFishes = new ArrayList<PAFish>();
    public HashMap<String, PASolunarEx> solunarMap = new HashMap<String, PASolunarEx>();

    /**
     * Copies each server key into its field one by one. name and regionCode start as empty strings
     * but take whatever getStringForKey returns. weatherList, hotspots, places and
     * nearbyTideStations are not set here and stay null.
     */
    public static PALocation createUsingJson(JsonObject json) {
        PALocation location = new PALocation();
        location.ID = (Integer) AMParseUtils.getElementForKey(json, "Id", Integer.class);
        location.name = AMParseUtils.getStringForKey(json, "Name");

        location.inLatitude = (Float) AMParseUtils.getElementForKey(json, "Lat", Float.class);
        location.inLongtitude = (Float) AMParseUtils.getElementForKey(json, "Lon", Float.class);
        location.nearLatitude = (Float) AMParseUtils.getElementForKey(json, "NearLat", Float.class);
        location.nearLongtitude = (Float) AMParseUtils.getElementForKey(json, "NearLon", Float.class);
        location.offLatitude = (Float) AMParseUtils.getElementForKey(json, "OffLat", Float.class);
        location.offLongtitude = (Float) AMParseUtils.getElementForKey(json, "OffLon", Float.class);
        location.stationID = AMParseUtils.getStringForKey(json, "StationId");
        location.poolTypeId = (Integer) AMParseUtils.getElementForKey(json, "PoolTypeId", Integer.class);
        location.regionCode = AMParseUtils.getStringForKey(json, "Region");
        location.solunarID = (Integer) AMParseUtils.getElementForKey(json, "LocationSolunaresId", Integer.class);
        location.timezone = (Integer) AMParseUtils.getElementForKey(json, "Timezone", Integer.class);
        return location;
    }

    /**
     * Picks the forecast day by counting the days from the start of today to the date's day, in
     * either direction. Example: midnight and midday two days ahead both give index 2.
     */
    public PAWeather getWeatherFromDate(Date date) {
        // The absolute value makes a past date count the same as a future one, so yesterday and
        // tomorrow both give 1. LocalDate.now() uses the device's default zone, not the location's
        // timezone.
        Integer days = Math.abs(Days.daysBetween(LocalDate.now(), LocalDate.fromDateFields(date)).getDays());

        if (weatherList == null)
            return null;
        // Only the first seven days are served: a date seven days out gives 7 and returns null
        // even if the list holds more entries.
        if (days < 0 || days >= 7)
            return null;
        // Guards a short list: with three entries, index 3 or more returns null.
        if (weatherList.size() <= days)
            return null;

        return weatherList.get(days);
    }

    public Bitmap getImage() {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        // Without a path there is nothing to open, so it logs and returns null before touching the
        // file system.
        if (imagePath == null) {
            AMLog.info(CLASSTAG, "Missing image path for PABait");
            return null;
        }

        try
        {
            fis = new FileInputStream(imagePath);
            bis = new BufferedInputStream(fis);
            // decodeStream returns null when the bytes are not an image it can decode, so a
            // readable non-image file also yields null.
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            fis.close();
            return bitmap;
        } catch (IOException e) {
            // A missing or unreadable file lands here; the failure is logged with the method name
            // and the result is null.
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG,  new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }
        return null;
    }

    /**
     * Maps whole-hour UTC offsets from -12 to 12 to zone IDs. The Etc/GMT names use the inverted
     * POSIX sign, so offset 3 maps to Etc/GMT-3, three hours ahead of UTC. Offsets -8 to -5 use
     * regional zones that follow daylight saving.
     */
    private static final HashMap<Integer, String> timezoneIds = new HashMap<Integer, String>();
    static {
        timezoneIds.put(-12,"Etc/GMT+12");
        timezoneIds.put(-11,"Etc/GMT+11");
        timezoneIds.put(-10,"Etc/GMT+10");
        timezoneIds.put(-9,"Etc/GMT+9");
        timezoneIds.put(-8,"America/Los_Angeles");
        timezoneIds.put(-7,"America/Denver");
        timezoneIds.put(-6,"US/Central");
        timezoneIds.put(-5,"America/New_York");
        timezoneIds.put(-4,"Etc/GMT+4");
        timezoneIds.put(-3,"Etc/GMT+3");
        timezoneIds.put(-2,"Etc/GMT+2");
        timezoneIds.put(-1,"Etc/GMT+1");
        timezoneIds.put(0,"Etc/GMT");
        timezoneIds.put(1,"Etc/GMT-1");
        timezoneIds.put(2,"Etc/GMT-2");
        timezoneIds.put(3,"Etc/GMT-3");
        timezoneIds.put(4,"Etc/GMT-4");
        timezoneIds.put(5,"Etc/GMT-5");
        timezoneIds.put(6,"Etc/GMT-6");
        timezoneIds.put(7,"Etc/GMT-7");
        timezoneIds.put(8,"Etc/GMT-8");
        timezoneIds.put(9,"Etc/GMT-9");
        timezoneIds.put(10,"Etc/GMT-10");
        timezoneIds.put(11,"Etc/GMT-11");
        timezoneIds.put(12,"Etc/GMT-12");
    }

    /**
     * Uses the timezone read from JSON; see currentTimeAtLocation for what a null or unmapped
     * value does.
     */
    public Date currentDate() {
        return currentTimeAtLocation(timezone);
    }

    public Date currentTimeAtLocation(Integer timezoneOffset) {
        // An offset outside the table, a half-hour offset or null gives a null ID, and Joda's
        // forID(null) returns the default zone.
        String timeZoneString = timezoneIds.get(timezoneOffset);
        DateTimeZone timeZone = DateTimeZone.forID(timeZoneString);
        DateTime date = new DateTime(timeZone);
        // A Date is a bare instant, so the returned value has the same milliseconds as now
        // whichever zone was chosen; the zone only affects the intermediate DateTime.
        return date.toDate();
    }
}
