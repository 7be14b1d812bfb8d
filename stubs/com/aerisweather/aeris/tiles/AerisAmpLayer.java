// Stand-in for AerisWeather's AerisAmpLayer: plain record of one weather map layer (id, name, opacity).
package com.aerisweather.aeris.tiles;

public class AerisAmpLayer {
    private final String layerId;
    private final String layerName;
    private final int opacity;

    public AerisAmpLayer(String layerId, String layerName, int opacity) {
        this.layerId = layerId;
        this.layerName = layerName;
        this.opacity = opacity;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public int getOpacity() {
        return opacity;
    }
}
