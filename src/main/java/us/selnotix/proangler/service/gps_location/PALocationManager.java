/*
 * Tracks the device's position through a lazily created singleton that registers itself as the
 * LocationListener of each available provider, but only once a location permission is granted. The
 * permission path runs from requestLocationPermissions through the activity's result to
 * insertLocationManagerOnRequestPermissionsResult, which calls start. start seeds lastLocation
 * with the newest cached fix, and onLocationChanged overwrites it from then on. currentLocation
 * and the distance methods all read that one shared field and turn meters into miles. The static
 * helpers check settings and permissions without touching the singleton.
 */
package us.selnotix.proangler.service.gps_location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PACompletionHandler;
import us.selnotix.proangler.service.log.AMLog;

/**
 * The device's location: listens to Android's GPS and network providers once a location
 * permission is granted and keeps the latest fix. Distances are in statute miles.
 */
public class PALocationManager implements LocationListener {

    private static final String CLASSTAG = PALocationManager.class.getSimpleName();

    /**
     * Request code of the permission request; onRequestPermissionsResult hands it back.
     */
    public static final int LOCATION_PERMISSIONS_REQUEST = 1001;

    /**
     * Meters in one statute mile. distanceBetween divides Location's meter result by it, so
     * 3218.688 m becomes 2.0 miles.
     */
    private static final double METERS_PER_MILE = 1609.344;
    /**
     * Passed to requestLocationUpdates as the shortest interval (5 s) and the smallest move (10 m)
     * a provider needs before it reports again.
     */
    private static final long MIN_UPDATE_TIME_MS = 5000;
    private static final float MIN_UPDATE_DISTANCE_M = 10;
    /**
     * GPS is registered before network. Because of start's newest-wins check, this order does not
     * decide which cached fix is kept.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Created by the first getInstance call and kept for the life of the process. The synchronized
     * accessor stops two threads from each creating one.
     */
    private static PALocationManager instance;

    private LocationManager locationManager;
    /**
     * The latest fix from any provider. Every update replaces it, whichever provider it came from.
     */
    private Location lastLocation;

    public static synchronized PALocationManager getInstance() {
        if (instance == null) {
            instance = new PALocationManager();
        }
        return instance;
    }

    /**
     * Starts listening to every provider the device has. Without a location permission nothing
     * starts; the permission result calls this again. Calling it twice keeps one registration.
     */
    public void start() {
        Context context = PAApplicationDelegate.context;
        if (!locationPermissionsGranted(context)) {
            AMLog.flow(CLASSTAG, "Location permissions not granted");
            return;
        }

        // The service is fetched only after the permission check, so locationManager stays null
        // until a start call that has permission.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            // Providers the device lacks are skipped, because requestLocationUpdates throws for a
            // provider that does not exist.
            if (!locationManager.getAllProviders().contains(provider)) continue;

            // Callbacks are delivered on the main looper, so onLocationChanged runs on the UI
            // thread whichever thread called start.
            locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, this, Looper.getMainLooper());

            // Until the first update, the newest fix the providers already have is used.
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            // Newest wins by fix time. If GPS cached a fix at time 1000 ms and network one at 4000
            // ms, the network fix is kept. A fix already held is replaced only by a later one.
            if (lastKnown != null && (lastLocation == null || lastKnown.getTime() > lastLocation.getTime())) {
                lastLocation = lastKnown;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the fix outright, with no comparison of time or accuracy, unlike the seeding in
        // start.
        lastLocation = location;
    }

    /**
     * null while there is no fix.
     */
    public LatLng currentLocation() {
        if (lastLocation == null) return null;
        // The coordinates are copied into a new LatLng, so callers do not see later updates
        // through it.
        return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    /**
     * Miles from the current location to the point, or -1 without a fix.
     */
    public Double distanceToCurrentLocation(float latitude, float longitude) {
        // A real distance is never negative, so callers can test for -1.
        if (lastLocation == null) return -1.0;
        // The arguments are passed in distanceBetween's both-latitudes-first order, and the
        // current fix is the first point.
        return distanceBetween(lastLocation.getLatitude(), latitude, lastLocation.getLongitude(), longitude);
    }

    /**
     * Miles between (latitude1, longitude1) and (latitude2, longitude2). Note the argument order:
     * both latitudes first.
     */
    public Double distanceBetween(double latitude1, float latitude2, double longitude1, float longitude2) {
        float[] results = new float[1];
        // Location.distanceBetween takes lat1, lon1, lat2, lon2, so the arguments are reordered
        // here. It writes the distance in meters into results[0].
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        // The float result is widened by the division by the double constant. For example,
        // 1609.344 m gives 1.0.
        return results[0] / METERS_PER_MILE;
    }

    /**
     * True when the GPS or the network provider is switched on in the device settings.
     */
    public static boolean checkLocationServicesEnabled() {
        LocationManager manager = (LocationManager) PAApplicationDelegate.context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the location switches in the settings, not the permission;
        // locationPermissionsGranted covers the permission.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the user to switch location services on, offering the system's location settings.
     */
    public static void showEnableNetworkAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Location Services Disabled")
                .setMessage("Please enable location services to see distances and your position on the map.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Fine or coarse location is enough.
     */
    public static boolean locationPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult, which passes it to
     * insertLocationManagerOnRequestPermissionsResult.
     */
    public static void requestLocationPermissions(Activity activity) {
        // Both permissions are requested together. A user who grants only coarse still passes
        // locationPermissionsGranted.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSIONS_REQUEST);
    }

    /**
     * Handles the answer to requestLocationPermissions: starts the updates when a location
     * permission was granted, then calls the handler with whether one was. Answers to other
     * requests are left alone and do not call the handler.
     */
    public static void insertLocationManagerOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PACompletionHandler handler) {
        if (requestCode != LOCATION_PERMISSIONS_REQUEST) return;

        // Any single grant is enough. With fine denied and coarse granted, grantResults is [-1, 0]
        // and granted becomes true. An empty array, as when the request is cancelled, leaves it
        // false.
        Boolean granted = false;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) granted = true;
        }
        if (granted) {
            // start runs before the handler, so a handler that reads currentLocation already sees
            // any cached fix.
            getInstance().start();
        }
        // The handler is called on both outcomes, so it cannot be null here.
        handler.didFinish(granted);
    }
}
