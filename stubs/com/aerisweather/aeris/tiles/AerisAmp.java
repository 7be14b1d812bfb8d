// Stand-in for AerisWeather's AerisAmp (the map layers come from the weather service, not reachable
// here): plain stand-in keeping the permissible layers (the ids the app offers) and the active ones.
package com.aerisweather.aeris.tiles;

import java.util.ArrayList;

public class AerisAmp {
    private static final String[] LAYER_IDS = {
            "radar", "satellite", "fqpf-accum", "fpressure-msl-isobars", "fvisibility", "alerts",
            "warnings", "stormcells", "tropical-cyclones", "lightning-strikes-15m-icons", "temperatures",
            "wind-speeds", "wind-dir", "wind-gusts", "humidity", "rivers", "sst-modis", "chlo-modis"
    };

    private final ArrayList<AerisAmpLayer> permissibleLayers = new ArrayList<>();
    private final ArrayList<AerisAmpLayer> activeLayers = new ArrayList<>();

    /** The stand-in asks no service, so the client id and secret are not needed. */
    public AerisAmp(String clientId, String clientSecret) {
        for (String id : LAYER_IDS) {
            permissibleLayers.add(new AerisAmpLayer(id, id, 100));
        }
    }

    /** The stand-in's list never changes, so reloading gives the same layers. */
    public ArrayList<AerisAmpLayer> getPermissibleLayers(boolean reload) {
        return permissibleLayers;
    }

    public ArrayList<AerisAmpLayer> getActiveMapLayers() {
        return activeLayers;
    }

    /** Makes the layer active; it replaces an active layer with the same id. */
    public void setLayer(AerisAmpLayer layer) {
        removeLayer(layer);
        activeLayers.add(layer);
    }

    public void removeLayer(AerisAmpLayer layer) {
        for (int i = activeLayers.size() - 1; i >= 0; i--) {
            if (activeLayers.get(i).getLayerId().equals(layer.getLayerId())) {
                activeLayers.remove(i);
            }
        }
    }
}
