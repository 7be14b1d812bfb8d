/*
 * Fills the places row of the location details list with a one-line summary counting the
 * location's places by type, and an embedded map centred on the location with one coloured marker
 * per place. init must run before setupCell, since the context and saved state it stores in static
 * fields are read later by the map callbacks. Tapping a marker opens that place's detail screen
 * through markerPlacesMap, and tapping elsewhere on the map opens the places list when the
 * location has any places.
 */
package us.selnotix.proangler.activity.location_details;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.places.Places_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPlace;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMMapsUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetails_Places_CellAdapter {
    /**
     * Shared by every cell; each init call replaces these values for all later callbacks.
     */
    public static Context context;
    public static Bundle savedInstanceState;
    /**
     * Links each marker to its place for the marker click handler; it is cleared on each
     * addMarkers call, so it covers only the markers of the most recent map.
     */
    private static HashMap<Marker, PAPlace> markerPlacesMap = new HashMap<>();

    public static void init(Context context, Bundle savedInstanceState) {
        LocationDetails_Places_CellAdapter.context = context;
        LocationDetails_Places_CellAdapter.savedInstanceState = savedInstanceState;
    }
    public static void setupCell(View convertView, PALocation location) {
        // Description
        // ==========================================

        TextView description = (TextView)convertView.findViewById(R.id.tc_location_places_listsummary);
        // An empty list gets a fixed text instead of the built summary, which would be an empty
        // string.
        if (location.places.size() == 0) {
            description.setText("No listed places");
        } else {
            String desc = buildDescriptionForPlaces(location.places);
            description.setText(desc);
        }

        // MapView
        MapView locationMap = (MapView) convertView.findViewById(R.id.tc_location_places_map);
        setupMap(locationMap, location);
    }

    private static String buildDescriptionForPlaces(ArrayList<PAPlace> places) {
        Iterator<PAPlace> itr = places.iterator();
        // Tracks whether any part has been written yet, so a comma goes only between parts.
        Boolean isEmpty = true;

        // Count of places per type
        Integer shopCount = 0;
        Integer boatCount = 0;
        Integer stationCount = 0;
        Integer charterCount = 0;
        Integer marinaCount = 0;
        Integer fishingCount = 0;
        Integer genericCount = 0;

        // Each place adds to at most one of the seven counters; a place whose type is none of them
        // is not counted.
        while (itr.hasNext()) {
            PAPlace place = itr.next();
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeBaitShop) {
                shopCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch) {
                boatCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeWeighStation) {
                stationCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeCharter) {
                charterCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeMarina) {
                marinaCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeFishingClub) {
                fishingCount ++;
            }
            if (place.type == PAPlace.EPlaceType.LocationPlaceTypeGeneric) {
                genericCount ++;
            }
        }

        // Parts appear in a fixed order with plural suffixes; for example, two bait shops, three
        // boat launches and one marina give "2 Bait Shops, 3 Boat Launches, 1 Marina".
        String result = "";
        if (shopCount > 0) {
            result = shopCount + " Bait Shop";
            if (shopCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }

        if (boatCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += boatCount + " Boat Launch";
            if (boatCount > 1) {
                result += "es";
            }
            isEmpty = false;
        }
        if (stationCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += stationCount + " Weigh Station";
            if (stationCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }
        if (charterCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += charterCount + " Charter";
            if (charterCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }
        if (marinaCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += marinaCount + " Marina";
            if (marinaCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }
        if (fishingCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += fishingCount + " Fishing Club";
            if (fishingCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }
        if (genericCount > 0) {
            if (isEmpty == false) {
                result += ", ";
            }
            result += genericCount + " Other";
            if (genericCount > 1) {
                result += "s";
            }
            isEmpty = false;
        }
        return result;
    }

    private static void setupMap(MapView gmMapView, final PALocation loc) {
        // A MapView needs its lifecycle calls forwarded to it; calling onCreate and onResume here
        // lets the map draw inside a list row that nothing else forwards them to.
        gmMapView.onCreate(savedInstanceState);
        gmMapView.onResume();
        AMViewUtils.setFocusableControls(false, gmMapView);

        // Setup that needs the GoogleMap waits for this callback, which runs once the map is
        // ready, so setupCell returns before any markers exist.
        gmMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // Coordinates pass through float, so they keep only single precision.
                LatLng latlngLocation = new LatLng(loc.inLatitude.floatValue(), loc.inLongtitude.floatValue());
                MapsInitializer.initialize(context);

                // The my-location layer needs one of the two location permissions; enabling it
                // without either would throw a SecurityException.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }

                // Disable scrolling of the map
                map.getUiSettings().setScrollGesturesEnabled(false);

                // For zooming automatically to the location
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngLocation, 10));

                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setCompassEnabled(true);

                // Markers are added here without the drop animation, and the map tap listener is
                // set after them.
                addMarkers(false, map, loc);
                setupMapClick(map, loc);
            }
        });
    }

    private static void addMarkers(Boolean isDropPin, GoogleMap gmMap, PALocation location) {
        // Clearing first drops entries for markers of an earlier map, so lookups match only
        // markers on this map.
        markerPlacesMap.clear();
        for (PAPlace place : location.places) {
            Marker marker = gmMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(place.gmMarkerColor()))
                    .title(place.name)
                    .position(new LatLng(place.latitude.floatValue(), place.longitude.floatValue())));;
            // When true, each marker gets the drop-pin animation from AMMapsUtils as it is added.
            if (isDropPin) {
                AMMapsUtils.dropPinEffect(marker);
            }
            markerPlacesMap.put(marker, place);
        }
        setupOnMarkerClick(gmMap);
    }
    private static void setupMapClick(GoogleMap gmMap, final PALocation location) {
        gmMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map itself, not on a marker, opens the places list only when there
                // is something to list.
                if (location.places.size() > 0) {
                    FlowManager.startLocationDetailsPlaces(context, FlowManager.ETransitionType.Left);
                }
            }
        });
    }
    private static void setupOnMarkerClick(GoogleMap gmMap) {
        gmMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Open the details of the place behind the marker
                PAPlace place = markerPlacesMap.get(marker);
                // A marker with no entry, such as one from an earlier map, is ignored, and the tap
                // is still consumed.
                if (place == null) return true;
                // The intent carries the detail mode and the place object; the transition call
                // below casts context, so context must be an Activity here.
                Intent intent = new Intent(context, Places_Activity.class);
                intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Places_Activity.EActivityType.PlaceDetail);
                intent.putExtra(PAAppConstants.INTENT_PLACE_OBJECT, place);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Returning true stops the map from centring on the marker and opening its info
                // window while the new screen starts.
                return true;
            }
        });
    }
}
