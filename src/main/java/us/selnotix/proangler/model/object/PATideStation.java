/*
 * Describes a tide station by name, position and ID. createUsingJson fills all four from a JSON
 * object through AMParseUtils, while the one-argument constructor sets only the name.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonObject;

import java.io.Serializable;

import us.selnotix.proangler.utils.AMParseUtils;

public class PATideStation implements Serializable {
    
    public String name;
    public Float latitude;
    public Float longitude;
    public String stationID;
    
    public PATideStation() {
        
    }
    
    public PATideStation(String aName) {
        this.name = aName;
    }
    
    public static PATideStation createUsingJson(JsonObject jsonDictionary) {
        
        PATideStation newStation = new PATideStation();
        
        newStation.name = AMParseUtils.getStringForKey(jsonDictionary, "location_name");
        // The result is cast to Float, so the helper must return a Float or null for these keys.
        newStation.latitude = (Float) AMParseUtils.getElementForKey(jsonDictionary, "latitude", Float.class);
        newStation.longitude = (Float) AMParseUtils.getElementForKey(jsonDictionary, "longitude", Float.class);
        newStation.stationID = AMParseUtils.getStringForKey(jsonDictionary, "station_id");
        
        return newStation;
    }
}
