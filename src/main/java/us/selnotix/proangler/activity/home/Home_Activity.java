/*
 * Builds the home screen list and keeps it in step with session and billing state.
 * reloadListViewitems turns the homewater setup, billing status, pinned and recent locations, and
 * regions into an ordered list of typed rows, then hands it to a new Home_ListAdapter. onCreate
 * registers a lifecycle receiver that lives until onDestroy. onResume reloads the list, copies the
 * homewater location and region into the session, and registers a second receiver that onPause
 * removes. Two flags here, plus the shared PASession fields onOnboarding and shouldShowPurchase,
 * decide whether showOnboard launches the subscription or welcome flow.
 */
package us.selnotix.proangler.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PACompletionHandler;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.manager.PARegionManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.deeplink.PADeepLinkManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.gps_location.PALocationManager;
import us.selnotix.proangler.service.lifecycle.AMActivityLifeCycleCallbacks;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMViewUtils;

/* ##############################[ CONTROLLER ]################################
 *      Home screen: list of home waterway, pinned/recent locations and
 *      region tiles, with the bottom tool bar.
 *
 *      Variables:
 *          CLASSTAG: For Logging
 *
 ##################################:( )::::::###############################*/

public class Home_Activity extends Activity {

    /* ==================================================[ VARIABLES ]===== */

    private final static String CLASSTAG = Home_Activity.class.getSimpleName();

    /**
     * Holds the activity itself, so the anonymous receivers and helper calls can pass it wherever
     * a Context is needed.
     */
    private Context context = this;
    /**
     * Rows in display order. reloadListViewitems clears and refills this one instance, and each
     * new adapter is given it.
     */
    private ArrayList<Home_ArrayItem> items = new ArrayList<>();
    private ListView m_ListView;

    /**
     * mIgnoreOnboardOnResume is true while the app is in the background, so onResume skips
     * showOnboard. mOnboardFromThis marks a flow started from this screen, and the next
     * showOnboard call consumes it instead of launching again.
     */
    private Boolean mIgnoreOnboardOnResume, mOnboardFromThis;

    /* ====================================================[ ACTIONS ]===== */

    @Override
    public void onBackPressed() {
        // close the whole task instead of going back
        super.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are Boolean objects that start as null. Unboxing a null in the onResume
        // check or in showOnboard would throw a NullPointerException, so they are set to false
        // before the first resume.
        mIgnoreOnboardOnResume = mOnboardFromThis = false;

        setContentView(R.layout.activity_home);

        PAGoogleAnalyticsManager.sendScreenName("Home_Main");

        // Looked up once. The reload methods and the refresh handler reuse this reference.
        m_ListView = findViewById(R.id.a_home_table);

        setupBottomToolBar();

        // At most one prompt is shown per creation. If location services are off, the enable alert
        // is shown. The permission request is made only when services are already on.
        if (!PALocationManager.checkLocationServicesEnabled()) {
            PALocationManager.showEnableNetworkAlert(this);
        }
        else if (!PALocationManager.locationPermissionsGranted(this)) {
            PALocationManager.requestLocationPermissions(this);
        }

        // Register lifecycle notification
        IntentFilter itsNotificationFilter = new IntentFilter();
        // This receiver stays registered until onDestroy, so it also hears the background event
        // while the activity is paused. The onResume receiver is unregistered by then.
        itsNotificationFilter.addAction(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_FOREGROUND);
        itsNotificationFilter.addAction(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_BACKGROUND);
        registerReceiver(mLifecycleNotificationReceiver, itsNotificationFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so the rows reflect state that changed while the activity was
        // not visible.
        reloadListViewitems();
        // Does not touch the list. It only updates the session and the toolbar visibility.
        updateCurrentLocation();

        // Register for specific intents
        IntentFilter itsNotificationFilter = new IntentFilter();
        itsNotificationFilter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        itsNotificationFilter.addAction(PAAppConstants.REGION_GET_IMAGES_COMPLETE);
        itsNotificationFilter.addAction(PAAppConstants.DID_GET_LOCATION_CONDITIONS_FOR_REGION);
        itsNotificationFilter.addAction(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_FOREGROUND);

        // Register to receive messages.
        registerReceiver(mAMNotificationReceiver, itsNotificationFilter);

        // Called on every resume, before the onboarding decision below.
        PADeepLinkManager.executeDeepLinkUrl(this);

        // Skipped after a return from the background, because the foreground handler calls
        // showOnboard itself and clears this flag. The != true test treats any non-true value as a
        // request to show.
        if (mIgnoreOnboardOnResume != true) {
            showOnboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister since the activity is not visible
        unregisterReceiver(mAMNotificationReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister since the activity is about to be closed.
        unregisterReceiver(mLifecycleNotificationReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Logs this method's name, read from the top stack frame of a freshly created exception.
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        final Activity currentActivity = this;

        // The location manager handles the raw result first and then calls back. The callback only
        // logs, and only when either fine or coarse location is granted.
        PALocationManager.insertLocationManagerOnRequestPermissionsResult(requestCode, permissions, grantResults, new PACompletionHandler() {
            @Override
            public void didFinish(Object object) {
                if (ContextCompat.checkSelfPermission(currentActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(currentActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    AMLog.flow(CLASSTAG, "Location enabled");
                }
            }
        });
    }

    /* =================================================[ BROADCAST ]===== */

    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A REFRESH_TABLE_CONTENT intent may carry an Integer "NotificationObject" extra.
            // After the rebuild, the list selects that row index; for example, 3 selects the
            // fourth row. Without the extra, the list is rebuilt and no row is selected.
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT)) {
                reloadListViewitems();
                Integer itsScrollPosition = (Integer) intent.getSerializableExtra("NotificationObject");

                if(itsScrollPosition != null) {
                    m_ListView.setSelection(itsScrollPosition);
                }

            } else if (intent.getAction().equals(PAAppConstants.REGION_GET_IMAGES_COMPLETE)) {
                reloadListViewitems();
                // When the region images arrive, the rows are rebuilt and the shared progress
                // dialog is dismissed.
                AMViewUtils.dismissProgressDialog();
            } else if (intent.getAction().equals(PAAppConstants.DID_GET_LOCATION_CONDITIONS_FOR_REGION)) {
                reloadListViewitems();
            }
        }
    };

    public BroadcastReceiver mLifecycleNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Coming to the foreground re-arms the purchase prompt and tries onboarding at once.
            // It then clears the ignore flag so later resumes check onboarding again.
            if (intent.getAction().equals(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_FOREGROUND)) {
                PASession.getSharedInstance().shouldShowPurchase = true;
                showOnboard();
                mIgnoreOnboardOnResume = false;
            } else if (intent.getAction().equals(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_BACKGROUND)) {
                // While this is true, onResume skips showOnboard. The next foreground event clears
                // it.
                mIgnoreOnboardOnResume = true;
            }
        }
    };

    /* =================================================[ FEATURES ]===== */

    private void reloadListViewitems() {
        // Cleared first so repeated reloads do not append duplicate rows. With a homewater way set
        // up, the order is header, location, fishes, an optional live action tile, the pinned and
        // recent locations, then search. Without one, a single choose row is added. Region tiles
        // always come last.
        items.clear();

        if (PAHomewaterWayManager.isHomewaterWaySetup()) {
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.HomewaterWayHeader, null));
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.HomewaterWayLocation, null));
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.HomewaterWayFishes, null));

            // The live action tile is added only when the billing client reports that live action
            // is not authorized.
            if (!PABillingClient.getInstance().isLiveActionAuthorized()){
                items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.TileLiveAction, null));
            }
            addPinnedAndRecentLocations();
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.Search, null));
        } else {
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.HomewaterWayChoose, null));
        }

        addRegionTiles();
        setTableAdapter();
    }

    /**
     * Uses the model-level PALocationManager, not the GPS one imported above. The pinned location
     * comes first if one exists. The recent header is added only when the recent list is
     * non-empty.
     */
    public void addPinnedAndRecentLocations() {
        // Pinned location
        PALocation itsPinnedLocation = us.selnotix.proangler.model.manager.PALocationManager.getPinnedLocation();
        if (itsPinnedLocation != null) {
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.PinnedLocation, itsPinnedLocation));
        }

        // Recent header and locations, newest first
        ArrayList<PALocation> itsRecentLocations = us.selnotix.proangler.model.manager.PALocationManager.getRecentLocations();
        int itsRecentLocationsCount = itsRecentLocations.size();
        if (itsRecentLocationsCount > 0) {
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.RecentLocationHeader, null));
            // Walks the list from the end, so a recent list [A, B, C] produces rows C, B, A.
            for (int i = itsRecentLocationsCount-1; i >= 0; i--) {
                PALocation itsLocation = itsRecentLocations.get(i);
                items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.RecentLocation, itsLocation));
            }
        }
    }

    /**
     * The last region, when present, gets the first tile and is skipped in the full list by
     * matching its code. For example, with regions X, Y, Z and last region Y, the tiles are Y, X,
     * Z.
     */
    public void addRegionTiles() {
        PARegion itsLastRegion = PARegionManager.getLastRegion();
        if (itsLastRegion != null) {
            items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.TileRegion, itsLastRegion));

            ArrayList<PARegion> itsAllRegions = PARegion.getAllRegions();
            for (PARegion region : itsAllRegions) {
                // Prevent redundancy by excluding the last region that was already added in
                if (!region.code.equals(itsLastRegion.code)) {
                    items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.TileRegion, region));
                }
            }
        } else {
            // No last region yet, so all regions are added
            ArrayList<PARegion> itsAllRegions = PARegion.getAllRegions();
            for (PARegion region : itsAllRegions) {
                items.add(new Home_ArrayItem(Home_ArrayItem.EItemType.TileRegion, region));
            }
        }
    }

    /**
     * Every reload builds a new adapter over the shared items list and attaches the click handling
     * again, giving it this activity as well.
     */
    public void setTableAdapter() {
        Home_ListAdapter itsAdapter = new Home_ListAdapter(context, items);
        m_ListView.setAdapter(itsAdapter);
        Home_ListAdapter.setupClickListener(m_ListView, context, this);
    }

    /**
     * Copies the homewater location and region into the session, then reads them back. The bottom
     * toolbar is shown only when both are non-null.
     */
    private void updateCurrentLocation() {
        PASession.getSharedInstance().setCurrentLocation(PAHomewaterWayManager.getHomewaterWayLocation());
        PASession.getSharedInstance().setCurrentRegion(PAHomewaterWayManager.getHomewaterWayRegion());

        PALocation itsCurrentLocation = PASession.getSharedInstance().getCurrentLocation();
        PARegion itsCurrentRegion = PASession.getSharedInstance().getCurrentRegion();

        LinearLayout toolbarHomeTabLayout = (LinearLayout) findViewById(R.id.toolbar_hometab_layout);
        LinearLayout homeTabTableLayout = (LinearLayout) findViewById(R.id.a_home_table_layout);
        if ((itsCurrentLocation != null) && (itsCurrentRegion != null)) {
            // Show tool bar
            toolbarHomeTabLayout.setVisibility(View.VISIBLE);

            // Add margin to push above tool bar
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeTabTableLayout.getLayoutParams();
            // The bottom margin of 55 keeps the list clear of the visible toolbar. The other
            // branch sets it back to 0.
            layoutParams.setMargins(0, 0, 0, 55);
            homeTabTableLayout.setLayoutParams(layoutParams);
            homeTabTableLayout.requestLayout();
        } else {
            // Hide tool bar
            toolbarHomeTabLayout.setVisibility(View.GONE);

            // Reset margin when no location and region. This block is redundant
            // when no tool bar exists, but this is the safest approach.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeTabTableLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            homeTabTableLayout.setLayoutParams(layoutParams);
            homeTabTableLayout.requestLayout();
        }
    }

    public void setupBottomToolBar() {
        // Gives the home tab its active icon, so this screen always shows the home tab as the
        // selected one.
        ImageButton homeTabButton = (ImageButton) findViewById(R.id.toolbar_hometab_btn_anchor);
        TextView homeTabText = (TextView) findViewById(R.id.toolbar_hometab_txt_anchor);
        homeTabButton.setBackgroundResource(R.drawable.bottom_nav_icon_anchor_active);
        // White text marks the home tab as active.
        homeTabText.setTextColor(Color.WHITE);
    }

    /**
     * Called when a logged-out user taps profile. It does nothing until a homewater way exists, or
     * while another onboarding flow is running. Otherwise it marks onboarding as active and sets
     * mOnboardFromThis before starting the welcome flow.
     */
    public void showAuth() {
        // if user doesn't have a home before, don't show the welcome screen just yet
        if (!PAHomewaterWayManager.isHomewaterWaySetup()) { return; }

        PASession itsSession = PASession.getSharedInstance();

        // if app is showing Onboard, don't show the welcome screen just yet
        if (itsSession.onOnboarding) { return; }

        // Show the welcome screen if the user is not logged in
        if (!itsSession.isLoggedIn()) {
            itsSession.onOnboarding = true;
            mOnboardFromThis = true;
            FlowManager.startWelcome(context, FlowManager.ETransitionType.Up);
        }
    }

    /**
     * Checks run in order: an active onboarding, a flow started from this screen (consumed once),
     * and no homewater way. After those, a user without a purchase whose prompt is armed gets the
     * subscription flow, which disarms the prompt. Otherwise a logged-out user gets the welcome
     * flow. Both branches set onOnboarding and mOnboardFromThis first. So if onOnboarding has been
     * cleared by the next call, that call only resets mOnboardFromThis.
     */
    public void showOnboard() {
        PASession itsSession = PASession.getSharedInstance();

        // If there is a current Onboard session, don't show Onboard
        if (itsSession.onOnboarding) { return; }

        // If Onboard was started from this screen, don't show it again. Reset it back to false.
        if (mOnboardFromThis) {
            mOnboardFromThis = false;
            return;
        }

        // Don't show Onboard if the home has not been setup yet
        if (!PAHomewaterWayManager.isHomewaterWaySetup()) { return; }

        // If the user does not have a active subscription, and we should show the purchase flow...
        if (!itsSession.hasPurchased() && itsSession.shouldShowPurchase) {
            // Flag the app is in the Onboard mode
            itsSession.onOnboarding = true;

            // Reset marker to prevent from showing again
            itsSession.shouldShowPurchase = false;
            // Set together with the session flag, so that returning here from the subscription
            // flow does not immediately launch the welcome flow as well.
            mOnboardFromThis = true;

            FlowManager.startSubscription(context, FlowManager.ETransitionType.Up);
        } else if (!itsSession.isLoggedIn()) {
            // Flag the app is in the Onboard mode.
            // Always show the login screen in Welcome, without changing the shouldShowPurchase.
            itsSession.onOnboarding = true;
            mOnboardFromThis = true;
            FlowManager.startWelcome(context, FlowManager.ETransitionType.Up);
        }
    }

    /* ================================================[ ACTION_BAR ]===== */

    public void startHome(View v) { }
    /**
     * Logged-out users are sent to showAuth. Logged-in users need both a session location and
     * region to open the profile, and this activity then finishes.
     */
    public void startProfile(View view) {
        if (!PASession.getSharedInstance().isLoggedIn()) {
            showAuth();
            return;
        }

        // User is logged in, continue process
        PALocation itsCurrentLocation = PASession.getSharedInstance().getCurrentLocation();
        PARegion itsCurrentRegion = PASession.getSharedInstance().getCurrentRegion();

        if ((itsCurrentLocation != null) && (itsCurrentRegion != null)) {
            FlowManager.startProfile(this, null);
            finish();
        } else {
            AMViewUtils.showAlert("Hey Angler, please first select your home waterway", null, this);
        }
    }

    /**
     * Uses the same location and region check as startProfile, but does not require a login.
     */
    public void startEssentials(View view) {
        PALocation itsCurrentLocation = PASession.getSharedInstance().getCurrentLocation();
        PARegion itsCurrentRegion = PASession.getSharedInstance().getCurrentRegion();

        if ((itsCurrentLocation != null) && (itsCurrentRegion != null)) {
            FlowManager.startEssentials(this, null);
            finish();
        } else {
            AMViewUtils.showAlert("Hey Angler, please first select your home waterway", null, this);
        }
    }

}
