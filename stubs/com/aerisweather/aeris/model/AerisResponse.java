// Stand-in for AerisWeather's AerisResponse: plain stand-in holding the responses of one endpoint
// request.
package com.aerisweather.aeris.model;

import com.aerisweather.aeris.response.ObservationResponse;

import java.util.List;

public class AerisResponse {
    private final List<ObservationResponse> responses;

    public AerisResponse(List<ObservationResponse> responses) {
        this.responses = responses;
    }

    public boolean isSuccessfulWithResponses() {
        return responses != null && !responses.isEmpty();
    }

    public ObservationResponse getFirstResponse() {
        return responses.get(0);
    }
}
