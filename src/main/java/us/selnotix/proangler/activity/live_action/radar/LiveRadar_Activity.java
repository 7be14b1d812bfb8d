/*
 * Shows a live-action summary for the session's current location: a static weather map preview and
 * a sea surface temperature (SST) chart preview, each of which opens a full screen when tapped.
 * The map needs two asynchronous events: the Google map becoming ready and the AMP layers
 * finishing loading. Each event sets its own flag, and whichever callback finds the other flag
 * already set calls initMap. onResume reloads the location from the session and sends the user
 * home if there is none. Observation results keep exactly one temperature marker on the map by
 * removing the previous one before adding the new one.
 */
package us.selnotix.proangler.activity.live_action.radar;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_ListAdapter;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * The marker-window callbacks below have empty bodies, so presses on earthquake, fire, storm or
 * record windows do nothing here.
 */
public class LiveRadar_Activity extends Activity implements OnAerisMapLongClickListener, AerisCallback, ObservationsTaskCallback, OnAerisMarkerInfoWindowClickListener, OnMapReadyCallback {
    private static final String CLASSTAG = LiveRadar_Activity.class.getSimpleName();
    /**
     * This is held as a field so that anonymous listeners and the callback class can reach the
     * activity, since inside them `this` refers to the inner object.
     */
    Context context = this;
    SharedPreferences settings;

    private View viewTopBar;
    private View viewAerisMap;
    private View viewSST;

    Bundle savedInstanceState;

    private AerisMapView m_aerisMapView;
    private GoogleMap m_googleMap;
    private AerisAmp m_aerisAmp;
    /**
     * This stays null until initMap runs, so onResume skips reapplying map layers until the first
     * full map setup is done.
     */
    private AerisMapOptions m_mapOptions = null;
    private boolean m_isMapReady = false;
    private boolean m_isAmpReady = false;
    /**
     * This holds the single temperature marker, or null before the first observation. It is
     * removed before each replacement.
     */
    private Marker m_marker;
    private TemperatureWindowAdapter m_infoAdapter;

    /**
     * This is filled from the session in onResume. initMap checks it for null, and the click
     * handlers pass it on to the full radar map.
     */
    private PALocation location;

    public void startLiveAction(View v) { }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_radar);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settings = getSharedPreferences("AppPreferences", MODE_PRIVATE);

        // The third bottom-nav entry is this section, so its text is turned white and its
        // container black to mark it as current.
        Button btnBottomThird = findViewById(R.id.toolbar_bottom_nav_t3);
        btnBottomThird.setTextColor(Color.WHITE);

        findViewById(R.id.toolbar_bottom_nav_liveaction_layout).setBackgroundColor(Color.BLACK);

        ImageView ivLock = findViewById(R.id.toolbar_bottom_nav_lock);
        ivLock.setVisibility(View.GONE);
        View lockSpace = findViewById(R.id.toolbar_bottom_nav_lock_space);
        lockSpace.setVisibility(View.GONE);

        // Set before setupAerisMapView, which hands it to the map view.
        this.savedInstanceState = savedInstanceState;

        viewTopBar = findViewById(R.id.liveradar_top_bar);
        setupTopBar();

        viewAerisMap = findViewById(R.id.liveradar_aeris_mapview);
        setupAerisMapView();

        viewSST = findViewById(R.id.liveradar_sst_chart);
        setupSSTChartView();

        PAGoogleAnalyticsManager.sendScreenName("LiveAction_Radar");
    }

    private void setupTopBar() {
        View topBar = findViewById(R.id.liveradar_top_bar);

        Button btn1 = topBar.findViewById(R.id.toolbar_top_liveaction_btn1);
        Button btn2 = topBar.findViewById(R.id.toolbar_top_liveaction_btn2);
        Button btn3 = topBar.findViewById(R.id.toolbar_top_liveaction_btn3);

        // Live reports open on top of this screen, while the GPS button finishes this activity
        // after starting its target.
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlowManager.startLiveReports(context, null, true);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlowManager.startLiveGps(context, null);
                ((Activity)context).finish();
            }
        });

        // btn3 stands for this screen, so it only gets the selected colour and no click handler.
        btn3.setTextColor(Color.WHITE);
    }

    private void setupAerisMapView() {
        TextView tv = viewAerisMap.findViewById(R.id.tc_live_webview_title);
        AerisMapContainerView containerView = viewAerisMap.findViewById(R.id.tc_live_aeris_mapview);

        tv.setText("SATELLITE");

        m_aerisMapView = containerView.getAerisMapView();
        // The map view needs the activity lifecycle forwarded to it, so this onCreate call is
        // matched by onResume, onPause, onDestroy and onLowMemory forwarding below.
        m_aerisMapView.onCreate(savedInstanceState);

        // The AMP tile client is built with the API credentials read from string resources.
        m_aerisAmp = new AerisAmp(context.getString(R.string.aerisapi_client_id), context.getString(R.string.aerisapi_client_secret));

        try {
            // The layers come in the background. Any failure is swallowed, and then m_isAmpReady
            // stays false and initMap never runs.
            new AerisAmpGetLayersTask(new GetLayersTaskCallback(), m_aerisAmp).execute();
        } catch (Exception e) {
            e.getMessage();
        }

        // The preview shows no user location, so the map needs no location permission.
        m_aerisMapView.getMapAsync(this);

        viewAerisMap.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FlowManager.startLiveRadarMap(context, FlowManager.ETransitionType.Left, location);
            }
        });
    }

    /**
     * Only the first SST chart of the current region is loaded into the WebView. If the chart list
     * is null or empty, a no-data label is shown in place of the WebView.
     */
    private void setupSSTChartView() {
        final TextView tvNoData = viewSST.findViewById(R.id.tc_live_text_nodata);
        tvNoData.setVisibility(View.GONE);

        TextView tv = viewSST.findViewById(R.id.tc_live_webview_title);
        WebView webView = viewSST.findViewById(R.id.tc_live_webview_view);

        webView.setVerticalScrollBarEnabled(false);
        // Overview mode together with a wide viewport scales the chart page to fit the preview's
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        final ProgressBar progressBar = viewSST.findViewById(R.id.tc_live_webview_progressbar);

        // The progress bar is shown from page start until onPageFinished, so it covers the whole
        // chart load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        tv.setText("SST CHARTS");

        PASession session = PASession.getSharedInstance();
        if (session.getCurrentRegion().sstChartList != null && session.getCurrentRegion().sstChartList.size() > 0) {
            webView.loadUrl(session.getCurrentRegion().sstChartList.get(0).imageURL.toString());
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // The list is checked again at tap time, so tapping a region with no charts opens nothing.
        viewSST.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PASession session = PASession.getSharedInstance();
                if (session.getCurrentRegion().sstChartList != null && session.getCurrentRegion().sstChartList.size() > 0) {
                    FlowManager.startLiveActionSSTCharts(context, FlowManager.ETransitionType.Left);
                }
            }
        });
    }

    /**
     * Each navigation handler below starts its target screen and then finishes this activity.
     */
    public void startLocationDetails(View v) {
        FlowManager.startLocationDetails(this, null, true);
        finish();
    }

    public void startFishList(View v) {
        FlowManager.startFishList(this, null);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (m_aerisMapView != null) {
            // On every resume after initMap, the saved map preferences are read again, and the map
            // type and layers are reapplied from them.
            if (m_mapOptions != null) {
                m_mapOptions.getMapPreferences(context);

                m_aerisMapView.getMap().setMapType(m_mapOptions.getMapType());
                m_aerisMapView.addLayer(m_mapOptions.getAerisAMP());
                m_aerisMapView.addLayer(m_mapOptions.getPointData());
                m_aerisMapView.addLayer(m_mapOptions.getPolygonData());
            }

            m_aerisMapView.onResume();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_ORDER);
        intentFilter.addAction(PAAppConstants.DID_GET_REPORTS_FOR_LOCATION);

        PASession session = PASession.getSharedInstance();
        // With no current location, the screen sends the user home and returns early, so nothing
        // below reads a null location.
        if (session.getCurrentLocation() == null) {
            FlowManager.startHome(context, null);
            finish();
            return;
        }

        location = session.getCurrentLocation();

        View innerTopBar = findViewById(R.id.liveradar_top_bar).findViewById(R.id.tooltop_basic_title);
        TextView tvLname = (TextView) innerTopBar;
        tvLname.setText(location.name.toUpperCase());

        // Requests live reports for this location from the cloud service.
        PACloudService_LiveAction.getLiveReports(location, 0, 4);

        location.hotspots = session.locationsDataManager.getHotspotsForLocation(location);
        // Every location listener left in the shared static list is unregistered, and the list is
        // then replaced with an empty one, so no leftover listener keeps receiving GPS updates.
        if (Hotspots_ListAdapter.listenerList != null) {
            for (LocationListener l : Hotspots_ListAdapter.listenerList) {
                if (l != null) {
                    Hotspots_ListAdapter.locationManager.removeUpdates(l);
                }
            }
        }
        Hotspots_ListAdapter.listenerList = new ArrayList<>();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The same null-guarded forwarding is used in onPause, onDestroy and onLowMemory.
        if (m_aerisMapView != null) {
            m_aerisMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (m_aerisMapView != null) {
            m_aerisMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (m_aerisMapView != null) {
            m_aerisMapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marks the map as ready for GetLayersTaskCallback, which calls initMap only once both
        // this flag and its own are set.
        m_isMapReady = true;
        m_googleMap = googleMap;
        m_aerisMapView.init(m_googleMap);

        // Focus and scroll gestures are turned off so the preview stays fixed and a tap reaches
        // the map click listener, which opens the full radar map.
        AMViewUtils.setFocusableControls(false, m_aerisMapView);
        m_aerisMapView.setFocusable(false);
        m_googleMap.getUiSettings().setScrollGesturesEnabled(false);
        m_googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        m_googleMap.getUiSettings().setCompassEnabled(true);

        m_googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                FlowManager.startLiveRadarMap(context, FlowManager.ETransitionType.Left, location);
            }
        });

        // If the AMP layers have already loaded, the map is finished here; otherwise
        // GetLayersTaskCallback will do it when the layers arrive.
        if (m_isAmpReady) {
            initMap();
        }
    }

    /**
     * This runs only after both the map and the AMP layers are ready. It builds the map options,
     * applies either the saved layers or the defaults, centres the map on the location and
     * attaches the temperature info-window adapter.
     */
    private void initMap() {
        m_aerisMapView.hideAnimationButton();
        m_aerisMapView.setUseMapOptions(true);

        m_mapOptions = new AerisMapOptions();

        // AMP
        m_aerisAmp.getPermissibleLayers(false);
        m_mapOptions.setAerisAMP(m_aerisAmp);

        // Fall back to default layers when no saved map or AMP preferences exist yet
        boolean bLoadAmpLayers = !(m_mapOptions.getMapPreferences(context) && hasAmpPreferences());
        if (bLoadAmpLayers) {
            m_mapOptions.setDefaultAmpLayers();
            m_mapOptions.setPointData(AerisPointData.NONE);
            m_mapOptions.setPolygonData(AerisPolygonData.NONE);
            m_mapOptions.saveMapPreferences(context);
            setAmpPreferences();
        }

        m_aerisMapView.getMap().setMapType(m_mapOptions.getMapType());
        AerisAmp aerisAMP = m_mapOptions.getAerisAMP();
        m_aerisMapView.addLayer(aerisAMP);

        MarkerOptions options = new MarkerOptions();

        if (location != null) {
            // Centres the map on the location at zoom level 9 and places a plain marker there. The
            // marker is added only when m_googleMap is present.
            m_aerisMapView.moveToLocation(new LatLng(location.inLatitude.floatValue(), location.inLongtitude.floatValue()), 9);
            options.position(new LatLng(location.inLatitude.floatValue(), location.inLongtitude.floatValue()));
            if (m_googleMap != null) {
                m_googleMap.addMarker(options);
            }
        }

        // Set the data contained in each map marker's info window
        m_infoAdapter = new TemperatureWindowAdapter(context);
        m_aerisMapView.addWindowInfoAdapter(m_infoAdapter);
    }

    /**
     * Asks for the closest observation to the long-pressed point, limited to the icon, the Celsius
     * and Fahrenheit temperatures, and the relative-to fields. The result comes back through
     * onObservationsLoaded on this activity.
     */
    public void onMapLongClick(double lat, double lon) {
        //Build the parameters for an ObservationTask that returns the icon, temperature and location fields
        ParameterBuilder builder = new ParameterBuilder().withFields(ObservationFields.ICON, ObservationFields.TEMP_C, ObservationFields.TEMP_F, Fields.RELATIVE_TO);

        //Create the ObservationsTask
        ObservationsTask task = new ObservationsTask(context, this);

        //Request an Observation
        task.requestClosest(new PlaceParameter(lat, lon), builder.build());
    }

    @Override
    public void onObservationsLoaded(List<ObservationResponse> responses) {
        // Only the first response is used. Its RelativeTo lat and lon set where the marker goes.
        ObservationResponse resp = responses.get(0);
        Observation ob = resp.getObservation();
        RelativeTo loc = resp.getRelativeTo();

        if (m_marker != null) {
            m_marker.remove();
        }

        // The info window gets the icon name and the Fahrenheit temperature, converted to a string
        // with String.valueOf.
        TemperatureInfoData data = new TemperatureInfoData(ob.icon, String.valueOf(ob.tempF));
        // The marker uses a blank indicator image, so the info window filled in by
        // TemperatureWindowAdapter carries the content.
        m_marker = m_infoAdapter.addGoogleMarker(m_aerisMapView.getMap(), loc.lat, loc.lon, BitmapDescriptorFactory.fromResource(R.drawable.map_indicator_blank), data);
        m_marker.showInfoWindow();
    }

    @Override
    public void onObservationsFailed(AerisError error) {

    }

    @Override
    public void earthquakeWindowPressed(EarthquakesResponse response, AerisMarker marker) { }

    @Override
    public void wildfireWindowPressed(FiresResponse response, AerisMarker marker) { }

    @Override
    public void stormCellsWindowPressed(StormCellResponse response, AerisMarker marker) { }

    @Override
    public void recordsWindowPressed(RecordsResponse response, AerisMarker marker) { }

    @Override
    public void stormReportsWindowPressed(StormReportsResponse response, AerisMarker marker) { }

    @Override
    public void onResult(EndpointType endpointType, AerisResponse aerisResponse) {
        // Only successful observation responses are handled. They replace the temperature marker
        // the same way onObservationsLoaded does, and every other endpoint or a failed response is
        // ignored.
        if (endpointType == EndpointType.OBSERVATIONS && aerisResponse.isSuccessfulWithResponses()) {
            ObservationResponse observationResponse = new ObservationResponse(aerisResponse.getFirstResponse());
            Observation ob = observationResponse.getObservation();
            RelativeTo loc = observationResponse.getRelativeTo();

            if (m_marker != null) {
                m_marker.remove();
            }

            TemperatureInfoData data = new TemperatureInfoData(ob.icon, String.valueOf(ob.tempF));
            m_marker = m_infoAdapter.addGoogleMarker(m_aerisMapView.getMap(), loc.lat, loc.lon, BitmapDescriptorFactory.fromResource(R.drawable.map_indicator_blank), data);
            m_marker.showInfoWindow();
        }
    }

    /**
     * This is the AMP half of the two-flag handshake: it records that the layers have loaded, and
     * it calls initMap if the map is already ready.
     */
    public class GetLayersTaskCallback implements AerisAmpOnGetLayersTaskCompleted {
        public GetLayersTaskCallback() {}

        public void onAerisAmpGetLayersTaskCompleted(ArrayList<AerisAmpLayer> layers, AerisPermissions permissions) {
            m_isAmpReady = true;
            if (m_isMapReady) {
                initMap();
            }
        }
    }

    /**
     * Reads the "set" flag from the "amp_preferences" file, which is false until setAmpPreferences
     * has run.
     */
    private boolean hasAmpPreferences() {
        return context.getSharedPreferences("amp_preferences", Context.MODE_PRIVATE).getBoolean("set", false);
    }

    /**
     * apply() writes the flag in the background without blocking the UI thread.
     */
    private void setAmpPreferences() {
        SharedPreferences.Editor editor = context.getSharedPreferences("amp_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("set", true);
        editor.apply();
    }
}
