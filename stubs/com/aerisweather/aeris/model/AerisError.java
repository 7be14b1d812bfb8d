// Stand-in for AerisWeather's AerisError: plain record of why a request failed.
package com.aerisweather.aeris.model;

public class AerisError {
    public final String description;

    public AerisError(String description) {
        this.description = description;
    }
}
