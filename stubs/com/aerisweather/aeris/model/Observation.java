// Stand-in for AerisWeather's Observation: plain record of an observation's icon name and
// Fahrenheit temperature.
package com.aerisweather.aeris.model;

public class Observation {
    public final String icon;
    public final int tempF;

    public Observation(String icon, int tempF) {
        this.icon = icon;
        this.tempF = tempF;
    }
}
