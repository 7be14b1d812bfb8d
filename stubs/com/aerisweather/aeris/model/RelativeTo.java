// Stand-in for AerisWeather's RelativeTo: plain record of the point an observation was taken at.
package com.aerisweather.aeris.model;

public class RelativeTo {
    public final double lat;
    public final double lon;

    public RelativeTo(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
