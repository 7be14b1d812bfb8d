// Stand-in for AerisWeather's AerisPointData: the point-data overlays the app names (none).
package com.aerisweather.aeris.tiles;

public enum AerisPointData {
    NONE
}
