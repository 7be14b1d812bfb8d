/*
 * Shows a live weather map and a temperature readout for a long-pressed point. onCreate starts two
 * independent loads: the Aeris AMP layer list in a background task, and the Google map through
 * getMapAsync. Each callback sets its own ready flag, and whichever finishes second calls initMap.
 * initMap applies saved or default layer options, centres on the location handed over through
 * FlowManager, and registers the long-click and info-window handlers. A long press requests the
 * closest observation, and its result replaces the single temperature marker. Lifecycle events are
 * forwarded to the embedded map view.
 */
package us.selnotix.proangler.activity.live_action.radar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.aerisweather.aeris.communication.AerisCallback;
import com.aerisweather.aeris.communication.EndpointType;
import com.aerisweather.aeris.communication.fields.Fields;
import com.aerisweather.aeris.communication.fields.ObservationFields;
import com.aerisweather.aeris.communication.loaders.ObservationsTask;
import com.aerisweather.aeris.communication.loaders.ObservationsTaskCallback;
import com.aerisweather.aeris.communication.parameter.ParameterBuilder;
import com.aerisweather.aeris.communication.parameter.PlaceParameter;
import com.aerisweather.aeris.maps.AerisMapContainerView;
import com.aerisweather.aeris.maps.AerisMapOptions;
import com.aerisweather.aeris.maps.AerisMapView;
import com.aerisweather.aeris.maps.interfaces.OnAerisMapLongClickListener;
import com.aerisweather.aeris.maps.interfaces.OnAerisMarkerInfoWindowClickListener;
import com.aerisweather.aeris.maps.markers.AerisMarker;
import com.aerisweather.aeris.model.AerisError;
import com.aerisweather.aeris.model.AerisPermissions;
import com.aerisweather.aeris.model.AerisResponse;
import com.aerisweather.aeris.model.Observation;
import com.aerisweather.aeris.model.RelativeTo;
import com.aerisweather.aeris.response.EarthquakesResponse;
import com.aerisweather.aeris.response.FiresResponse;
import com.aerisweather.aeris.response.ObservationResponse;
import com.aerisweather.aeris.response.RecordsResponse;
import com.aerisweather.aeris.response.StormCellResponse;
import com.aerisweather.aeris.response.StormReportsResponse;
import com.aerisweather.aeris.tiles.AerisAmp;
import com.aerisweather.aeris.tiles.AerisAmpGetLayersTask;
import com.aerisweather.aeris.tiles.AerisAmpLayer;
import com.aerisweather.aeris.tiles.AerisAmpOnGetLayersTaskCompleted;
import com.aerisweather.aeris.tiles.AerisPointData;
import com.aerisweather.aeris.tiles.AerisPolygonData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Serves as its own map-ready callback, long-click listener, observation callback and info-window
 * click listener. The map view calls back here once the matching setters run in onCreate and
 * initMap.
 */
public class LiveRadarMap_Activity extends Activity implements
        OnAerisMapLongClickListener, AerisCallback, ObservationsTaskCallback,
        OnAerisMarkerInfoWindowClickListener, OnMapReadyCallback {

    /**
     * Shared AMP layer source. It is created with API credentials in onCreate, filled by the
     * layers task, and added to the map view in initMap, onResume and setMapLayers.
     */
    private AerisAmp m_aerisAmp;
    private AerisMapView m_aerisMapView;
    /**
     * Stays null until initMap runs. onResume and startOptions test it for null to tell whether
     * the map has been set up yet.
     */
    private AerisMapOptions m_mapOptions = null;
    /**
     * Read once from FlowManager in onCreate and may be null, in which case initMap neither moves
     * the camera nor drops a location marker.
     */
    private PALocation m_aerisMapLocation;
    private GoogleMap m_googleMap;

    /**
     * The only long-press temperature marker. Each new observation removes it before adding a
     * replacement, so at most one shows at a time. The location marker from initMap is not kept
     * here and is never removed.
     */
    private Marker m_marker;
    /**
     * Created in initMap and used to build markers in onResult and onObservationsLoaded. Those run
     * only after a long press, and the long-press listener is set in initMap too.
     */
    private TemperatureWindowAdapter m_infoAdapter;

    /**
     * Together with m_isAmpReady, this lets initMap run only after both the map and the layer list
     * have arrived, in either order.
     */
    private boolean m_isMapReady = false;
    private boolean m_isAmpReady = false;
    /**
     * Whether a location permission allows the map's my-location layer, which onMapReady turns on.
     */
    private boolean hasLocationPermission = false;

    /**
     * Kept so the map view's onCreate gets the same saved state the activity received.
     */
    private Bundle m_savedInstanceState;

    @Override
    protected void onCreate(Bundle p_SavedInstanceState) {
        super.onCreate(p_SavedInstanceState);
        setContentView(R.layout.activity_live_radar_map);

        // Static hand-off from the screen that started this one. It is read before the map exists
        // and used later in initMap.
        m_aerisMapLocation = FlowManager.mapLocation;

        // Keeps the display awake while this window is showing, for as long as the map is watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((TextView)findViewById(R.id.tooltop_basic_title)).setText("Pro Angler Maps");

        m_savedInstanceState = p_SavedInstanceState;
        // The container's inner map view must get onCreate before getMapAsync and the other
        // lifecycle calls that follow.
        m_aerisMapView = ((AerisMapContainerView) findViewById(R.id.tc_live_aeris_mapview)).getAerisMapView();
        m_aerisMapView.onCreate(m_savedInstanceState);

        // The client id and secret come from string resources, and the layers task uses this
        // instance to load the layer list.
        m_aerisAmp = new AerisAmp(getString(R.string.aerisapi_client_id), getString(R.string.aerisapi_client_secret));
        AerisAmpGetLayersTask aerisAmpGetLayersTask = new AerisAmpGetLayersTask(new GetLayersTaskCallback(), m_aerisAmp);

        // The layers come in the background; on failure onCreate carries on, and initMap runs
        // only if the layers callback still fires.
        try {
            aerisAmpGetLayersTask.execute();
        }
        catch (Exception exception) {
            exception.getMessage();
        }

        // Either fine or coarse location is enough for the my-location layer. The map and its
        // weather layers need neither.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        }

        // Leads to onMapReady. Without it neither the ready flag nor initMap would ever be
        // reached.
        m_aerisMapView.getMapAsync(this);
    }

    /**
     * Sets the map-ready flag and configures map controls. It then calls initMap only if the layer
     * list is already in; otherwise GetLayersTaskCallback makes that call later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_isMapReady = true;
        m_googleMap = googleMap;
        // Binds the Aeris view to the Google map before any layer or marker is added.
        m_aerisMapView.init(m_googleMap);
        // Only with a location permission granted in onCreate.
        if (hasLocationPermission) {
            m_googleMap.setMyLocationEnabled(true);
        }
        m_googleMap.getUiSettings().setScrollGesturesEnabled(true);
        m_googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        m_googleMap.getUiSettings().setCompassEnabled(true);

        if (m_isAmpReady) {
            initMap();
        }
    }

    /**
     * Configures the map once both inputs are ready. It keeps saved preferences if
     * getMapPreferences reports any, and otherwise enables the default AMP layers with no point or
     * polygon overlays. It then applies the map type, adds the AMP layer, centres and marks the
     * stored location, and registers the handlers.
     */
    private void initMap() {
        m_aerisMapView.setUseMapOptions(true);
        m_mapOptions = new AerisMapOptions();
        m_aerisAmp.getPermissibleLayers(false);
        m_mapOptions.setAerisAMP(m_aerisAmp);

        // True means stored options were loaded into m_mapOptions, so the defaults below are
        // skipped.
        boolean doMapsHaveOptions = m_mapOptions.getMapPreferences(this);

        if(!doMapsHaveOptions)
        {
            m_mapOptions.setDefaultAmpLayers();
            m_mapOptions.setPointData(AerisPointData.NONE);
            m_mapOptions.setPolygonData(AerisPolygonData.NONE);
        }

        m_aerisMapView.getMap().setMapType(m_mapOptions.getMapType());
        m_aerisMapView.addLayer(m_aerisAmp);

        MarkerOptions markerOptions = new MarkerOptions();

        if(m_aerisMapLocation != null) {
            // The zoom level is 9, and the coordinates pass through floatValue, which narrows them
            // to float precision before building the LatLng.
            m_aerisMapView.moveToLocation(new LatLng(m_aerisMapLocation.inLatitude.floatValue(), m_aerisMapLocation.inLongtitude.floatValue()), 9);

            markerOptions.position(new LatLng(m_aerisMapLocation.inLatitude.floatValue(), m_aerisMapLocation.inLongtitude.floatValue()));
            if(m_googleMap != null)
            {
                m_googleMap.addMarker(markerOptions);
            }
        }
        // Long presses become possible only from here on, which ensures m_infoAdapter exists
        // before any observation result uses it.
        m_aerisMapView.setOnAerisMapLongClickListener(this);
        m_infoAdapter = new TemperatureWindowAdapter(this);
        m_aerisMapView.addWindowInfoAdapter(m_infoAdapter);
        m_aerisMapView.setOnAerisWindowClickListener(this);
    }

    /**
     * On the first resume m_mapOptions is still null, so only the map view is resumed. On later
     * resumes, such as a return from the options screen, the map type from m_mapOptions is applied
     * again, and the AMP layer is re-added whenever the map is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (m_aerisMapView != null) {
            if(m_mapOptions != null)
            {
                m_aerisMapView.getMap().setMapType(m_mapOptions.getMapType());
            }
            m_aerisMapView.onResume();

            if(m_isMapReady)
            {
                m_aerisMapView.addLayer(m_aerisAmp);
            }
        }
    }

    /**
     * The map view needs the activity's pause, destroy and low-memory events forwarded to it, as
     * each of these overrides does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        m_aerisMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_aerisMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        m_aerisMapView.onLowMemory();
    }

    /**
     * Asks for the observation closest to the pressed point, limited to the icon, both
     * temperatures and the relative-to block. The relative-to block supplies the position where
     * the marker is later drawn.
     */
    @Override
    public void onMapLongClick(double lat, double lon) {
        ParameterBuilder builder = new ParameterBuilder()
                .withFields(
                        ObservationFields.ICON,
                        ObservationFields.TEMP_C,
                        ObservationFields.TEMP_F,
                        Fields.RELATIVE_TO);

        ObservationsTask task = new ObservationsTask(this, this);
        task.requestClosest(new PlaceParameter(lat, lon), builder.build());
    }

    /**
     * Acts only on a successful observations response that has data, and ignores any other
     * endpoint or failure. It builds a temperature marker at the observation's relative-to
     * position, which can differ from the pressed point, replacing the previous marker.
     */
    @Override
    public void onResult(EndpointType type, AerisResponse aerisResponse) {
        if (type == EndpointType.OBSERVATIONS && aerisResponse.isSuccessfulWithResponses()) {
            ObservationResponse response = new ObservationResponse(aerisResponse.getFirstResponse());
            Observation obs = response.getObservation();
            RelativeTo relativeTo = response.getRelativeTo();

            if(m_marker != null)
            {
                m_marker.remove();

            }

            // Only the Fahrenheit value goes into the info window, turned to text with
            // String.valueOf.
            TemperatureInfoData temperatureInfoData = new TemperatureInfoData(obs.icon, String.valueOf(obs.tempF));
            m_marker = m_infoAdapter.addGoogleMarker(m_aerisMapView.getMap(),relativeTo.lat, relativeTo.lon, BitmapDescriptorFactory.fromResource(R.drawable.map_indicator_blank), temperatureInfoData);
            m_marker.showInfoWindow();
        }
    }


    /**
     * Same marker replacement as onResult, using the first response in the loaded list.
     */
    @Override
    public void onObservationsLoaded(List<ObservationResponse> responses) {
        ObservationResponse observationResponse = responses.get(0);
        Observation obs = observationResponse.getObservation();
        RelativeTo relativeTo = observationResponse.getRelativeTo();

        if(m_marker != null)
        {
            m_marker.remove();

        }

        TemperatureInfoData temperatureInfoData = new TemperatureInfoData(obs.icon, String.valueOf(obs.tempF));
        m_marker = m_infoAdapter.addGoogleMarker(m_aerisMapView.getMap(),relativeTo.lat,relativeTo.lon,BitmapDescriptorFactory.fromResource(R.drawable.map_indicator_blank),temperatureInfoData);
        m_marker.showInfoWindow();
    }

    /**
     * A failed observation lookup changes nothing, so any earlier marker stays on the map.
     */
    @Override
    public void onObservationsFailed(AerisError error) {

    }

    /**
     * Clicks on earthquake, record, storm-cell, storm-report or wildfire info windows are received
     * but have no effect.
     */
    @Override
    public void earthquakeWindowPressed(EarthquakesResponse response,
                                        AerisMarker marker) {

    }

    @Override
    public void recordsWindowPressed(RecordsResponse response, AerisMarker marker) {

    }

    @Override
    public void stormCellsWindowPressed(StormCellResponse response,
                                        AerisMarker marker) {

    }

    @Override
    public void stormReportsWindowPressed(StormReportsResponse response,
                                          AerisMarker marker) {

    }

    @Override
    public void wildfireWindowPressed(FiresResponse response, AerisMarker marker) {

    }

    /**
     * Inner class so it can set the outer activity's AMP-ready flag. It then calls initMap only if
     * onMapReady has already run.
     */
    public class GetLayersTaskCallback implements AerisAmpOnGetLayersTaskCompleted {
        @Override
        public void onAerisAmpGetLayersTaskCompleted(ArrayList<AerisAmpLayer> result, AerisPermissions aerisPermissions) {
            m_isAmpReady = true;
            if(m_isMapReady)
            {
                initMap();
            }
        }
    }

    //Map Options Click
    public void startOptions(View v) {
        // Before initMap there are no map options to edit, so the tap does nothing.
        if (m_mapOptions != null)
            FlowManager.startLiveRadarMapOptions(this, FlowManager.ETransitionType.Left, m_mapOptions);
    }

    /**
     * Takes a View so it can act as a click handler, and closes this screen.
     */
    public void startClose(View v) {
        finish();
    }

    /**
     * Swaps the active AMP layers for a fixed list, each at 80, then adds the AMP layer to the map
     * and saves the options. It reads m_mapOptions, so it expects initMap to have run first.
     */
    private void setMapLayers()
    {
        ArrayList<AerisAmpLayer> aerisAmpLayers = new ArrayList<AerisAmpLayer>();
        // The active layers are copied into a new list before removal, so removeLayer does not
        // change the collection while the loop is walking it.
        aerisAmpLayers.addAll(m_aerisAmp.getActiveMapLayers());

        for (AerisAmpLayer layer: aerisAmpLayers)
        {
            m_aerisAmp.removeLayer(layer);
        }

        AerisAmpLayer aerisAmpLayer1 = new AerisAmpLayer("radar", "Radar", 80);
        m_aerisAmp.setLayer(aerisAmpLayer1);

        AerisAmpLayer aerisAmpLayer2= new AerisAmpLayer("satellite", "Infrared Satellite", 80);
        m_aerisAmp.setLayer(aerisAmpLayer2);

        AerisAmpLayer aerisAmpLayer3 = new AerisAmpLayer("fqpf-accum", "fqpf-accum", 80);
        m_aerisAmp.setLayer(aerisAmpLayer3);

        AerisAmpLayer aerisAmpLayer4 = new AerisAmpLayer("fpressure-msl-isobars", "fpressure-msl-isobars", 80);
        m_aerisAmp.setLayer(aerisAmpLayer4);

        AerisAmpLayer aerisAmpLayer5 = new AerisAmpLayer("fvisibility", "fvisibility", 80);
        m_aerisAmp.setLayer(aerisAmpLayer5);

        AerisAmpLayer aerisAmpLayer6 = new AerisAmpLayer("alerts", "alerts", 80);
        m_aerisAmp.setLayer(aerisAmpLayer6);

        AerisAmpLayer aerisAmpLayer7 = new AerisAmpLayer("warnings", "warnings", 80);
        m_aerisAmp.setLayer(aerisAmpLayer7);

        AerisAmpLayer aerisAmpLayer8 = new AerisAmpLayer("stormcells", "stormcells", 80);
        m_aerisAmp.setLayer(aerisAmpLayer8);

        AerisAmpLayer aerisAmpLayer9 = new AerisAmpLayer("tropical-cyclones", "tropical-cyclones", 80);
        m_aerisAmp.setLayer(aerisAmpLayer9);

        AerisAmpLayer aerisAmpLayer10 = new AerisAmpLayer("lightning-strikes-15m-icons", "lightning-strikes-15m-icons", 80);
        m_aerisAmp.setLayer(aerisAmpLayer10);

        AerisAmpLayer aerisAmpLayer11 = new AerisAmpLayer("temperatures", "temperatures", 80);
        m_aerisAmp.setLayer(aerisAmpLayer11);

        AerisAmpLayer aerisAmpLayer12 = new AerisAmpLayer("wind-speeds", "wind-speeds", 80);
        m_aerisAmp.setLayer(aerisAmpLayer12);

        AerisAmpLayer aerisAmpLayer13 = new AerisAmpLayer("wind-dir", "wind-dir", 80);
        m_aerisAmp.setLayer(aerisAmpLayer13);

        AerisAmpLayer aerisAmpLayer14 = new AerisAmpLayer("wind-gusts", "wind-gusts", 80);
        m_aerisAmp.setLayer(aerisAmpLayer14);

        AerisAmpLayer aerisAmpLayer15 = new AerisAmpLayer("humidity", "humidity", 80);
        m_aerisAmp.setLayer(aerisAmpLayer15);

        AerisAmpLayer aerisAmpLayer16 = new AerisAmpLayer("rivers", "rivers", 80);
        m_aerisAmp.setLayer(aerisAmpLayer16);

        AerisAmpLayer aerisAmpLayer17 = new AerisAmpLayer("sst-modis", "sst-modis", 80);
        m_aerisAmp.setLayer(aerisAmpLayer17);

        AerisAmpLayer aerisAmpLayer18 = new AerisAmpLayer("chlo-modis", "chlo-modis", 80);
        m_aerisAmp.setLayer(aerisAmpLayer18);

        AerisAmpLayer aerisAmpLayer19 = new AerisAmpLayer("humidity", "humidity", 80);
        m_aerisAmp.setLayer(aerisAmpLayer19);

        m_aerisMapView.addLayer(m_aerisAmp);

        m_mapOptions.saveMapPreferences(this);
    }
}
