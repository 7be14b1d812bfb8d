// Stand-in for AerisWeather's EndpointType: plain stand-in naming the endpoints the app uses.
package com.aerisweather.aeris.communication;

public enum EndpointType {
    OBSERVATIONS
}
