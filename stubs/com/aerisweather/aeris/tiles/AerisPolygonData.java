// Stand-in for AerisWeather's AerisPolygonData: the polygon-data overlays the app names (none).
package com.aerisweather.aeris.tiles;

public enum AerisPolygonData {
    NONE
}
