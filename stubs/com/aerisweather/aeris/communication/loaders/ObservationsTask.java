// Stand-in for AerisWeather's ObservationsTask (the weather service is not reachable here): plain
// stand-in holding a few observation points with temperature and icon; requestClosest answers, on
// the calling thread, with the reading of the stored point nearest to the asked one.
package com.aerisweather.aeris.communication.loaders;

import android.content.Context;

import com.aerisweather.aeris.communication.parameter.PlaceParameter;
import com.aerisweather.aeris.model.Observation;
import com.aerisweather.aeris.model.RelativeTo;
import com.aerisweather.aeris.response.ObservationResponse;

import java.util.Collections;
import java.util.Map;

public class ObservationsTask {
    // latitude, longitude, temperature (F); icon names in ICONS at the same index
    private static final double[][] POINTS = {
            {25.7617, -80.1918, 84},
            {24.5551, -81.7800, 86},
            {27.9506, -82.4572, 82},
            {30.3322, -81.6557, 79},
            {32.7765, -79.9311, 77},
            {29.9511, -90.0715, 81},
            {29.3013, -94.7977, 83},
    };
    private static final String[] ICONS = {
            "sunny.png", "fair.png", "pcloudy.png", "mcloudy.png", "cloudy.png", "tstorms.png", "wind.png"
    };

    private final ObservationsTaskCallback callback;

    public ObservationsTask(Context context, ObservationsTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * The parameters map is never read and no request is made, so requested fields never shape the
     * answer. AerisWeather's own task sends them to the weather service with the request.
     */
    public void requestClosest(PlaceParameter place, Map<String, String> parameters) {
        int nearest = 0;
        for (int i = 1; i < POINTS.length; i++) {
            if (distance(place, POINTS[i]) < distance(place, POINTS[nearest])) {
                nearest = i;
            }
        }
        double[] point = POINTS[nearest];
        Observation observation = new Observation(ICONS[nearest], (int) point[2]);
        RelativeTo relativeTo = new RelativeTo(point[0], point[1]);
        callback.onObservationsLoaded(Collections.singletonList(new ObservationResponse(observation, relativeTo)));
    }

    /** Great-circle angle between the place and a stored point, in radians. */
    private static double distance(PlaceParameter place, double[] point) {
        double lat1 = Math.toRadians(place.lat), lat2 = Math.toRadians(point[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(point[1] - place.lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
