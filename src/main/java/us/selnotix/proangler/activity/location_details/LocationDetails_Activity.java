/*
 * Shows tiles of conditions (weather, tides, waves, wind, places, times to fish, solunar) for the
 * session's current location in a list whose order is saved. Each resume sends the user home if
 * there is no current location; otherwise it resets the static date, tab mode and tide station,
 * starts cloud requests for nearby stations, tides from yesterday, weather and the month's solunar
 * data, attaches places and builds the table. Broadcasts from those requests rebuild the table,
 * and REFRESH_TABLE_ORDER saves the current tile order. The order is stored in SharedPreferences
 * as a count under one key plus one int per position; getItemsOrder reads it back and falls back
 * to a default order when the count is 0. The live-action tab shows a lock unless the billing
 * client reports it authorized.
 */
package us.selnotix.proangler.activity.location_details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_Location;
import us.selnotix.proangler.service.cloud.api.PACloudService_Tide;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetails_Activity extends Activity {
    
    Bundle savedInstanceState;
    Context context = this;
    SharedPreferences settings;
    
    private ArrayList<LocationDetails_ArrayItem> items = new ArrayList<LocationDetails_ArrayItem>();
    private LocationDetails_DynamicListView m_ListView;
    private PALocation location;
    
    /**
     * These public static fields outlive the instance and can be read from other classes; onResume
     * resets currentDate, tabMode and selectedStationID each time.
     */
    public static Date currentDate;
    public static String tabMode;
    public static String selectedStationID; //Tides
    public static int selectedTideStationIndex; //Tides
    
    /**
     * Used directly as the key for the saved tile count, and with a position appended (key + "0",
     * key + "1", ...) for each saved tile type.
     */
    public static String LOCATIONDETAILS_ACTIVITY_TILE_ORDER = PAAppConstants.bundleID() + ".LOCATIONDETAILS_ACTIVITY_TILE_ORDER";
    
    // ********************** VIEW LIFECYCLE METHODS ********************** //
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_details);
        
        //USER SETTINGS
        settings = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        
        // Marks the location-details tab as current in the bottom bar.
        Button button = (Button) findViewById(R.id.toolbar_bottom_nav_t1);
        button.setTextColor(Color.WHITE);
        
        //****** STORE VARIABLES FROM CALLING THE ACTIVITY ********//
        this.savedInstanceState = savedInstanceState;
        
        //ANALYTICS - LOG SCREEN
        PAGoogleAnalyticsManager.sendScreenName("Location_Details");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Registration here must stay paired with the unregister in onPause.
        IntentFilter iff = new IntentFilter();
        iff.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        iff.addAction(PAAppConstants.REFRESH_TABLE_ORDER);
        iff.addAction(PAAppConstants.DID_GET_WEATHER_FOR_LOCATION);
        iff.addAction(PAAppConstants.DID_GET_TIDES_FOR_LOCATION);
        iff.addAction(PAAppConstants.DID_GET_NEARBY_STATIONS_FOR_LOCATION);
        iff.addAction(PAAppConstants.DID_GET_SOLUNAR_FOR_LOCATION);
        registerReceiver(mAMNotificationReceiver, iff);
        
        PASession session = PASession.getSharedInstance();
        
        //ENSURE LOCATION IS VALID
        if (session.getCurrentLocation() == null) {
            // Every later step needs the location, so with none the user is sent home and the
            // return skips the rest.
            FlowManager.startHome(context, null);
            finish();
            return;
        }
        
        //GLOBALVARIABLES
        location = session.getCurrentLocation();
        
        //SETUP - LOAD DATA
        currentDate = location.currentDate();
        tabMode = "now";
        if (location.nearbyTideStations == null)
            PACloudService_Location.getNearestStationsForLocation(location);
        
        //TIDES - FROM YESTERDAY
        Calendar cal = Calendar.getInstance();
        // Moves the calendar back one day, so the tide request starts from yesterday at the
        // current time of day.
        cal.add(Calendar.DATE, -1);
        // The tide station is reset to the location's own station on every resume.
        selectedStationID = location.stationID;
        PACloudService_Tide.getTidesForStationID(cal.getTime(), selectedStationID, 32, null, null);
        PACloudService_Location.getNearestStationsForLocation(location);
        
        //WEATHER HOURLY
        PACloudService_Location.getWeatherForLocation(location);
        
        //SOLUNAR
        cal.setTime(currentDate);
        // Calendar.MONTH is zero-based, so the +1 passes 1 to 12; for a currentDate in March, get
        // returns 2 and 3 is sent.
        PACloudService_Location.getMonthlySolunarForLocation(location, cal.get(Calendar.MONTH)+1);
        
        // Places come from the session's local data manager rather than from a cloud request.
        this.location.places = session.placesDataManager.getPlacesForLocation(location);
        
        //NAVIGATION_TABLE
        m_ListView = (LocationDetails_DynamicListView) findViewById(R.id.a_locationdetails_table);
        // The list view gets the same items instance that buildTableSections refills.
        m_ListView.setCellsList(items);
        m_ListView.isFirstCellHeader = true;
        m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Builds from data the location already holds; the broadcasts handled below rebuild the
        // table as request results come in.
        reloadListViewitems();
        
        //LOCK STATUS
        ImageView lock = (ImageView) findViewById(R.id.toolbar_bottom_nav_lock);
        LinearLayout live_button_layout = (LinearLayout) findViewById(R.id.toolbar_bottom_nav_liveaction_layout);
        
        View lock_space = findViewById(R.id.toolbar_bottom_nav_lock_space);
        // Both branches set the lock, spacer and background, because onResume runs again after the
        // authorization may have changed.
        if (!PABillingClient.getInstance().isLiveActionAuthorized()) {
            lock.setVisibility(View.VISIBLE);
            lock_space.setVisibility(View.VISIBLE);
            live_button_layout.setBackgroundResource(R.drawable.shape_bgbutton_stroke_yellow);
        }
        else {
            lock.setVisibility(View.GONE);
            lock_space.setVisibility(View.GONE);
            live_button_layout.setBackgroundResource(R.color.clear);
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume.
        unregisterReceiver(mAMNotificationReceiver);
    }
    
    @Override
    public void onBackPressed() {
        // If the launching intent names a BACK_BUTTON_DESTINATION, the activity class mapped to
        // that name in FlowManager.destinationMap is started with CLEAR_TOP, which closes the
        // activities above it if it is already on the stack. Otherwise this activity just
        // finishes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String activityName = extras.getString("BACK_BUTTON_DESTINATION");
            if (activityName != null) {
                Intent i = new Intent(context, FlowManager.destinationMap.get(activityName));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                return;
            }
        }
        finish();
    }
    
    private void reloadListViewitems() {
        this.buildTableSections();
        // A new adapter is made on every rebuild with the saved-state bundle from onCreate, and
        // the click listener is set again on the list view afterwards.
        LocationDetails_ListAdapter adapter = new LocationDetails_ListAdapter(context, this.items, savedInstanceState);
        m_ListView.setAdapter(adapter);
        LocationDetails_ListAdapter.setupClickListener(m_ListView, context);
    }
    
    // ********************** BROADCAST RECEIVER ********************** //
    
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Weather results rebuild the table and scroll back to the top.
            if (intent.getAction().equals(PAAppConstants.DID_GET_WEATHER_FOR_LOCATION)) {
                reloadListViewitems();
                m_ListView.setSelection(0);
            }
    
            // Tide results rebuild the table, scroll to the index sent under "NotificationObject"
            // if present and dismiss the progress dialog.
            if (intent.getAction().equals(PAAppConstants.DID_GET_TIDES_FOR_LOCATION)) {
                reloadListViewitems();
                Integer selectedIndex = (Integer) intent.getSerializableExtra("NotificationObject");
                if (selectedIndex != null) m_ListView.setSelection(selectedIndex);
                AMViewUtils.dismissProgressDialog();
            }
            
            if (intent.getAction().equals(PAAppConstants.DID_GET_NEARBY_STATIONS_FOR_LOCATION))
                reloadListViewitems();
    
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT)) {
                reloadListViewitems();
                Integer selectedIndex = (Integer) intent.getSerializableExtra("NotificationObject");
                if (selectedIndex != null) m_ListView.setSelection(selectedIndex);
            }
            
            // Saves the order the items list holds now; the table is not rebuilt.
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_ORDER)) {
                saveItemsOrder();
            }
            
            if (intent.getAction().equals(PAAppConstants.DID_GET_NEARBY_STATIONS_FOR_LOCATION))
                reloadListViewitems();
        }
    };
    
    // ********************** TABLE VIEW FUNCTIONS ********************** //
    
    public void buildTableSections() {
        // Clearing first stops repeated rebuilds from piling up duplicate tiles.
        items.clear();
        
        // Adds one tile per saved or default type, each bound to the same location.
        for (LocationDetails_ArrayItem.EItemType type : getItemsOrder()) {
            items.add(new LocationDetails_ArrayItem(type, location));
        }
        
        //Populate the settings if it doesn't exist
        if (settings.getInt(LOCATIONDETAILS_ACTIVITY_TILE_ORDER, 0) == 0) saveItemsOrder();
    }
    
    public void startLiveAction(View view) {
        // Unlike the other navigation methods this one does not finish, so this activity stays on
        // the back stack under live reports.
        FlowManager.startLiveReports(this, null, true);
    }
    
    public void startLocationDetails(View view) {
        //do nothing, already on this page
    }
    
    public void startFishList(View view) {
        FlowManager.startFishList(this, null);
        finish();
    }
    
    // ********************** SETTINGS ********************** //
    
    public void saveItemsOrder() {
        SharedPreferences.Editor editor = settings.edit();
    
        // The count is written first. Entries left from an earlier, longer save remain in
        // preferences, but getItemsOrder reads only up to the count.
        editor.putInt(LOCATIONDETAILS_ACTIVITY_TILE_ORDER, items.size());
        for (int i = 0; i < items.size(); i++) {
            LocationDetails_ArrayItem item = items.get(i);
            editor.remove(LOCATIONDETAILS_ACTIVITY_TILE_ORDER + i);
            editor.putInt(LOCATIONDETAILS_ACTIVITY_TILE_ORDER + i, item.type.getValue());
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
    
    //the defaults can be changed easily here
    public ArrayList<LocationDetails_ArrayItem.EItemType> getItemsOrder() {
        ArrayList<LocationDetails_ArrayItem.EItemType> itemsOrder = new ArrayList<LocationDetails_ArrayItem.EItemType>();
        
        // 0 means no order has been saved yet.
        int orderCount = settings.getInt(LOCATIONDETAILS_ACTIVITY_TILE_ORDER, 0);
        
        // Default order of seven tiles, used until saveItemsOrder stores a count.
        if (orderCount == 0) {
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.Weather);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.Tide);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.WaveHourly);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.WindHourly);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.Places);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.TimesToFish);
            itemsOrder.add(LocationDetails_ArrayItem.EItemType.Solunar);
        }
        else {
            for (int i = 0; i < orderCount; i++) {
                // With a saved count of 3 this reads key + "0", key + "1" and key + "2", turning
                // each stored int back into a type through typeMap.
                Integer outVal = settings.getInt(LOCATIONDETAILS_ACTIVITY_TILE_ORDER + i, 0);
                LocationDetails_ArrayItem.EItemType enumType = LocationDetails_ArrayItem.EItemType.typeMap.get(outVal);
                itemsOrder.add(enumType);
            }
        }
        
        return itemsOrder;
    }
    
}
