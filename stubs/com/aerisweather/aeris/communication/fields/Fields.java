// Stand-in for AerisWeather's Fields: plain stand-in holding the general field names the app asks for.
package com.aerisweather.aeris.communication.fields;

public class Fields {
    public static final String RELATIVE_TO = "relativeTo";
}
