// Stand-in for AerisWeather's WeatherUtil: the text helper the app uses.
package com.aerisweather.aeris.util;

public class WeatherUtil {
    public static String appendDegree(String value) {
        return value + "\u00B0";
    }
}
