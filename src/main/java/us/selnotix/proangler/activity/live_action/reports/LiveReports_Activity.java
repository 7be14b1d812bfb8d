/*
 * Shows the captain reports for the session's current location as a list, one calendar day at a
 * time. On each resume it sends the user home if there is no current location; otherwise it
 * requests reports for that location, attaches the location's hotspots, stops the GPS listeners
 * held in Hotspots_ListAdapter's static list and builds the table. The table is a TopNav header
 * row followed by the reports whose formatted date equals the distinct date at the static
 * selectedReportIndex. A broadcast receiver, registered in onResume and unregistered in onPause,
 * rebuilds the table when reports arrive or a content refresh is broadcast.
 */
package us.selnotix.proangler.activity.live_action.reports;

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

import java.text.DateFormat;
import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_ListAdapter;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem;
import us.selnotix.proangler.activity.live_action.LiveAction_DynamicListView;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PACaptainReport;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveReports_Activity extends Activity {
    
    Bundle savedInstanceState;
    SharedPreferences settings;
    Context context = this;
    
    private ArrayList<LiveAction_ArrayItem> items = new ArrayList<LiveAction_ArrayItem>();
    private LiveAction_DynamicListView m_ListView;
    private PALocation location;
    /**
     * Index into the distinct report dates that buildTableSections collects in first-seen order,
     * so 0 picks the date of the first report in reportsList. Being static, the value outlives
     * this instance and can be set from other classes before a rebuild.
     */
    public static Integer selectedReportIndex = 0;
    
    // ********************** LIFECYCLE METHODS ********************** //
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_reports);
        // Keeps the display awake while this activity's window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
        //USER SETTINGS
        settings = getSharedPreferences("AppPreferences", MODE_PRIVATE);
    
        // Marks the live-action tab as current in the bottom bar (white text on black) and hides
        // the lock icon and its spacer.
        LinearLayout live_button_layout = (LinearLayout) findViewById(R.id.toolbar_bottom_nav_liveaction_layout);
        Button button = (Button) findViewById(R.id.toolbar_bottom_nav_t3);
        button.setTextColor(Color.WHITE);
        live_button_layout.setBackgroundColor(Color.BLACK);
        ImageView lock = (ImageView) findViewById(R.id.toolbar_bottom_nav_lock);
        lock.setVisibility(View.GONE);
        View lock_space = findViewById(R.id.toolbar_bottom_nav_lock_space);
        lock_space.setVisibility(View.GONE);
    
    
        //NAVIGATION_TABLE
        m_ListView = (LiveAction_DynamicListView) findViewById(R.id.a_liveaction_table);
        // The list view gets the same items instance that buildTableSections clears and refills,
        // so every rebuild changes the list it already holds.
        m_ListView.setCellsList(items);
        // The first cell is the TopNav row that buildTableSections always puts at index 0.
        m_ListView.isFirstCellHeader = true;
        m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    
        //****** STORE VARIABLES FROM CALLING THE ACTIVITY ********//
        this.savedInstanceState = savedInstanceState;
    
        PAGoogleAnalyticsManager.sendScreenName("LiveAction_Reports");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    
        // Registration here must stay paired with the unregister in onPause, so rows are only
        // rebuilt while the activity is in the foreground.
        IntentFilter iff = new IntentFilter();
        iff.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        iff.addAction(PAAppConstants.REFRESH_TABLE_ORDER);
        iff.addAction(PAAppConstants.DID_GET_REPORTS_FOR_LOCATION);
        registerReceiver(mAMNotificationReceiver, iff);
    
        PASession session = PASession.getSharedInstance();
    
        //ENSURE LOCATION IS VALID
        if (session.getCurrentLocation() == null) {
            // With no current location every later step would dereference null, so the user is
            // sent home and the return skips the rest of the method.
            FlowManager.startHome(context, null);
            finish();
            return;
        }
        
        //SETUP - TRIGGER REPORTS CALL
        this.location = session.getCurrentLocation();
        // The receiver below reloads the table when DID_GET_REPORTS_FOR_LOCATION is broadcast, so
        // reports that arrive later still reach the list.
        PACloudService_LiveAction.getLiveReports(this.location, 0, 4);
        this.location.hotspots = session.locationsDataManager.getHotspotsForLocation(location);

    
        //STOP GPS TRACKING
        if (Hotspots_ListAdapter.listenerList != null) {
            // Null entries are skipped; each remaining listener is removed from the shared
            // location manager.
            for (LocationListener listener : Hotspots_ListAdapter.listenerList) {
                if (listener != null)
                    Hotspots_ListAdapter.locationManager.removeUpdates(listener);
            }
        }
        // Replacing the list with an empty one stops the same listeners from being removed again
        // on the next resume and turns a null list into an empty one.
        Hotspots_ListAdapter.listenerList = new ArrayList<LocationListener>(); //reset list
    
        //TABLE VIEW
        reloadListViewitems();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume.
        unregisterReceiver(mAMNotificationReceiver);
    }
    
    /**
     * A new adapter is made on every rebuild, so its ID map always matches the current rows.
     */
    private void reloadListViewitems() {
        this.buildTableSections();
        LiveReports_ListAdapter adapter = new LiveReports_ListAdapter(context, this.items);
        m_ListView.setAdapter(adapter);
    }
    
    // ********************** BROADCAST RECEIVER ********************** //
    
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the rows, then scrolls to the index sent under "NotificationObject" when
            // one is present.
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT)) {
                reloadListViewitems();
                Integer selectedIndex = (Integer) intent.getSerializableExtra("NotificationObject");
                if (selectedIndex != null) m_ListView.setSelection(selectedIndex);
            }
    
            if (intent.getAction().equals(PAAppConstants.DID_GET_REPORTS_FOR_LOCATION))
                reloadListViewitems();
        }
    };
    
    // ********************** TABLE VIEW FUNCTIONS ********************** //
    
    public void buildTableSections() {
        // Clearing first stops repeated rebuilds from piling up duplicate rows.
        items.clear();
    
        // The header row is added even when there are no reports, so the list is never empty.
        items.add(new LiveAction_ArrayItem(LiveAction_ArrayItem.EItemType.TopNav, location));
        if (location.reportsList.size() > 0) {
    
            //get a list of all the distinct report dates (so we can pick a day)
            ArrayList<String> uniqueReportDates = new ArrayList<String>();
            // Collects each distinct day once, in order of first appearance: reports dated A, A, B
            // give [A, B], and selectedReportIndex 1 then picks B.
            for (PACaptainReport report: location.reportsList) {
                // getDateInstance formats with the default locale and style and drops the time of
                // day, so two reports from the same day give the same string.
                String nextDate = DateFormat.getDateInstance().format(report.date);
                if (!uniqueReportDates.contains(nextDate))
                    uniqueReportDates.add(nextDate);
            }
    
            // selectedReportIndex must be below the number of distinct dates; ArrayList.get throws
            // IndexOutOfBoundsException otherwise.
            String selectedReportDate = uniqueReportDates.get(selectedReportIndex);
    
            //report list for that day
            for (PACaptainReport report: location.reportsList) {
                // Reformatting with the same formatter makes the string compare match by day;
                // matching reports keep their reportsList order.
                if (DateFormat.getDateInstance().format(report.date).equals(selectedReportDate))
                    items.add(new LiveAction_ArrayItem(LiveAction_ArrayItem.EItemType.Report, report));
            }
    
        }
    }
    
    public void startLiveAction(View view) {
        //do nothing, already on this page
    }
    
    public void startLocationDetails(View view) {
        // Finishing keeps this screen off the back stack after navigating away.
        FlowManager.startLocationDetails(this, null, true);
        finish();
    }
    
    public void startFishList(View view) {
        FlowManager.startFishList(this, null);
        finish();
    }

}
