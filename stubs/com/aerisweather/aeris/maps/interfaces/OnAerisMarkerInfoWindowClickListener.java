// Stand-in for AerisWeather's OnAerisMarkerInfoWindowClickListener: told which weather-data marker's
// info window was pressed.
package com.aerisweather.aeris.maps.interfaces;

import com.aerisweather.aeris.maps.markers.AerisMarker;
import com.aerisweather.aeris.response.EarthquakesResponse;
import com.aerisweather.aeris.response.FiresResponse;
import com.aerisweather.aeris.response.RecordsResponse;
import com.aerisweather.aeris.response.StormCellResponse;
import com.aerisweather.aeris.response.StormReportsResponse;

public interface OnAerisMarkerInfoWindowClickListener {
    void earthquakeWindowPressed(EarthquakesResponse response, AerisMarker marker);

    void recordsWindowPressed(RecordsResponse response, AerisMarker marker);

    void stormCellsWindowPressed(StormCellResponse response, AerisMarker marker);

    void stormReportsWindowPressed(StormReportsResponse response, AerisMarker marker);

    void wildfireWindowPressed(FiresResponse response, AerisMarker marker);
}
