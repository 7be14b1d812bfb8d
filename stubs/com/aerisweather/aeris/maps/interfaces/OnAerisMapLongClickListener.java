// Stand-in for AerisWeather's OnAerisMapLongClickListener: told the point of a long press on the map.
package com.aerisweather.aeris.maps.interfaces;

public interface OnAerisMapLongClickListener {
    void onMapLongClick(double lat, double lon);
}
