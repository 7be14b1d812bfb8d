// Stand-in for AerisWeather's AerisMapOptions: keeps the map type, the AerisAmp, and the point and
// polygon data; saves and restores the AerisAmp's active layers in SharedPreferences.
package com.aerisweather.aeris.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aerisweather.aeris.tiles.AerisAmp;
import com.aerisweather.aeris.tiles.AerisAmpLayer;
import com.aerisweather.aeris.tiles.AerisPointData;
import com.aerisweather.aeris.tiles.AerisPolygonData;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public class AerisMapOptions {
    private static final String PREFERENCES = "aeris_map_options";
    private static final String KEY_LAYERS = "active_layers";
    private static final String KEY_POINT_DATA = "point_data";
    private static final String KEY_POLYGON_DATA = "polygon_data";
    private static final String DEFAULT_LAYER_ID = "radar";

    private final int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private AerisAmp aerisAmp;
    private AerisPointData pointData = AerisPointData.NONE;
    private AerisPolygonData polygonData = AerisPolygonData.NONE;

    public int getMapType() {
        return mapType;
    }

    public void setAerisAMP(AerisAmp aerisAmp) {
        this.aerisAmp = aerisAmp;
    }

    public AerisAmp getAerisAMP() {
        return aerisAmp;
    }

    public ArrayList<AerisAmpLayer> getActiveAmpLayers() {
        return aerisAmp.getActiveMapLayers();
    }

    /** Only the radar layer is active by default. */
    public void setDefaultAmpLayers() {
        for (AerisAmpLayer layer : new ArrayList<>(aerisAmp.getActiveMapLayers())) {
            aerisAmp.removeLayer(layer);
        }
        for (AerisAmpLayer layer : aerisAmp.getPermissibleLayers(false)) {
            if (layer.getLayerId().equals(DEFAULT_LAYER_ID)) {
                aerisAmp.setLayer(layer);
            }
        }
    }

    public void setPointData(AerisPointData pointData) {
        this.pointData = pointData;
    }

    public AerisPointData getPointData() {
        return pointData;
    }

    public void setPolygonData(AerisPolygonData polygonData) {
        this.polygonData = polygonData;
    }

    public AerisPolygonData getPolygonData() {
        return polygonData;
    }

    /** Stores each active layer as "id:name:opacity", comma separated, with the point and polygon data. */
    public void saveMapPreferences(Context context) {
        ArrayList<String> layers = new ArrayList<>();
        for (AerisAmpLayer layer : aerisAmp.getActiveMapLayers()) {
            layers.add(layer.getLayerId() + ":" + layer.getLayerName() + ":" + layer.getOpacity());
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAYERS, TextUtils.join(",", layers))
                .putString(KEY_POINT_DATA, pointData.name())
                .putString(KEY_POLYGON_DATA, polygonData.name())
                .apply();
    }

    /**
     * Restores the saved layers onto the AerisAmp, replacing its active ones, and the point and
     * polygon data. Returns false, changing nothing, when nothing was saved yet.
     */
    public boolean getMapPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY_LAYERS, null);
        if (saved == null) {
            return false;
        }
        for (AerisAmpLayer layer : new ArrayList<>(aerisAmp.getActiveMapLayers())) {
            aerisAmp.removeLayer(layer);
        }
        for (String entry : TextUtils.split(saved, ",")) {
            String[] parts = entry.split(":");
            aerisAmp.setLayer(new AerisAmpLayer(parts[0], parts[1], Integer.parseInt(parts[2])));
        }
        pointData = AerisPointData.valueOf(preferences.getString(KEY_POINT_DATA, AerisPointData.NONE.name()));
        polygonData = AerisPolygonData.valueOf(preferences.getString(KEY_POLYGON_DATA, AerisPolygonData.NONE.name()));
        return true;
    }
}
