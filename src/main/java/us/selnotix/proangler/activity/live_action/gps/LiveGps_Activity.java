/*
 * Shows a live-action screen for the session's current location as a list with two rows: a top
 * navigation row and a GPS hotspots map row. onCreate wires the list view to the shared items list
 * and keeps the saved-state bundle for the map. onResume registers the refresh receiver and sends
 * the user home when there is no current location; otherwise it requests live reports, loads
 * hotspots, drops the hotspot screen's location listeners and rebuilds the rows and adapter. A
 * REFRESH_TABLE_CONTENT broadcast repeats that rebuild, onPause unregisters the receiver, and
 * onDestroy releases the last adapter's map.
 */
package us.selnotix.proangler.activity.live_action.gps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_ListAdapter;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem.EItemType;
import us.selnotix.proangler.activity.live_action.LiveAction_DynamicListView;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveGps_Activity extends Activity {

    Context context = this;
    // DATA ARRAYS
    private ArrayList<LiveAction_ArrayItem> items = new ArrayList<LiveAction_ArrayItem>();
    // TABLE VIEW
    private LiveAction_DynamicListView m_ListView;

    //SAVE INSTANCE STATE for MAP VIEWS ONLY
    Bundle savedInstanceState;

    // User Location
    private PALocation location;
    private LiveGps_ListAdapter adapter;

    // Settings
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_gps);
        // Keeps the display awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settings = context.getSharedPreferences("AppPreferences", MODE_PRIVATE);

        ((Button) findViewById(R.id.toolbar_bottom_nav_t3)).setTextColor(Color.WHITE);
        ((LinearLayout) findViewById(R.id.toolbar_bottom_nav_liveaction_layout)).setBackgroundColor(Color.BLACK);
        ((ImageView) findViewById(R.id.toolbar_bottom_nav_lock)).setVisibility(View.GONE);
        findViewById(R.id.toolbar_bottom_nav_lock_space).setVisibility(View.GONE);

        m_ListView = (LiveAction_DynamicListView) findViewById(R.id.a_liveaction_table);
        // The list view holds this same list object; buildTableSections clears and refills it in
        // place, so the reference never goes stale.
        m_ListView.setCellsList(items);
        // TopNav is the first entry from getItemsOrder, so row 0 is the header cell.
        m_ListView.isFirstCellHeader = true;

        m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Kept so each adapter built later can hand it to MapView.onCreate.
        this.savedInstanceState = savedInstanceState;


        // Send screen name to analytics
        PAGoogleAnalyticsManager.sendScreenName("LiveAction_Gps");
    }

    /**
     * Order matters: rows are rebuilt first, then the old adapter's map is paused and destroyed,
     * then a new adapter with a fresh map replaces it.
     */
    private void reloadListViewitems() {
        buildTableSections();

        // ADAPTER
        // The adapter being replaced resumed its own map, which is released first.
        if (adapter != null) adapter.releaseMap();
        adapter = new LiveGps_ListAdapter(context, items, savedInstanceState);
        m_ListView.setAdapter(adapter);

        // Setup click listener
        LiveGps_ListAdapter.setupClickListener(m_ListView, context);
    }

    public void buildTableSections() {
        items.clear();

        // Every row wraps the same location; with the current order this yields TopNav at index 0
        // and GPSHotSports at index 1.
        for (EItemType dataType : getItemsOrder()) {
            items.add(new LiveAction_ArrayItem(dataType, location));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // REGISTER FOR NOTIFICATIONS
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_ORDER);
        intentFilter.addAction(PAAppConstants.DID_GET_REPORTS_FOR_LOCATION);
        // Registration happens before the location check, so the unregister in onPause still has a
        // receiver to remove even when the activity finishes early.
        registerReceiver(mAMNotificationReceiver, intentFilter);

        PASession session = PASession.getSharedInstance();
        // With no current location there is nothing to show, so the user goes home; the return
        // skips the reload, which would dereference a null location.
        if (session.getCurrentLocation() == null) {
            FlowManager.startHome(context, null);
            ((Activity) context).finish();
            return;
        }
        location = session.getCurrentLocation();

        // Load live fishing reports data
        PACloudService_LiveAction.getLiveReports(location, 0, 4);

        // Location Hotspots
        location.hotspots = session.locationsDataManager.getHotspotsForLocation(location);
        // Stop the hotspot location listeners
        if (Hotspots_ListAdapter.listenerList != null) {
            // Listeners left by the hotspots screen are removed so they stop getting location
            // updates; null entries are skipped.
            for (final LocationListener listener : Hotspots_ListAdapter.listenerList) {
                if (listener != null)
                    Hotspots_ListAdapter.locationManager.removeUpdates(listener);
            }
        }
        // A new empty list replaces the old one, so listeners removed above are not removed twice.
        Hotspots_ListAdapter.listenerList = new ArrayList<LocationListener>();

        // Runs on every resume, so each return to this screen builds a new adapter and a new map.
        reloadListViewitems();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only the last adapter's map; earlier ones were released in reloadListViewitems.
        if (adapter != null) adapter.releaseMap();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // UNREGISTER FOR NOTIFICATIONS
        unregisterReceiver(mAMNotificationReceiver);
    }

    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT)) {
                reloadListViewitems();

                // SELECT CELL (IF NOTIFICATIONOBJECT != null)
                Integer cellIndex = ((Integer) intent.getSerializableExtra("NotificationObject"));
                // The extra is optional: when absent or null the list is rebuilt without changing
                // the selection.
                if (cellIndex != null)
                    m_ListView.setSelection(cellIndex);
            }
        }
    };

    /**
     * The order here sets the row order and position numbers that the adapter and the click
     * listener rely on.
     */
    public ArrayList<EItemType> getItemsOrder() {
        ArrayList<EItemType> arrayToLoad = new ArrayList<EItemType>();

        arrayToLoad.add(EItemType.TopNav);
        arrayToLoad.add(EItemType.GPSHotSports);


        return arrayToLoad;
    }

    public void startLocationDetails(View view) {
        FlowManager.startLocationDetails(this, null, true);
        // Finishing keeps this screen from staying in the back stack under the next one.
        finish();
    }

    public void startFishList(View view) {
        FlowManager.startFishList(this, null);
        finish();
    }

    /**
     * Tapping the button for the screen already shown does nothing.
     */
    public void startLiveAction(View view) {
        // Do nothing
    }


}
