// Stand-in for AerisWeather's AerisAmpOnGetLayersTaskCompleted: receives the layers an
// AerisAmpGetLayersTask found.
package com.aerisweather.aeris.tiles;

import com.aerisweather.aeris.model.AerisPermissions;

import java.util.ArrayList;

public interface AerisAmpOnGetLayersTaskCompleted {
    void onAerisAmpGetLayersTaskCompleted(ArrayList<AerisAmpLayer> layers, AerisPermissions permissions);
}
