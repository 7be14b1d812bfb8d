/*
 * Centres a Google map on a place with an optional marker and a delayed zoom-in, and animates a
 * marker dropping onto its position with a bounce.
 */
package us.selnotix.proangler.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AMMapsUtils extends AMUtils {

    public static GoogleMap showMap(final GoogleMap map, String title, String subTitle, final LatLng place){
        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 13));
        // A marker is added only when at least one of title or subtitle is given; the missing one
        // becomes an empty string.
        if ( title!= null || subTitle != null){
            if (title == null) {
                title = "";
            }
            if (subTitle == null){
                subTitle = "";
            }
            map.addMarker(new MarkerOptions()
                    .title(title)
                    .snippet(subTitle)
                    .position(place));
        }

        // After the instant jump to zoom 13, a closer view at zoom 16, rotated 90° and tilted 30°,
        // is animated over 2500 ms once the map tiles have loaded.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(place)
                        .zoom(16)
                        .bearing(90)
                        .tilt(30)
                        .build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                        2500, null);
            }
        });



        return map;
    }

    public static void dropPinEffect(final Marker marker) {
        // Handler binds to the calling thread's Looper, so this must run on a thread that has one,
        // normally the UI thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t goes from 0 to 1 over 1500 ms, and v is 1 minus the bounce value, clamped at
                // 0. The anchor's y therefore runs from 15, with the icon drawn 14 of its heights
                // above the point, down to 1, with its tip on the point, bouncing on the way.
                float t = elapsed/(float)duration;
                float v = Math.max(1 - interpolator.getInterpolation(t), 0);
                marker.setAnchor(0.5f, 1+14*v);

                // Frames repeat every 15 ms until v reaches 0, and then the marker's info window
                // opens.
                if (v > 0.0){
                    handler.postDelayed(this, 15);
                }else{
                    marker.showInfoWindow();
                }
            }
        });
    }

}
