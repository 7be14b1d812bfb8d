/*
 * Shows the fish for the session's current location in a grid, with three tabs (in season, all
 * fish, biting) and a word-prefix search box. onCreate sends the user home when no location is
 * set. Otherwise it loads every fish for the location on the session's executor, and when that
 * finishes it sets up the top bar, fills the grid and attaches the search listeners. Each refresh
 * refills the shared items list through buildTableSections and installs a new adapter over it.
 * While the activity is resumed, a receiver waits for the biting-fish result and reloads the grid
 * when the biting tab is active. The tab and the search text are static fields, so they are shared
 * by every instance of the activity.
 */
package us.selnotix.proangler.activity.fish_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMViewUtils;

public class Fish_List_Activity extends Activity {
    /**
     * The values used are "allfish", "inseason" and "biting". Any other value makes
     * buildTableSections add no fish at all.
     */
    public static String tabMode						= "allfish";
    private static final String CLASSTAG			= Fish_List_Activity.class.getSimpleName();

    Context											context = this;
    /**
     * Static, so the last typed text is kept across instances. updateSearchedFishes reads it.
     */
    private static CharSequence searchChars = "";

    /**
     * Cleared and refilled in place by buildTableSections, so each new adapter is handed this same
     * list object.
     */
    private ArrayList<PAFish> items                 = new ArrayList<PAFish>();
    /**
     * Replaced wholesale on a worker thread by FirstLoadTableAsyncTask; the UI reads it only after
     * that task's onPostExecute.
     */
    private ArrayList<PAFish> itemAllFishes         = new ArrayList<PAFish>();
    /**
     * updateSearchedFishes assigns a new list here rather than filling this one, so the clear()
     * before it only empties the list it discards.
     */
    private ArrayList<PAFish> searchedFishes		= new ArrayList<PAFish>();

    private PALocation location = null;
    private GridView m_GridView = null;


    //
    // General Overrides
    //

    @Override
    public void onBackPressed() {
        AMViewUtils.dismissProgressDialog();

        Bundle extras = getIntent().getExtras();
        // The destination key is looked up in FlowManager.destinationMap. CLEAR_TOP brings an
        // existing instance of that screen forward instead of stacking a new one. Without the
        // extra, the activity simply finishes.
        if(extras != null && extras.getString("BACK_BUTTON_DESTINATION") != null){
            String backDestination = extras.getString("BACK_BUTTON_DESTINATION");
            Intent intent = new Intent(context, FlowManager.destinationMap.get(backDestination));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }else{
            // just come back
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_list);

        PAGoogleAnalyticsManager.sendScreenName("Fish_List");

        AMViewUtils.showProgressDialog(this);

        PASession appSession = PASession.getSharedInstance();
        this.location = appSession.getCurrentLocation();

        m_GridView = (GridView) findViewById(R.id.a_fishlist_grid);

        // Style button Fish List
        Button fishButton = (Button) findViewById(R.id.toolbar_bottom_nav_fish);
        fishButton.setTextColor(Color.WHITE);

        LinearLayout liveactionBtn = (LinearLayout) findViewById(R.id.toolbar_top_fishlist_layout_btn3);

        // The live action button keeps its yellow outline only while live action is not
        // authorized.
        if(PABillingClient.getInstance().isLiveActionAuthorized() == true){
            liveactionBtn.setBackgroundResource(R.color.clear);
        }else{
            liveactionBtn.setBackgroundResource(R.drawable.shape_bgbutton_stroke_yellow);
        }


        //
        // If no location is set (in memory) need to restart
        //
        if(appSession.getCurrentLocation() == null){
            // With no current location nothing can be loaded, so home is started and this activity
            // finishes. The return keeps the load task from being started.
            FlowManager.startHome(this.context, null);
            finish();
            return;
        }


        FirstLoadTableAsyncTask a = new FirstLoadTableAsyncTask();
        // Runs on the session's shared executor instead of AsyncTask's default one.
        a.executeOnExecutor(appSession.executorService);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(PAAppConstants.DID_GET_BITING_FISHES_FOR_LOCATION);
        // Registered in onResume and unregistered in onPause, so broadcasts arrive only while the
        // screen is in the foreground.
        registerReceiver(mAMNotificationReceiver, filter);

        // Update UI according to current billing context
        ImageView lockedIcon = (ImageView) findViewById(R.id.toolbar_bottom_nav_lock);
        View lockSpaceView = findViewById(R.id.toolbar_bottom_nav_lock_space);
        ImageView lockedImage2 = (ImageView) findViewById(R.id.toolbar_top_fishlist_lock);
        LinearLayout LiveActionBtn = (LinearLayout) findViewById(R.id.toolbar_bottom_nav_liveaction_layout);


        if( PABillingClient.getInstance().isLiveActionAuthorized()) {

            //
            // Grab what is fishes actively biting at this location.
            //
            // The result comes back as a broadcast handled by mAMNotificationReceiver.
            //
            PACloudService_LiveAction.getBitingFishes(location);

        }


        // The lock icons and their spacer are shown only without live action authorization, and
        // the bottom live action button gets the yellow outline.
        if(PABillingClient.getInstance().isLiveActionAuthorized() == false) {
            lockedIcon.setVisibility(View.VISIBLE);
            lockedImage2.setVisibility(View.VISIBLE);
            lockSpaceView.setVisibility(View.VISIBLE);
            LiveActionBtn.setBackgroundResource(R.drawable.shape_bgbutton_stroke_yellow);
        }else{
            lockedIcon.setVisibility(View.GONE);
            lockedImage2.setVisibility(View.GONE);
            lockSpaceView.setVisibility(View.GONE);
            LiveActionBtn.setBackgroundResource(R.color.clear);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mAMNotificationReceiver);
    }

    //
    // Generic Sections
    //

    private void initSearchBar(){
        final EditText editTxt = (EditText)findViewById(R.id.a_fishlist_edittext);
        editTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence newText, int start, int before, int count) {

                AMLog.flow(CLASSTAG, "SEARCH Text [" + newText + "]");
                // The text is stored before refiltering because updateSearchedFishes reads the
                // static field, not this parameter. buildTableSections must then run before the
                // new adapter is made, so the adapter sees the refilled items.
                searchChars = newText;
                updateSearchedFishes();
                buildTableSections();

                FishList_GridAdapter adapter = new FishList_GridAdapter(context, items);
                m_GridView.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageButton clearButton = (ImageButton) findViewById(R.id.a_fishlist_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged itself, which refilters and rebuilds
                // once. The rebuild here then runs with an empty box, so buildTableSections uses
                // the tab's whole source and ignores searchedFishes.
                editTxt.setText("");
                searchedFishes.clear();
                buildTableSections();
                FishList_GridAdapter adapter = new FishList_GridAdapter(context, items);
                m_GridView.setAdapter(adapter);
            }
        });
    }

    private void updateSearchedFishes(){
        searchedFishes.clear();

        // The biting tab searches the location's biting list. The other two tabs search every
        // fish. The in-season rule is applied later in buildTableSections.
        if(tabMode.equals("biting")) {
            searchedFishes = filterFishes(searchChars, location.bitingFishes);
        }else{
            searchedFishes = filterFishes(searchChars, itemAllFishes);
        }
    }

    private ArrayList<PAFish> filterFishes(CharSequence search, ArrayList<PAFish> fishes){
        ArrayList<PAFish> filteredFishes = new ArrayList<PAFish>();

        // A null search becomes "", and every word starts with "". So a fish matches whenever its
        // name splits into at least one word.
        if (search == null) search = "";
        if (fishes == null) return filteredFishes;

        for (PAFish fish: fishes) {
            if(fish.name != null){
                // Split test with contain blocks
                // We separate fish name by white space, comma and special chars
                //
                String[] subArray = fish.name.split("[[ ]*|[,]*|[\\.]*|[:]*|[/]*|[!]*|[?]*|[+]*]+");
                ArrayList<String> parsedWords = new ArrayList<String>(Arrays.asList(subArray));
                Boolean okFlag = false;

                for (String word: parsedWords){
                    // Matching is a case-insensitive prefix test on each word, not a substring
                    // test. "com" matches "Snook, Common" through "Common", while "ook" matches
                    // nothing.
                    if(word.toLowerCase().startsWith(search.toString().toLowerCase())){
                        okFlag = true;
                    }
                }
                if(okFlag){
                    filteredFishes.add(fish);
                }
            }
        }

        return filteredFishes;
    }


    //
    // First Load
    //


    public class FirstLoadTableAsyncTask extends AsyncTask<String, Integer, Double> {

        @Override
        protected void onPreExecute() {
            AMViewUtils.showProgressDialog((Activity)context);
        }

        @Override
        protected Double doInBackground(String... params) {
            PASession appSession = PASession.getSharedInstance();
            // Blocking data access happens here, off the UI thread. The result is read only after
            // onPostExecute.
            itemAllFishes = appSession.fishesDataManager.getAllFishesForLocation(location);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // setupTopBar reads the location name and the persisted tab. The grid is then filled,
            // and the search listeners are attached only after itemAllFishes is loaded.
            setupTopBar();
            reloadListViewitems();
            initSearchBar();

            AMViewUtils.dismissProgressDialog();
        }
    }


    //
    // Update UI
    //

    /**
     * Reload the table view items. They will depend of the different predicate to have a filtered list.
     */
    private void reloadListViewitems(){
        PASession appSession = PASession.getSharedInstance();

        // The task does nothing in doInBackground. Its only work is the UI-thread rebuild in
        // onPostExecute, which runs after the task passes through the session executor and shows a
        // progress dialog around it.
        RefreshTableAsyncTask a = new RefreshTableAsyncTask();
        a.executeOnExecutor(appSession.executorService);
    }

    public class RefreshTableAsyncTask extends AsyncTask<String, Integer, Double> {

        @Override
        protected void onPreExecute() {
            AMViewUtils.showProgressDialog((Activity)context);
        }

        @Override
        protected Double doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // items is rebuilt here, on the UI thread that the grid, the search box and the tabs
            // use, and a new adapter over it is set.
            buildTableSections();
            FishList_GridAdapter adapter = new FishList_GridAdapter(context, items);
            m_GridView.setAdapter(adapter);

            AMViewUtils.dismissProgressDialog();
        }
    }


    public void buildTableSections(){
        // Refilled in place, so any adapter still holding this list sees the new contents.
        items.clear();
        ArrayList<PAFish> search = new ArrayList<PAFish>();

        // An empty search box means the tab's whole source is used. Otherwise searchedFishes is
        // used, which must already have been refiltered for the current tab. For example, on the
        // in-season tab with "bass" typed, the bass matches among all fish are kept only if they
        // pass the three season and permission checks.
        if (((EditText)findViewById(R.id.a_fishlist_edittext)).getText().length() == 0 ) {
            if(tabMode.equals("biting")) {
                search = location.bitingFishes;
            }else{
                search = itemAllFishes;
            }
        }else{
            search = searchedFishes;
        }

        for (PAFish fish: search) {
            if(tabMode.equals("allfish")){
                items.add(fish);
            }else if(tabMode.equals("inseason")){
                // A fish is in season for this tab only if it is in its fishing season and is
                // allowed under both the general check and the federal check.
                if(fish.isInFishingSeason() && fish.isAllowedForFishing() && fish.isAllowedForFishingFederal()){
                    items.add(fish);
                }
            }else if(tabMode.equals("biting")){

                // If this fish is currently biting. we display it
                //
                items.add(fish);
            }
        }
    }


    //
    // Broadcast Receiver block
    // Reloads the list when the biting fishes for the location have been received.
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Only the biting tab shows location.bitingFishes, so the other tabs do not reload
            // when that data arrives.
            if(action.equals(PAAppConstants.DID_GET_BITING_FISHES_FOR_LOCATION)){
                if(tabMode.equals("biting")) {
                    reloadListViewitems();
                }
            }
        }
    };

    //
    // About action bar UI
    //

    public void setupTopBar(){

        TextView locationname = (TextView) findViewById(R.id.toolbar_top_fishlist_title);
        // The location title is always displayed in upper case.
        locationname.setText(location.name.toUpperCase());

        setupAnchor();

        //
        // TABS Block
        //


        final Button inseasonBtn = (Button) findViewById(R.id.toolbar_top_fishlist_btn1);
        final Button allfishBtn = (Button) findViewById(R.id.toolbar_top_fishlist_btn2);
        final Button whatsbitingBtn = (Button) findViewById(R.id.toolbar_top_fishlist_btn3);

        final View inseasonTabView = findViewById(R.id.toolbar_top_fishlist_tab_btn1);
        final View allfishTabView = findViewById(R.id.toolbar_top_fishlist_tab_btn2);
        final View whatsbitingTabView = findViewById(R.id.toolbar_top_fishlist_tab_btn3);

        // DEfault when resume activity
        if(tabMode.equals("inseason")) {

            // tabMode is static, so the tab chosen earlier is highlighted again when a new
            // instance sets up its bar.
            inseasonBtn.setTextColor(Color.WHITE);
            inseasonTabView.setBackgroundColor(Color.WHITE);

        } else if(tabMode.equals("allfish")) {

            allfishBtn.setTextColor(Color.WHITE);
            allfishTabView.setBackgroundColor(Color.WHITE);

        }else if(tabMode.equals("biting")){

            whatsbitingBtn.setTextColor(Color.WHITE);
            whatsbitingTabView.setBackgroundColor(Color.WHITE);

        }


        inseasonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the active tab does nothing, which avoids a useless reload.
                if(tabMode.equals("inseason")) return;

                inseasonBtn.setTextColor(Color.WHITE);
                inseasonTabView.setBackgroundColor(Color.WHITE);

                allfishBtn.setTextColor(Color.parseColor("#bbbbbb"));
                allfishTabView.setBackgroundColor(Color.TRANSPARENT);

                whatsbitingBtn.setTextColor(Color.parseColor("#bbbbbb"));
                whatsbitingTabView.setBackgroundColor(Color.TRANSPARENT);

                tabMode = "inseason";

                // Refiltering must come before the reload so buildTableSections, run later in the
                // refresh task, reads search results for the new tab's source.
                updateSearchedFishes();
                reloadListViewitems();
            }
        });
        allfishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tabMode.equals("allfish")) return;

                inseasonBtn.setTextColor(Color.parseColor("#bbbbbb"));
                inseasonTabView.setBackgroundColor(Color.TRANSPARENT);

                allfishBtn.setTextColor(Color.WHITE);
                allfishTabView.setBackgroundColor(Color.WHITE);

                whatsbitingBtn.setTextColor(Color.parseColor("#bbbbbb"));
                whatsbitingTabView.setBackgroundColor(Color.TRANSPARENT);

                tabMode = "allfish";

                updateSearchedFishes();
                reloadListViewitems();
            }
        });

        whatsbitingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tabMode.equals("biting")) return;

                // The biting tab is available only with live action authorization. Otherwise the
                // subscription screen opens and tabMode stays unchanged.
                if(PABillingClient.getInstance().isLiveActionAuthorized() == true){

                    inseasonBtn.setTextColor(Color.parseColor("#bbbbbb"));
                    inseasonTabView.setBackgroundColor(Color.TRANSPARENT);

                    allfishBtn.setTextColor(Color.parseColor("#bbbbbb"));
                    allfishTabView.setBackgroundColor(Color.TRANSPARENT);

                    whatsbitingBtn.setTextColor(Color.WHITE);
                    whatsbitingTabView.setBackgroundColor(Color.WHITE);

                    tabMode = "biting";

                    updateSearchedFishes();
                    reloadListViewitems();

                }else{

                    // We need to show subscription screen

                    FlowManager.startSubscription(context, FlowManager.ETransitionType.Left);
                    ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                }
            }
        });
    }


    //
    // Anchor related functions
    //

    /**
     * This method setup the anchor state according if the location is pinned or not.
     */
    public void setupAnchor(){
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        final ImageButton anchor = (ImageButton) findViewById(R.id.toolbar_top_fishlist_anchor);
        // A location counts as pinned when its ID equals the stored pinned location's ID. When
        // nothing is stored, it is not pinned.
        PALocation pinnedLocation = PALocationManager.getPinnedLocation();

        boolean isPinned = false;
        if(pinnedLocation == null){
            isPinned = false;
        }else if(location.ID.equals(pinnedLocation.ID)){
            isPinned = true;
        }else{
            isPinned = false;
        }

        if(isPinned){

            anchor.setImageResource(R.drawable.button_anchorisactive);
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(context)
                            .setTitle("Unpin location ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Saving null removes the stored pin, and the anchor then
                                    // shows the inactive image.
                                    PALocationManager.savePinnedLocation(null);
                                    anchor.setImageResource(R.drawable.button_anchorisinactive);
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}})
                            .setIcon(android.R.drawable.ic_dialog_alert).show();

                }
            });
        }else{

            anchor.setImageResource(R.drawable.button_anchorisinactive);
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(context)
                            .setTitle("Pin this location ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Stores this screen's location as the pinned one, replacing
                                    // any earlier pin.
                                    PALocationManager.savePinnedLocation(location);
                                    anchor.setImageResource(R.drawable.button_anchorisactive);
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}})
                            .setIcon(android.R.drawable.ic_dialog_alert).show();

                }
            });
        }
    }

    //
    // Generic "unfolding" entry points to the other screens
    //


    public void startLocationDetails(View view) {

        // Unlike startLiveAction, this finishes the list screen after starting location details.
        FlowManager.startLocationDetails(this, null, true);
        finish();

    }

    public void startLiveAction(View view) {
        FlowManager.startLiveReports(this, null, true);
    }

    /**
     * The fish list is already the current screen, so this entry point does nothing.
     */
    public void startFishList(View view) {
    }


}
