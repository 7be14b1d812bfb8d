/*
 * Holds a latitude and longitude as Floats and formats them in three notations, each returned as a
 * two-item list with latitude first and longitude second. The two degree-based formats take the
 * absolute value, split off whole degrees and minutes, and put a "-" back in front, so a negative
 * value keeps its sign on the degrees only. A preferred unit integer is stored separately in the
 * "AppPreferences" shared preferences under a fixed key not built from the bundle id.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.utils.AMMathUtils;

public class PAMarineGpsCoordinate {

    public Float latitude;
    public Float longitude;

    private static String CURRENT_USER_PREFERRED_GPS_UNIT = "us.proangler.CURRENT_USER_PREFREED_GPS_UNIT";


    public PAMarineGpsCoordinate(Float latitude, Float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ArrayList<String> toDecimalDegrees() {
        ArrayList<String> coordinates = new ArrayList<>();

        // Uses the Float's own string form, with no rounding.
        coordinates.add(latitude + "");
        coordinates.add(longitude + "");

        return coordinates;
    }

    public ArrayList<String> toDegreesMinutesSeconds() {
        ArrayList<String> coordinates = new ArrayList<>();

        // Works on the absolute value so flooring never rounds a negative value away from zero;
        // for -45.5 it gives 45 degrees, 30 minutes, 0 seconds and the text "-45° 30' 0.0\"".
        int signLatitude = latitude < 0 ? -1 : 1;
        double latitudeDegrees = Math.floor(signLatitude * latitude);
        double temp = signLatitude * latitude;
        double latitudeMinutes = 60 * (temp - latitudeDegrees);
        // Seconds come from the fractional minutes before the minutes are floored; for 12.345 the
        // minutes are about 20.7, the seconds about 42, and then the minutes become 20.
        double latitudeSeconds = 60 * (latitudeMinutes - Math.floor(latitudeMinutes));
        latitudeMinutes = Math.floor(latitudeMinutes);
        // Seconds are rounded to 3 decimal places, which trims the float error left from the
        // multiplications.
        latitudeSeconds = AMMathUtils.round(latitudeSeconds, 3);
        String latitudeText = (signLatitude < 0 ? "-" : "") + (int)latitudeDegrees + "° " + (int)latitudeMinutes + "' " + latitudeSeconds + "\"";
        coordinates.add(latitudeText);

        int signLongitude = longitude < 0 ? -1 : 1;
        double longitudeDegrees = Math.floor(signLongitude * longitude);
        double temp1 = signLongitude * longitude;
        double longitudeMinutes = 60 * (temp1 - longitudeDegrees);
        double longitudeSeconds = 60 * (longitudeMinutes - Math.floor(longitudeMinutes));
        longitudeMinutes = Math.floor(longitudeMinutes);
        longitudeSeconds = AMMathUtils.round(longitudeSeconds, 3);
        String longitudeText = (signLongitude < 0 ? "-" : "") + (int)longitudeDegrees + "° " + (int)longitudeMinutes + "' " + longitudeSeconds + "\"";
        coordinates.add(longitudeText);

        return coordinates;

    }

    public ArrayList<String> toDegreesDecimalMinutes() {
        ArrayList<String> coordinates = new ArrayList<>();

        int signLatitude = latitude < 0 ? -1 : 1;
        double latitudeDegrees = Math.floor(signLatitude * latitude);
        double temp = signLatitude * latitude;
        double latitudeMinutes = 60 * (temp - latitudeDegrees);
        // Minutes keep their fraction here, rounded to 4 places, so 12.345 gives about "12° 20.7"
        // with no minute mark.
        latitudeMinutes = AMMathUtils.round(latitudeMinutes, 4);
        String latitudeText = (signLatitude < 0 ? "-" : "") + (int)latitudeDegrees + "° " +  latitudeMinutes;
        coordinates.add(latitudeText);

        int signLongitude = longitude < 0 ? -1 : 1;
        double longitudeDegrees = Math.floor(signLongitude * longitude);
        double temp1 = signLongitude * longitude;
        double longitudeMinutes = 60 * (temp1 - longitudeDegrees);
        longitudeMinutes = AMMathUtils.round(longitudeMinutes, 4);
        String longitudeText = (signLongitude < 0 ? "-" : "") + (int)longitudeDegrees + "° " + longitudeMinutes;
        coordinates.add(longitudeText);

        return coordinates;

    }

    /**
     * Returns 0 when nothing has been saved.
     */
    public static Integer getPreferredGpsUnit(){
        SharedPreferences settings = PAApplicationDelegate.context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return settings.getInt(CURRENT_USER_PREFERRED_GPS_UNIT, 0);
    }

    public static void savePreferredGpsUnit(Integer currentUnit){
        SharedPreferences settings = PAApplicationDelegate.context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CURRENT_USER_PREFERRED_GPS_UNIT, currentUnit);
        editor.apply();
    }
}
