/*
 * Draws hotspots on a map and lists them in a ListView, driven by the mode the intent carries.
 * onCreate gathers the session location and the hotspot lists into fields, then asks for the map
 * and builds the list right away. Markers are added later, in the map-ready callback. Both parts
 * read the same mode and intent extras, so the map and the list show the same spots. A
 * marker-to-hotspot map, filled when markers are added, lets the click listener find which hotspot
 * a tapped marker stands for.
 */
package us.selnotix.proangler.activity.gps_hotspots;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMMapsUtils;

/**
 * One activity serves three modes, chosen by the INTENT_ENUM_OBJECT extra. Tapping a marker in a
 * group mode starts a new instance in HotspotDetails mode.
 */
public class Hotspots_Activity extends Activity implements OnMapReadyCallback {

    /**
     * Used as the log tag in setupMap.
     */
    private static final String CLASSTAG = Hotspots_Activity.class.getSimpleName();

    /**
     * Ignores the view and goes back to the live GPS screen with a downward transition.
     */
    public void startClose(View view) {
        FlowManager.startLiveGps(this, FlowManager.ETransitionType.Down);
    }

    private ListView m_ListView;

    Context context = this;

    /**
     * Hotspots for the session's current location, marked in GroupList mode.
     */
    private ArrayList<PAHotspot> allHotspots = new ArrayList<>();
    /**
     * The three typed lists hold the same list objects as PALocationsDataManager's static fields,
     * not copies. They feed both the GroupDetails markers and the group counts.
     */
    private ArrayList<PAHotspot> artificialHotspots = new ArrayList<>();
    private ArrayList<PAHotspot> prospotsHotspots = new ArrayList<>();
    private ArrayList<PAHotspot> fishingchipsHotspots = new ArrayList<>();
    /**
     * List rows, rebuilt by buildTableSections and given to the adapter.
     */
    private ArrayList<Hotspots_ArrayItem> items = new ArrayList<>();
    ArrayList<PAHotspot> spotsMarked = new ArrayList<>();
    /**
     * Filled in addMarkers with each coloured marker and its hotspot; the click listener looks
     * markers up here.
     */
    private HashMap<Marker, PAHotspot> markerSpotsMap = new HashMap<>();

    private PALocation location;
    /**
     * Null when the intent has no mode extra. Then no mode branch runs: no list rows and no
     * markers.
     */
    public EActivityType activityType;
    public enum EActivityType implements Serializable {
        /**
         * getValue gives 0, 1 and 2 in declaration order.
         */
        GroupList(0), GroupDetails(1), HotspotDetails(2);
        private int value;
        private EActivityType(final int i) {
            this.value = i;
        }
        public int getValue() {
            return value;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_hotspots);

        PAGoogleAnalyticsManager.sendScreenName("Location_GPSHotspots");

        // location and activityType must be set before setupMap, because onMapReady reads both
        // when the map arrives.
        location = PASession.getSharedInstance().getCurrentLocation();
        this.allHotspots = PASession.getSharedInstance().locationsDataManager.getHotspotsForLocation(this.location);
        this.artificialHotspots  = PALocationsDataManager.hotspotsArtificalReefs;
        this.prospotsHotspots  = PALocationsDataManager.hotspotsProSpots;
        this.fishingchipsHotspots  = PALocationsDataManager.hotspotsFishingChips;
        this.activityType = (EActivityType) getIntent().getSerializableExtra(PAAppConstants.INTENT_ENUM_OBJECT);
        m_ListView = (ListView) findViewById(R.id.a_hotspots_table);

        // setupMap only requests the map, so the list below is built before any marker exists.
        setupMap();
        reloadListViewitems();
    }

    /**
     * This instance's map, which setUserLocationOnMap acts on.
     */
    private GoogleMap mMap;
    private void setupMap() {
        // Element 0 of a freshly created exception's stack trace is the current method, so this
        // logs "setupMap".
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.tc_header_map);
        mapFragment.getMapAsync(this);

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A repeat callback with the same map returns here, so markers are not added twice.
        if(mMap == googleMap){
            return;
        }
        mMap = googleMap;
        if (mMap == null) {
            return;
        }
        // setMyLocationEnabled throws a SecurityException without a location permission, so the
        // blue-dot layer is turned on only if one is granted. The button and compass settings
        // below are applied either way.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Both group modes centre on the session location at zoom 8. HotspotDetails centres on the
        // hotspot itself at the closer zoom 10.
        if(activityType == EActivityType.GroupList) {
            LatLng newLocation = new LatLng(this.location.inLatitude.floatValue(), this.location.inLongtitude.floatValue());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 8f));
        }
        else if(activityType == EActivityType.GroupDetails) {
            LatLng newLocation = new LatLng(this.location.inLatitude.floatValue(), this.location.inLongtitude.floatValue());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 8f));
        }
        else if(activityType == EActivityType.HotspotDetails) {
            PAHotspot hotspot = (PAHotspot)getIntent().getSerializableExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT);
            LatLng hotspotLocation = new LatLng(hotspot.latitude.floatValue(), hotspot.longitude.floatValue());
            // This plain marker is not put in markerSpotsMap, and on this details screen no marker
            // tap opens the hotspot again.
            mMap.addMarker(new MarkerOptions()
                    .position(hotspotLocation));

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotspotLocation, 10f));
        }

        // false skips the drop animation. In HotspotDetails mode this adds a coloured marker at
        // the same spot as the plain one above.
        addMarkers(false, googleMap);
    }

    /**
     * Clears the previous marker state and collects the spots for the current mode. It then adds
     * one coloured marker per spot, maps each marker to its spot, and installs the click listener
     * last, once the map is filled.
     */
    private void addMarkers(Boolean dropIt, GoogleMap googleMap) {
        spotsMarked.clear();
        markerSpotsMap.clear();
        if(activityType == EActivityType.GroupList) {
            for (PAHotspot lastSpot : this.allHotspots) {
                spotsMarked.add(lastSpot);
            }
        }
        if(activityType == EActivityType.GroupDetails) {
            PAHotspot.EType hotspotGroupType = (PAHotspot.EType)getIntent().getSerializableExtra(PAAppConstants.INTENT_HOTSPOT_TYPE_OBJECT);

            // A group type that is missing or matches none of these three leaves spotsMarked
            // empty, so no markers are added.
            if(hotspotGroupType == PAHotspot.EType.Artificial)  {
                for (PAHotspot lastSpot : this.artificialHotspots) spotsMarked.add(lastSpot);
            }
            else if(hotspotGroupType == PAHotspot.EType.ProSpot) {
                for (PAHotspot lastSpot : this.prospotsHotspots) spotsMarked.add(lastSpot);
            }
            else if(hotspotGroupType == PAHotspot.EType.FishingChips)  {
                for (PAHotspot lastSpot : this.fishingchipsHotspots) spotsMarked.add(lastSpot);
            }
        }
        else if(activityType == EActivityType.HotspotDetails) {
            PAHotspot hotspot = (PAHotspot)getIntent().getSerializableExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT);
            spotsMarked.add(hotspot);
        }

        for(PAHotspot lastSpot : spotsMarked) {
            // Each hotspot picks its own hue through gmMarkerColor.
            Marker lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(lastSpot.gmMarkerColor()))
                    .position(new LatLng(lastSpot.latitude.floatValue(), lastSpot.longitude.floatValue())));

            if(dropIt) {AMMapsUtils.dropPinEffect(lastMarker);}
            markerSpotsMap.put(lastMarker, lastSpot);
        }

        setupOnMarkerClick(googleMap);
    }

    private void setupOnMarkerClick(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(
            new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returns null for the plain details marker, which was never put in the map.
                    // Taps on it are consumed without navigating.
                    PAHotspot hotspot = markerSpotsMap.get(marker);
                    // In HotspotDetails mode taps never open another screen, so details screens do
                    // not stack on top of each other.
                    if(hotspot != null && activityType != EActivityType.HotspotDetails) {
                        // context is this activity, which is why the cast below is valid.
                        Intent intent= new Intent(context, Hotspots_Activity.class);
                        intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, EActivityType.HotspotDetails);
                        intent.putExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT, hotspot);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // Returning true marks the event as handled, so the map skips its default tap
                    // behaviour of centring on the marker and opening its info window.
                    return true;
                }
            }
        );
    }

    /**
     * mMap stays null until onMapReady runs, so calling this earlier throws a
     * NullPointerException.
     */
    public void setUserLocationOnMap(Boolean enable) {
        mMap.setMyLocationEnabled(enable);
        mMap.getUiSettings().setMyLocationButtonEnabled(enable);
        mMap.getUiSettings().setCompassEnabled(enable);
    }

    /**
     * A new adapter is built over the shared items list on each reload.
     */
    private void reloadListViewitems() {
        buildTableSections();
        Hotspots_ListAdapter adapter = new Hotspots_ListAdapter(context, items);
        m_ListView.setAdapter(adapter);
    }

    /**
     * For example, in GroupList mode with 3 artificial spots, 0 pro spots and 2 fishing-chip
     * spots, this yields 3 rows: the location bar, Artificial(3) and FishingChips(2). Empty groups
     * get no row.
     */
    public void buildTableSections() {
        items.clear();
        if(this.activityType == EActivityType.GroupList) {
            // Counts come from the static typed lists, not from allHotspots.
            int artificialCount = artificialHotspots.size();
            int proSpotCount = prospotsHotspots.size();
            int fishingChipsCount = fishingchipsHotspots.size();

            items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotUserLocationBar, null));
            if (artificialCount > 0) this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotGroup, new PAHotspotGroup(PAHotspot.EType.Artificial, artificialCount)));
            if (proSpotCount > 0) this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotGroup, new PAHotspotGroup(PAHotspot.EType.ProSpot, proSpotCount)));
            if (fishingChipsCount > 0) this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotGroup, new PAHotspotGroup(PAHotspot.EType.FishingChips, fishingChipsCount)));
        }
        else if(this.activityType == EActivityType.GroupDetails) {
            PAHotspot.EType hotspotGroupType = (PAHotspot.EType)getIntent().getSerializableExtra(PAAppConstants.INTENT_HOTSPOT_TYPE_OBJECT);

            // In GroupDetails mode the header row carries the group's EType, followed by one
            // overview row per spot in that group.
            this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotUserLocationBar, null));
            this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotListHeader, hotspotGroupType));

            if(hotspotGroupType == PAHotspot.EType.Artificial)  {
                for (PAHotspot lastSpot : this.artificialHotspots)  this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotOverview, lastSpot));
            }
            else if(hotspotGroupType == PAHotspot.EType.ProSpot)  {
                for (PAHotspot lastSpot : this.prospotsHotspots) this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotOverview, lastSpot));
            }
            else if(hotspotGroupType == PAHotspot.EType.FishingChips)  {
                for (PAHotspot lastSpot : this.fishingchipsHotspots) this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotOverview, lastSpot));
            }
        }
        else if(this.activityType == EActivityType.HotspotDetails) {
            PAHotspot hotspot = (PAHotspot)getIntent().getSerializableExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT);
            // Only in this mode does the location-bar row carry a hotspot; in the group modes its
            // object is null.
            this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotUserLocationBar, hotspot));
            this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotDetailsHeader, hotspot));
            this.items.add(new Hotspots_ArrayItem(Hotspots_ArrayItem.EItemType.HotspotDetails, hotspot));
        }
    }
}
