// Stand-in for AerisWeather's ObservationFields: plain stand-in holding the observation field names
// the app asks for.
package com.aerisweather.aeris.communication.fields;

public class ObservationFields {
    public static final String ICON = "ob.icon";
    public static final String TEMP_C = "ob.tempC";
    public static final String TEMP_F = "ob.tempF";
}
