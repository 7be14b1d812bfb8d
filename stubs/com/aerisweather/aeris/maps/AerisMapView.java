// Stand-in for AerisWeather's AerisMapView (weather tiles come from the weather service, not
// reachable here): a MapView stand-in bound to its GoogleMap stand-in; it keeps the layers added,
// moves the camera and passes long presses and info-window presses on; draws nothing.
package com.aerisweather.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.aerisweather.aeris.maps.interfaces.OnAerisMapLongClickListener;
import com.aerisweather.aeris.maps.interfaces.OnAerisMarkerInfoWindowClickListener;
import com.aerisweather.aeris.tiles.AerisAmp;
import com.aerisweather.aeris.tiles.AerisPointData;
import com.aerisweather.aeris.tiles.AerisPolygonData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class AerisMapView extends MapView {
    private GoogleMap map;
    private boolean useMapOptions;
    private boolean animationButtonShown = true;
    private AerisAmp aerisAmp;
    private AerisPointData pointData = AerisPointData.NONE;
    private AerisPolygonData polygonData = AerisPolygonData.NONE;
    private OnAerisMarkerInfoWindowClickListener windowClickListener;

    public AerisMapView(Context context) {
        super(context);
    }

    public AerisMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map) {
        this.map = map;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setUseMapOptions(boolean useMapOptions) {
        this.useMapOptions = useMapOptions;
    }

    public void hideAnimationButton() {
        animationButtonShown = false;
    }

    public void addLayer(AerisAmp aerisAmp) {
        this.aerisAmp = aerisAmp;
    }

    public void addLayer(AerisPointData pointData) {
        this.pointData = pointData;
    }

    public void addLayer(AerisPolygonData polygonData) {
        this.polygonData = polygonData;
    }

    /** The AerisAmp whose active layers the map shows, or null before one is added. */
    public AerisAmp getAerisAmp() {
        return aerisAmp;
    }

    public void moveToLocation(LatLng latLng, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    public void setOnAerisMapLongClickListener(final OnAerisMapLongClickListener listener) {
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                listener.onMapLongClick(latLng.latitude, latLng.longitude);
            }
        });
    }

    public void addWindowInfoAdapter(final AerisMarkerWindow adapter) {
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                adapter.onInfoWindowPressed(marker);
            }
        });
    }

    /** Kept for weather-data markers; the stand-in map shows none, so it is never called. */
    public void setOnAerisWindowClickListener(OnAerisMarkerInfoWindowClickListener listener) {
        windowClickListener = listener;
    }
}
