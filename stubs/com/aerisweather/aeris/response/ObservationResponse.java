// Stand-in for AerisWeather's ObservationResponse: plain stand-in holding one observation and the
// point it was taken at.
package com.aerisweather.aeris.response;

import com.aerisweather.aeris.model.Observation;
import com.aerisweather.aeris.model.RelativeTo;

public class ObservationResponse {
    private final Observation observation;
    private final RelativeTo relativeTo;

    public ObservationResponse(Observation observation, RelativeTo relativeTo) {
        this.observation = observation;
        this.relativeTo = relativeTo;
    }

    public ObservationResponse(ObservationResponse response) {
        this(response.observation, response.relativeTo);
    }

    public Observation getObservation() {
        return observation;
    }

    public RelativeTo getRelativeTo() {
        return relativeTo;
    }
}
