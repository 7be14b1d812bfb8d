// Stand-in for AerisWeather's AerisMarkerWindow: the base of an info-window adapter; it adds Google
// markers that carry their data (kept as the marker's tag) and lets the subclass build and fill the
// window and handle presses.
package com.aerisweather.aeris.maps;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class AerisMarkerWindow {
    public abstract View getView();

    public abstract void fillView(View view, Marker marker);

    public abstract void onInfoWindowPressed(Marker marker);

    public Marker addGoogleMarker(GoogleMap map, double lat, double lon, BitmapDescriptor icon, Object data) {
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(icon));
        marker.setTag(data);
        return marker;
    }

    public Object getData(Marker marker) {
        return marker.getTag();
    }
}
