// Stand-in for AerisWeather's AerisMarker: plain stand-in, only named by the info-window click
// listener; the stand-in map shows no weather-data markers, so none is ever made.
package com.aerisweather.aeris.maps.markers;

public class AerisMarker {
}
