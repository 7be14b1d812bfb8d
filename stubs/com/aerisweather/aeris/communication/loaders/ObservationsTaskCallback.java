// Stand-in for AerisWeather's ObservationsTaskCallback: receives the answer of an ObservationsTask.
package com.aerisweather.aeris.communication.loaders;

import com.aerisweather.aeris.model.AerisError;
import com.aerisweather.aeris.response.ObservationResponse;

import java.util.List;

public interface ObservationsTaskCallback {
    void onObservationsLoaded(List<ObservationResponse> responses);

    void onObservationsFailed(AerisError error);
}
