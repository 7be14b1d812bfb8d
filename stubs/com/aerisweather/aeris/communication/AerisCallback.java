// Stand-in for AerisWeather's AerisCallback (the weather service is not reachable here): the
// interface a screen implements to receive endpoint results.
package com.aerisweather.aeris.communication;

import com.aerisweather.aeris.model.AerisResponse;

public interface AerisCallback {
    void onResult(EndpointType type, AerisResponse response);
}
