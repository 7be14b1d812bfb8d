/*
 * Shows the current region's locations as a list that the user can order by name or by distance,
 * using two tabs in the top bar. Each onResume registers a broadcast receiver and starts
 * RefreshTableAsyncTask. That task fetches and sorts the locations off the main thread in
 * buildTableSections, then binds them to LocationList_ListAdapter on the main thread. The static
 * tabMode is the state shared by the tab buttons, the sort step and later instances of this
 * screen. onPause must undo the receiver registration made in onResume.
 */
package us.selnotix.proangler.activity.location_list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.HeaderListView;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.manager.PARegionManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PALocationConditions;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.gps_location.PALocationManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationList_Activity extends Activity {

    private static final String CLASSTAG = LocationList_Activity.class.getSimpleName();
    /**
     * Refers to this activity so the inner task and listeners can pass it where a Context or
     * Activity is needed, as in onPreExecute, which casts it to Activity for the progress dialog.
     */
    Context context = this;
    /**
     * Replaced rather than refilled on each buildTableSections call; the adapter built in
     * onPostExecute is handed whatever list this field holds at that moment.
     */
    private ArrayList<PALocation> items = new ArrayList<>();
    /**
     * Static, so the chosen tab carries over when this activity is recreated in the same process;
     * it starts as "nearby", and only "nearby" and "alphabetic" affect sorting or tab colours.
     */
    public static String tabMode = "nearby";


    //=====================================================================================================================
    //------------------------------------------------------------------- activity LifeCycle


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);

        setupTopBar();

        PAGoogleAnalyticsManager.sendScreenName("Location_List");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs the name of the running method, here onResume, taken from the first frame of a new
        // stack trace.
        Log.e("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        IntentFilter filter = new IntentFilter();
        filter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        filter.addAction(PAAppConstants.REGION_GET_IMAGES_COMPLETE);
        filter.addAction(PAAppConstants.DID_GET_LOCATION_CONDITIONS_FOR_REGION);
        // Registered here and unregistered in onPause, so broadcasts reach the list only while the
        // screen is in the foreground and the two calls stay paired.
        registerReceiver(mAMNotificationReceiver, filter);

        // The list is rebuilt on every resume, so it shows what the data manager holds each time
        // the screen comes back.
        reloadListViewitems();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mAMNotificationReceiver);
    }


    public void onBackPressed() {
        // The refresh task may still have its progress dialog open, so it is closed before this
        // screen is left.
        AMViewUtils.dismissProgressDialog();

        // go to home screen
        Intent home = new Intent(context, Home_Activity.class);
        // With CLEAR_TOP, a Home_Activity already in the task is brought forward and the
        // activities above it are finished, this one included; super.onBackPressed is not called.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }


    //=====================================================================================================================
    //------------------------------------------------------------------- setup
    private void reloadListViewitems()
    {
        PASession session = PASession.getSharedInstance();
        RefreshTableAsyncTask tableTask = new RefreshTableAsyncTask();
        // Each reload creates a new task because an AsyncTask instance can run only once; it runs
        // on the session's executor rather than the default one.
        tableTask.executeOnExecutor(session.executorService);
    }
    public class RefreshTableAsyncTask extends AsyncTask<String, Integer, Double> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible while
            // locations are fetched and sorted.
            AMViewUtils.showProgressDialog((Activity)context);
        }

        @Override
        protected Double doInBackground(String... params) {
            // Only data work happens here; views are touched in onPostExecute, which Android runs
            // on the main thread. The result is unused, so null is returned.
            buildTableSections();

            return null;
        }

        protected void onPostExecute(Double result) {

            HeaderListView listview = (HeaderListView)findViewById(R.id.a_location_table);
            LocationList_ListAdapter adapter;

            // Until a home waterway exists, the list gets an unclickable header tile and the
            // adapter an offset of 1, so click positions skip that header. After setup there is no
            // header and the offset is 0.
            if (!PAHomewaterWayManager.isHomewaterWaySetup()) {
                adapter = new LocationList_ListAdapter(context, items, 1);
                LayoutInflater inflater = getLayoutInflater();
                View header = inflater.inflate(R.layout.tablecell_default_tile_unclickable, listview, false);
                // Every reload reuses the same list view, so the header count is what decides
                // whether a header is added.
                if (listview.getHeaderViewsCount() == 0)
                    listview.addHeaderView(header);    // if header have been added before, no more added

                listview.setAdapter(adapter);
            }
            else {
                adapter = new LocationList_ListAdapter(context, items, 0);
                listview.setAdapter(adapter);
            }
            // Must come after the adapter is constructed, because the listener reads the list and
            // offset that the constructor stores in static fields.
            LocationList_ListAdapter.setupClickListener(listview, context);

            // Closes the dialog opened in onPreExecute once the new adapter is in place.
            AMViewUtils.dismissProgressDialog();

        }
    }

    public void buildTableSections() {
        // Empties the list held so far, then points the field at the data manager's list; that
        // list is sorted in place below.
        items.clear();
        items = PALocationsDataManager.getInstance(context).getLocations();

        // Any tabMode other than the two known values leaves the locations in the order
        // getLocations returned them.
        if (tabMode.equals("alphabetic"))
            Collections.sort(items, new SortLocationsByName());

        if (tabMode.equals("nearby"))
            Collections.sort(items, new SortLocationsByDistance());
    }
    public class SortLocationsByDistance implements Comparator{
        public int compare(Object o1,Object o2) {
            PALocation l1 = (PALocation) o1;
            PALocation l2 = (PALocation) o2;

            // Both distances to the device's current position are recomputed on every comparison
            // and narrowed to float. For example, 2.5 and 7.0 give -1, so the nearer location
            // sorts first; equal distances give 0.
            double dis = PALocationManager.getInstance().distanceToCurrentLocation(l1.inLatitude.floatValue(),l1.inLongtitude.floatValue()).floatValue();
            double dis2= PALocationManager.getInstance().distanceToCurrentLocation(l2.inLatitude.floatValue(),l2.inLongtitude.floatValue()).floatValue();

            if (dis < dis2) return -1;
            if (dis > dis2) return 1;
            return 0;
        }
    }
    public class SortLocationsByName implements Comparator{
        Collator mCollator = Collator.getInstance(Locale.ENGLISH);
        public int compare(Object o1,Object o2) {
            PALocation l1 = (PALocation) o1;
            PALocation l2 = (PALocation) o2;

            String s1 =l1.name;
            String s2 =l2.name;

            // Both names are lower-cased and compared with an English Collator, so "bay" and "Bay"
            // compare equal and letters follow language rules rather than char codes; names must
            // be non-null.
            return mCollator.compare(s1.toLowerCase(),s2.toLowerCase());
        }
    }

    //=====================================================================================================================
    //-----------------------------------------------------------------  broadcast receiver

    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the three actions registered in onResume, only this one leads to a reload; the
            // other two reach this method and change nothing.
            if (intent.getAction().equals(PAAppConstants.DID_GET_LOCATION_CONDITIONS_FOR_REGION)) {
                // Reloads only when a conditions map exists for the current region's code; this
                // line reads the region's code without a null check.
                HashMap<String, PALocationConditions> locationsConditions = PARegionManager.locationsCurrentConditions.get(PASession.getSharedInstance().getCurrentRegion().code);
                if (locationsConditions != null) {
                    reloadListViewitems();
                }
            }
        }

    };


    public void setupTopBar(){
        TextView headerTitle     = (TextView) findViewById(R.id.top_locationlist_title);
        // With no current region, the title keeps the text from the layout.
        if (PASession.getSharedInstance().getCurrentRegion() != null)
            headerTitle.setText(PASession.getSharedInstance().getCurrentRegion().name.toUpperCase());

        final Button        alphaBtn     = (Button) findViewById(R.id.toolbar_top_location_btn1);
        final Button        nearbyBtn    = (Button) findViewById(R.id.toolbar_top_location_btn2);
        final View          alphaTabView  = findViewById(R.id.toolbar_top_location_tab_btn1);
        final View          nearbyTabView = findViewById(R.id.toolbar_top_location_tab_btn2);

        // Only the active tab is highlighted at startup; the other keeps its layout colours until
        // a click changes them.
        if (tabMode.equals("alphabetic")) {
            alphaBtn.setTextColor(Color.WHITE);
            alphaTabView.setBackgroundColor(Color.WHITE);
        }
        if (tabMode.equals("nearby")) {
            nearbyBtn.setTextColor(Color.WHITE);
            nearbyTabView.setBackgroundColor(Color.WHITE);
        }

        alphaBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the tab that is already active returns at once, so no reload is started.
                if (tabMode.equals("alphabetic")) return;
                alphaBtn.setTextColor(Color.WHITE);
                alphaTabView.setBackgroundColor(Color.WHITE);
                nearbyBtn.setTextColor(Color.parseColor("#bbbbbb"));
                nearbyTabView.setBackgroundColor(Color.TRANSPARENT);
                // Set before the reload because buildTableSections reads tabMode on the background
                // thread to choose the sort.
                tabMode = "alphabetic";
                reloadListViewitems();
            }
        });
        nearbyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tabMode.equals("nearby")) return;
                alphaBtn.setTextColor(Color.parseColor("#bbbbbb"));
                alphaTabView.setBackgroundColor(Color.TRANSPARENT);
                nearbyBtn.setTextColor(Color.WHITE);
                nearbyTabView.setBackgroundColor(Color.WHITE);
                // Same order as the alphabetic tab: mode first, then the reload that sorts by
                // distance.
                tabMode = "nearby";
                reloadListViewitems();
            }
        });

    }

    /**
     * Takes the View parameter of a click handler but does not use it; opens search with a
     * downward transition.
     */
    public void startSearch(View view) {
        FlowManager.startSearch(this, FlowManager.ETransitionType.Down);
    }
}
