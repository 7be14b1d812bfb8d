// Stand-in for AerisWeather's PlaceParameter: plain stand-in holding the point a request is about.
package com.aerisweather.aeris.communication.parameter;

public class PlaceParameter {
    public final double lat;
    public final double lon;

    public PlaceParameter(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
