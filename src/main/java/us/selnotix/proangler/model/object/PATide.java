/*
 * Holds one station's tide predictions for a single date: up to two high and two low tides, each
 * with a clock-time string, heights in feet and centimetres, and a full timestamp. fromJson reads
 * every field from one flat JSON object and turns JSON nulls into empty strings, zero heights or
 * null timestamps, so a day with fewer tides still parses. fromJson does not assign tideType or
 * description.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PATide implements Serializable {
    
    public String stationID;
    public DateTime date;
    /**
     * Kept as the text given by the JSON; an empty string means the value was JSON null.
     */
    public String firstHighTime;
    public String firstLowTime;
    public String secondHighTime;
    public String secondLowTime;
    
    /**
     * A JSON null height becomes 0, so a missing height reads the same as a real zero.
     */
    public Float firstHighPredictFT;
    public Float firstHighPredictCM;
    public Float firstLowPredictFT;
    public Float firstLowPredictCM;
    public Float secondHighPredictFT;
    public Float secondHighPredictCM;
    public Float secondLowPredictFT;
    public Float secondLowPredictCM;
    
    /**
     * Parsed from "yyyy-MM-dd HH:mm:ss"; null when the JSON value was null.
     */
    public DateTime firstHighDateTime;
    public DateTime firstLowDateTime;
    public DateTime secondHighDateTime;
    public DateTime secondLowDateTime;
    public String description;
    
    public enum PATideType {
        TideTypeHigh,
        TideTypeLow
    }
    public PATideType tideType;
    
    /**
     * Raw "first" value from the JSON, or null; it is kept as text rather than mapped to
     * PATideType.
     */
    public String firstTideType;
    
    public PATide() {
        super();
    }
    
    /**
     * The element must be an object, or getAsJsonObject throws. Every key must be present: get
     * returns null for an absent key and the isJsonNull call then throws, so only explicit JSON
     * nulls get the fallbacks.
     */
    public static PATide fromJson(JsonElement jsonDictionary) {
        
        PATide newTide = new PATide();
        JsonObject jsonObj = jsonDictionary.getAsJsonObject();
        
        newTide.stationID = jsonObj.get("station_id").isJsonNull() ? "" : jsonObj.get("station_id").getAsString();
        DateTimeFormatter dtfDate = DateTimeFormat.forPattern("yyyy-MM-dd");
        // No null guard here; "date" must be "yyyy-MM-dd" text and parses to midnight in the
        // default time zone.
        newTide.date = dtfDate.parseDateTime(jsonObj.get("date").getAsString());
        
        newTide.firstHighTime = jsonObj.get("first_h_time").isJsonNull() ? "" : jsonObj.get("first_h_time").getAsString();
        newTide.firstLowTime = jsonObj.get("first_l_time").isJsonNull() ? "" : jsonObj.get("first_l_time").getAsString();
        newTide.secondHighTime = jsonObj.get("second_h_time").isJsonNull() ? "" : jsonObj.get("second_h_time").getAsString();
        newTide.secondLowTime = jsonObj.get("second_l_time").isJsonNull() ? "" : jsonObj.get("second_l_time").getAsString();
        
        newTide.firstHighPredictFT = jsonObj.get("first_h_predict_ft").isJsonNull() ? 0 : jsonObj.get("first_h_predict_ft").getAsFloat();
        newTide.firstHighPredictCM = jsonObj.get("first_h_predict_cm").isJsonNull() ? 0 : jsonObj.get("first_h_predict_cm").getAsFloat();
        newTide.firstLowPredictFT = jsonObj.get("first_l_predict_ft").isJsonNull() ? 0 : jsonObj.get("first_l_predict_ft").getAsFloat();
        newTide.firstLowPredictCM = jsonObj.get("first_l_predict_cm").isJsonNull() ? 0 : jsonObj.get("first_l_predict_cm").getAsFloat();
        newTide.secondHighPredictFT = jsonObj.get("second_h_predict_ft").isJsonNull() ? 0 : jsonObj.get("second_h_predict_ft").getAsFloat();
        newTide.secondHighPredictCM = jsonObj.get("second_h_predict_cm").isJsonNull() ? 0 : jsonObj.get("second_h_predict_cm").getAsFloat();
        newTide.secondLowPredictFT = jsonObj.get("second_l_predict_ft").isJsonNull() ? 0 : jsonObj.get("second_l_predict_ft").getAsFloat();
        newTide.secondLowPredictCM = jsonObj.get("second_l_predict_cm").isJsonNull() ? 0 : jsonObj.get("second_l_predict_cm").getAsFloat();
        
        DateTimeFormatter dtfDate2 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        
        // The pattern has no offset, so these timestamps are read in the default time zone.
        newTide.firstHighDateTime = jsonObj.get("first_h_time_of_tide").isJsonNull() ? null : dtfDate2.parseDateTime(jsonObj.get("first_h_time_of_tide").getAsString());
        newTide.firstLowDateTime = jsonObj.get("first_l_time_of_tide").isJsonNull() ? null : dtfDate2.parseDateTime(jsonObj.get("first_l_time_of_tide").getAsString());
        newTide.secondHighDateTime = jsonObj.get("second_h_time_of_tide").isJsonNull() ? null : dtfDate2.parseDateTime(jsonObj.get("second_h_time_of_tide").getAsString());
        newTide.secondLowDateTime = jsonObj.get("second_l_time_of_tide").isJsonNull() ? null : dtfDate2.parseDateTime(jsonObj.get("second_l_time_of_tide").getAsString());
        
        newTide.firstTideType = jsonObj.get("first").isJsonNull() ? null : jsonObj.get("first").getAsString();
        
        return newTide;
    }
}
