/*
 * Holds a snapshot of current conditions for one location as received from the server: temperature
 * in both units, a weather code, and the next tide's height, date, type and time. Every value,
 * numbers included, is kept as the raw string, so callers must parse what they need.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonObject;

import java.io.Serializable;

import us.selnotix.proangler.utils.AMParseUtils;

public class PALocationConditions implements Serializable {
    public String locationID;
    public String name;

    public String tempC;
    public String tempF;
    public String weatherCode;

    public String nextTideHeightCm;
    public String nextTideHeightFt;
    public String nextTideDate;
    public String nextTideType;
    public String nextTideTime;

    /**
     * Maps the mixed snake_case and camelCase server keys to fields. nextTideDate comes from the
     * key time, and nextTideTime from next_tide_time_minutes.
     */
    public static PALocationConditions createUsingJson(JsonObject json) {
        PALocationConditions conditions = new PALocationConditions();
        conditions.locationID = AMParseUtils.getStringForKey(json, "location_id");
        conditions.name = AMParseUtils.getStringForKey(json, "location_name");
        conditions.tempC = AMParseUtils.getStringForKey(json, "tempC");
        conditions.tempF = AMParseUtils.getStringForKey(json, "tempF");
        conditions.weatherCode = AMParseUtils.getStringForKey(json, "weatherCode");
        conditions.nextTideHeightCm = AMParseUtils.getStringForKey(json, "predict_cm");
        conditions.nextTideHeightFt = AMParseUtils.getStringForKey(json, "predict_ft");
        conditions.nextTideDate = AMParseUtils.getStringForKey(json, "time");
        conditions.nextTideType = AMParseUtils.getStringForKey(json, "tide");
        conditions.nextTideTime = AMParseUtils.getStringForKey(json, "next_tide_time_minutes");
        return conditions;
    }
}
