/*
 * Builds the rows for the live GPS list: a TopNav row inflated on each request and filled by
 * LiveActionTop_CellAdapter, and a GPSHotSports row inflated once with a MapView and then cached
 * in viewHotspot. The map is created and resumed in setupMap; when it is ready it shows a hybrid
 * view centred on the location at zoom 8 with one marker per hotspot. Tapping the map or the
 * hotspot row opens the hotspot list when the location has hotspots, and tapping a marker opens
 * that hotspot's details. items is static and shared with the static setupClickListener, so clicks
 * always read the list of the adapter constructed last. The owner must call releaseMap before
 * dropping an adapter so its map is paused and destroyed.
 */
package us.selnotix.proangler.activity.live_action.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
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

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_Activity;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem.EItemType;
import us.selnotix.proangler.activity.live_action.cells.LiveActionTop_CellAdapter;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMMapsUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class LiveGps_ListAdapter extends ArrayAdapter<LiveAction_ArrayItem> {

    // CLASS TAG
    private static final String CLASSTAG = LiveGps_ListAdapter.class.getSimpleName();

    // Markers to hotspots
    private HashMap<Marker, PAHotspot> markerPlacesMap = new HashMap<Marker, PAHotspot>();

    // DATA ARRAY
    private static ArrayList<LiveAction_ArrayItem> items;
    /**
     * Passed to MapView.onCreate in setupMap.
     */
    private Bundle savedInstanceState;
    final Context context;

    // Stable Cells
    final int INVALID_ID = -1;
    /**
     * Maps each item to its index at construction time, giving the stable ids that hasStableIds
     * promises.
     */
    HashMap<LiveAction_ArrayItem, Integer> mIdMap = new HashMap<LiveAction_ArrayItem, Integer>();

    private LayoutInflater inflater;


    /**
     * Assigning the static items here replaces whatever list an earlier adapter had set.
     */
    public LiveGps_ListAdapter(Context context, ArrayList<LiveAction_ArrayItem> array, Bundle savedInstanceState) {
        super(context, R.layout.tablecell_live_webview, array);

        items = array;
        this.context = context;
        this.savedInstanceState = savedInstanceState;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Update STABLE IDs
        for (int i = 0; i < array.size(); ++i) {
            // If two items are equal as HashMap keys, the later index wins and mIdMap.size()
            // drops, which also shrinks the range getItemId accepts.
            mIdMap.put(array.get(i), i);
        }
    }

    // Stable id: the item's position when the adapter was built
    @Override
    public long getItemId(int position) {
        // Positions outside the map's size get INVALID_ID (-1); with two rows, position 2 returns
        // -1.
        if (0 <= position && position < mIdMap.size()) {
            LiveAction_ArrayItem item = getItem(position);
            return mIdMap.get(item);
        }
        else {
            return INVALID_ID;
        }
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns type.getValue(), which must lie from 0 to 5 for the list view to
        // accept it.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.getValue();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private View viewHotspot;

    //BUILD ROW FOR LIST VIEW
    @Override
    public View getView(int position, View cellView, ViewGroup parent) {

        EItemType viewType = items.get(position).type;


        // LOAD CELL VIEW
        if (viewType == EItemType.TopNav) {
            // The recycled cellView is ignored, so the top row is inflated again on every call.
            cellView = inflater.inflate(R.layout.toolbar_top_liveaction, null);

            PALocation location = (PALocation) items.get(position).object;

            // Nav Cell Adapter
            LiveActionTop_CellAdapter.init(context);
            LiveActionTop_CellAdapter.setupCell(cellView, location, 2);
        }

        if (viewType == EItemType.GPSHotSports) {

            // Reusing the cached row keeps one MapView per adapter; inflating again would create
            // and resume another map each time the row is redrawn.
            if (viewHotspot != null) {
                cellView = viewHotspot;

            } else {

                cellView = inflater.inflate(R.layout.tablecell_live_gpshotspots, null);

                PALocation location = (PALocation) items.get(position).object;


                setupMap((MapView) cellView.findViewById(R.id.tc_live_gpshotspots_map), location);

                TextView txt = (TextView) cellView.findViewById(R.id.tc_live_gpshotspots_number);
                // The counts come from the static lists in PALocationsDataManager, not from
                // location.hotspots, which only gates whether the label is set. Example: 2 reefs,
                // 0 pro spots and 1 chip give "2 Artificial Reefs, 1 FishingChips.com"; the last
                // kind never takes a plural.
                if (location.hotspots != null) {

                    String resultString = "";
                    int countIArt = PALocationsDataManager.hotspotsArtificalReefs.size();
                    int countIProSpots = PALocationsDataManager.hotspotsProSpots.size();
                    int countIFishChips = PALocationsDataManager.hotspotsFishingChips.size();
                    // Tracks whether a part was already written so ", " goes only between parts.
                    Boolean isFirstPart = true;

                    if (countIArt > 0) {
                        resultString = countIArt + " Artificial Reef";
                        isFirstPart = false;
                        if (countIArt > 1) {
                            resultString += "s";
                        }
                    }
                    if (countIProSpots > 0) {
                        if (!isFirstPart) {
                            resultString += ", ";
                        }
                        resultString += countIProSpots + " Pro Spot";
                        isFirstPart = false;
                        if (countIProSpots > 1){
                            resultString += "s";
                        }
                    }
                    if (countIFishChips > 0){
                        if (!isFirstPart) {
                            resultString += ", ";
                        }
                        resultString += countIFishChips + " FishingChips.com";
                        isFirstPart = false;
                    }

                    // When all three counts are zero the label is cleared.
                    txt.setText(resultString);


                }

                viewHotspot = cellView;

            }

        }


        return cellView;



    }

    /**
     * Pauses and destroys the map that setupMap created and resumed for this adapter.
     */
    void releaseMap() {
        // Does nothing when the hotspot row was never built; pause comes before destroy, following
        // the MapView lifecycle.
        if (viewHotspot != null) {
            MapView mv = (MapView) viewHotspot.findViewById(R.id.tc_live_gpshotspots_map);
            mv.onPause();
            mv.onDestroy();
        }
    }

    private void setupMap(MapView mv, final PALocation location) {

        // MapView needs its lifecycle calls forwarded; without onCreate and onResume the map does
        // not render.
        mv.onCreate(savedInstanceState);
        mv.onResume();

        // DISABLE CONTROLS
        AMViewUtils.setFocusableControls(false, mv);

        // The callback runs later, once the map is ready, using the location captured here.
        mv.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                MapsInitializer.initialize(context);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);

                // For showing a move to my location button. setMyLocationEnabled needs fine or
                // coarse location permission, otherwise it throws a SecurityException.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);

                // Coordinates are narrowed to float before building the LatLng; 8.0F is the zoom
                // level.
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.inLatitude.floatValue(), location.inLongtitude.floatValue()), 8.0F);
                googleMap.moveCamera(update);

                // False skips AMMapsUtils.dropPinEffect, so markers appear without animation.
                Boolean dropPin = false;
                addMarkers(dropPin, googleMap, location);
                setupMapClick(googleMap, location);
            }
        });
    }

    private void addMarkers(Boolean dropPin, GoogleMap googleMap, PALocation location) {

        // Copy the location's hotspots
        ArrayList<PAHotspot> list = new ArrayList<PAHotspot>();
        // Cleared first so the map only holds markers added to the current GoogleMap.
        markerPlacesMap.clear();

        // location.hotspots must be non-null here; its entries are copied into a new list before
        // markers are added.
        for (PAHotspot hotspot : location.hotspots) {
            list.add(hotspot);
        }

        for (PAHotspot hotspot : list) {

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(hotspot.gmMarkerColor()))
                    .title(hotspot.name)
                    .position(new LatLng(hotspot.latitude.floatValue(), hotspot.longitude.floatValue())));

            if (dropPin) {
                AMMapsUtils.dropPinEffect(marker);
            }

            // Lets the marker click listener find the hotspot for the tapped marker.
            markerPlacesMap.put(marker, hotspot);
        }

        // Set after all markers exist, so every one of them can be found in markerPlacesMap.
        setupOnMarkerClick(googleMap);
    }

    private void setupMapClick(final GoogleMap googleMap, final PALocation location) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // With no hotspots the tap is ignored; the hotspot list opens only when there is
                // something to show.
                if (location.hotspots.size() > 0) {
                    FlowManager.startLiveActionHotspots(context, FlowManager.ETransitionType.Left);
                }
            }
        });
    }

    private void setupOnMarkerClick(final GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                PAHotspot spot = markerPlacesMap.get(marker);
                // Returning true consumes the tap, so the map's default marker behaviour (info
                // window and camera move) does not run even for an unknown marker.
                if (spot == null) {
                    return true;
                }

                // OPEN PLACE DETAILS
                Intent intent = new Intent(context, Hotspots_Activity.class);
                intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Hotspots_Activity.EActivityType.HotspotDetails);
                intent.putExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT, spot);
                // The chosen hotspot goes in as an extra, and the activity type tells
                // Hotspots_Activity to open its details view.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                return true;
            }
        });
    }

    @Override
    public LiveAction_ArrayItem getItem(int position) {
        // Reads the static list, which is the list passed to the most recent constructor.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    // CLICK LISTENER
    public static void setupClickListener(ListView listView, final Context context) {

        //  LISTEN FOR ACTION
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //SELECT CELL TYPE
                EItemType viewType = items.get(position).type;
                PASession session = PASession.getSharedInstance();

                // OPEN MAP LOCATION
                if (viewType == EItemType.GPSHotSports) {
                    PALocation location = (PALocation) items.get(position).object;
                    // Same rule as a map tap: navigate only when the location has at least one
                    // hotspot.
                    if (location.hotspots.size() > 0) {
                        FlowManager.startLiveActionHotspots(context, FlowManager.ETransitionType.Left);
                    }
                }

            }
        });
    }
}
