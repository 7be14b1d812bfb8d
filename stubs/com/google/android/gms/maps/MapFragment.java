// Stand-in for Google Maps' MapFragment (the renderer lives in Play services on a device): a plain
// android.app.Fragment showing an empty MapView, whose getMapAsync hands over its GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext());
    }

    /** The callback gets the map right away, on the calling thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        // Google Maps runs this callback on the main thread whatever thread calls getMapAsync.
        callback.onMapReady(map);
    }
}
