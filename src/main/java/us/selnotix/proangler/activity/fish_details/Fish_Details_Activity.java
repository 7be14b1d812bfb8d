/*
 * Shows one fish's details as a list of tiles, with a tile order per tab mode kept in
 * SharedPreferences. onCreate takes the PAFish from the intent and returns to home if the session
 * has no current location. Otherwise it moves the session's pool location type toward one that has
 * angling data and builds the tiles through buildTableSections. While the screen is resumed, a
 * broadcast receiver rebuilds the tiles, selects a row, or saves the current tile order. The fish,
 * the tab mode and the tab position are public static fields, and the last two are reset on each
 * onCreate.
 */
package us.selnotix.proangler.activity.fish_details;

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
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;

public class Fish_Details_Activity extends Activity
{
    private static final String CLASSTAG = Fish_Details_Activity.class.getSimpleName();
    Context context = this;
    /**
     * Never reassigned: the list view receives it through setCellsList and each adapter wraps it,
     * so buildTableSections refills this one instance.
     */
    private ArrayList<FishDetails_ArrayItem> items = new ArrayList<FishDetails_ArrayItem>();
    private Fish_Details_DynamicListView m_ListView;
    /**
     * Static so that the static verifyAvailableDataForPoolLocation can read it; it is set from the
     * intent in onCreate.
     */
    public static PAFish fish;

    /**
     * Selects which saved tile order is used: "angling", "fishinfo" or "regulations".
     */
    public static String tabMode = "angling";
    /**
     * In buildTableSections, 1 reads fishDetailsFirstTabData and 2 reads fishDetailsSecondTabData;
     * any other value leaves an empty map.
     */
    public static Integer currentTabPosition = 1;
    /**
     * Preference keys: each key holds a tile count, and the key followed by an index from 0 to
     * count minus 1 holds each tile's EItemType value.
     */
    public static String FISHDETAILS_ACTIVITY_TILE_ORDER_ANGLING = PAAppConstants.bundleID() + ".FISHDETAILS_ACTIVITY_TILE_ORDER_ANGLING";
    public static String FISHDETAILS_ACTIVITY_TILE_ORDER_FISHINFO = PAAppConstants.bundleID() + ".FISHDETAILS_ACTIVITY_TILE_ORDER_FISHINFO";
    public static String FISHDETAILS_ACTIVITY_TILE_ORDER_REGULATIONS = PAAppConstants.bundleID() + ".FISHDETAILS_ACTIVITY_TILE_ORDER_REGULATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_details);

        PAGoogleAnalyticsManager.sendScreenName("Fish_Details");

        Button fishButton = (Button) findViewById(R.id.toolbar_bottom_nav_fish);
        fishButton.setTextColor(Color.WHITE);

        // Reset on every creation, so a new screen starts on the angling tab's first data set
        // whatever the last screen showed.
        tabMode = "angling";
        currentTabPosition = 1;

        fish = (PAFish) getIntent().getSerializableExtra(PAAppConstants.INTENT_FISH_OBJECT);
        // Without a current location the screen hands off to home and skips the rest of setup, so
        // in that case the list and its tiles are not set up.
        if (PASession.getSharedInstance().getCurrentLocation() == null)
        {
            FlowManager.startHome(context, null);
            return;
        }

        // Must run before the tiles are built so that the fish's properties match the session's
        // pool location type.
        verifyAvailableDataForPoolLocation();

        m_ListView = (Fish_Details_DynamicListView) findViewById(R.id.a_fishdetails_table);
        m_ListView.setCellsList(items);
        m_ListView.isFirstCellHeader = true;
        m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        reloadListViewitems();

    }


    @Override
    protected void onResume()
    {
        super.onResume();

        ImageView imageView = (ImageView) findViewById(R.id.toolbar_bottom_nav_lock);
        View noLockView = findViewById(R.id.toolbar_bottom_nav_lock_space);
        LinearLayout liveActionView = (LinearLayout) findViewById(R.id.toolbar_bottom_nav_liveaction_layout);
        // Without Live Action access, the lock icon and its spacer are shown and the Live Action
        // button gets a yellow outline. With access, both are hidden and the background is
        // cleared.
        if (!PABillingClient.getInstance().isLiveActionAuthorized())
        {
            imageView.setVisibility(View.VISIBLE);
            noLockView.setVisibility(View.VISIBLE);
            liveActionView.setBackgroundResource(R.drawable.shape_bgbutton_stroke_yellow);
        }
        else
        {
            imageView.setVisibility(View.GONE);
            noLockView.setVisibility(View.GONE);
            liveActionView.setBackgroundResource(R.color.clear);
        }

        // Registered here and unregistered in onPause, so broadcasts reach the screen only while
        // it is in front and each register call has a matching unregister.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
        intentFilter.addAction(PAAppConstants.REFRESH_TABLE_ORDER);
        registerReceiver(mAMNotificationReceiver, intentFilter);

    }

    /**
     * Takes at most two steps through getNextPoolLocationType. For example, from InShore with no
     * angling data it moves to NearShore, and if that also has none, to OffShore. Each step writes
     * the new type into the session and reloads the fish's properties. The final call sets the
     * properties once more for whichever type was reached, even if none had data.
     */
    private static void verifyAvailableDataForPoolLocation()
    {
        PAPoolLocationType locationType = PASession.getSharedInstance().currentPoolLocationType;

        if (fish.hasAnglingDataAtSelectedPoolLocation() == false)
        {
            locationType = getNextPoolLocationType(locationType);
            PASession.getSharedInstance().currentPoolLocationType = locationType;
            fish.setPropertiesForPoolLocationType(locationType);
        }

        if (fish.hasAnglingDataAtSelectedPoolLocation() == false)
        {
            locationType = getNextPoolLocationType(locationType);
            PASession.getSharedInstance().currentPoolLocationType = locationType;
            fish.setPropertiesForPoolLocationType(locationType);
        }

        fish.setPropertiesForPoolLocationType(locationType);
    }

    /**
     * Cycles InShore to NearShore to OffShore and back to InShore; any other value, null included,
     * yields InShore.
     */
    private static PAPoolLocationType getNextPoolLocationType(PAPoolLocationType type)
    {
        if (type == PAPoolLocationType.InShore)
        {
            return PAPoolLocationType.NearShore;
        }
        else if (type == PAPoolLocationType.NearShore)
        {
            return PAPoolLocationType.OffShore;
        }
        else if (type == PAPoolLocationType.OffShore)
        {
            return PAPoolLocationType.InShore;
        }

        return PAPoolLocationType.InShore;
    }

    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A content refresh rebuilds the tiles before the selection step, so the index applies
            // to the new adapter.
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT))
            {
                reloadListViewitems();
            }

            // Read for either action; an intent without this extra leaves the selection unchanged.
            Integer selectedIndex = (Integer) intent.getSerializableExtra("NotificationObject");
            if (selectedIndex != null)
            {
                m_ListView.setSelection(selectedIndex);
            }

            // Saves the order of items as it stands, under the current tab mode.
            if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_ORDER))
            {
                saveItemsOrder(tabMode);
            }

        }
    };


    /**
     * Builds a fresh adapter over the refilled list on every reload.
     */
    private void reloadListViewitems()
    {
        buildTableSections();
        FishDetails_ListAdapter adapter = new FishDetails_ListAdapter(context, items);
        m_ListView.setAdapter(adapter);
    }

    /**
     * Walks the saved or default order for tabMode and adds one tile per kind, each carrying the
     * fish. Bait is the only kind that can be left out.
     */
    public void buildTableSections()
    {
        items.clear();

        ArrayList<FishDetails_ArrayItem.EItemType> tileOrder = getItemsOrder(tabMode);
        HashMap<String, Object> fishData = new HashMap<String, Object>();
        if(currentTabPosition == 1){
             fishData = fish.fishDetailsFirstTabData;
        }
        else if(currentTabPosition == 2){
             fishData = fish.fishDetailsSecondTabData;
        }

        // Bait and Lure entries, when present, are cast to string lists; a missing entry counts as
        // empty.
        ArrayList<String> baits = new ArrayList<>();
        if(fishData.get("Bait") != null){
            baits = (ArrayList<String>) fishData.get("Bait");
        }
        ArrayList<String> lures = new ArrayList<>();
        if(fishData.get("Lure") != null){
            lures = (ArrayList<String>) fishData.get("Lure");
        }

         for (FishDetails_ArrayItem.EItemType itemType : tileOrder) {
             if(itemType != FishDetails_ArrayItem.EItemType.Bait){
                 items.add(new FishDetails_ArrayItem(itemType, fish));
             }
             else{
                 // Example: with no Bait entry and two Lure entries, 0 + 2 > 0, so the Bait tile
                 // is added; with neither entry, the tile is skipped.
                 if(itemType == FishDetails_ArrayItem.EItemType.Bait && (baits.size() + lures.size() > 0)){
                     items.add(new FishDetails_ArrayItem(itemType, fish));
                 }
             }
         }
    }

    /**
     * Each navigation handler logs its own method name, taken from the stack trace of a new
     * exception, before handing off to FlowManager. The first two also finish this screen, while
     * startLiveAction does not.
     */
    public void startLocationDetails(View view)
    {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        FlowManager.startLocationDetails(this, FlowManager.ETransitionType.Down, true);
        finish();
    }

    public void startFishList(View view)
    {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        FlowManager.startFishList(this, FlowManager.ETransitionType.Down);
        finish();
    }

    public void startLiveAction(View view)
    {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        FlowManager.startLiveReports(this, FlowManager.ETransitionType.Down, true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(mAMNotificationReceiver);
    }

    /**
     * Writes the count under the mode's key, then each tile's int value under that key plus its
     * index; apply writes asynchronously. Entries past a smaller new count stay in preferences but
     * are not read, since getItemsOrder stops at the count.
     */
    public void saveItemsOrder(String mode)
    {
        String tileOrderMode = "";
        if (mode.equals("angling")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_ANGLING;
        }
        if (mode.equals("fishinfo")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_FISHINFO;
        }
        if (mode.equals("regulations")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_REGULATIONS;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A Bait tile hidden for this fish (no baits or lures) keeps its place in the saved order.
        ArrayList<FishDetails_ArrayItem.EItemType> tileOrder = new ArrayList<FishDetails_ArrayItem.EItemType>();
        for (FishDetails_ArrayItem tileObject : items) tileOrder.add(tileObject.type);
        int baitIndex = getItemsOrder(mode).indexOf(FishDetails_ArrayItem.EItemType.Bait);
        if (baitIndex >= 0 && !tileOrder.contains(FishDetails_ArrayItem.EItemType.Bait)) {
            // Example: with the saved order Angling, HowToFind, Gear, Bait, HowToCatch and Bait
            // hidden, there are four items, and baitIndex 3 puts Bait back between Gear and
            // HowToCatch. Math.min caps the index at the list size when fewer tiles remain.
            tileOrder.add(Math.min(baitIndex, tileOrder.size()), FishDetails_ArrayItem.EItemType.Bait);
        }

        //save the tile count
        editor.putInt(tileOrderMode, tileOrder.size());

        //save the tile order Integers
        for (int i = 0; i < tileOrder.size(); i++) {
            //remove old key whether exists or not
            editor.remove(tileOrderMode + i);
            //add the new object
            editor.putInt(tileOrderMode + i, tileOrder.get(i).getValue());
        }
        editor.apply();

    }

    /**
     * A count of 0, which is also what a key that was never saved returns, yields the mode's
     * default order: five angling tiles, five fish info tiles, or the single Regulations tile.
     * Otherwise each stored int is mapped back through typeMap, and an index missing from
     * preferences reads as 0, which is Angling.
     */
    public ArrayList<FishDetails_ArrayItem.EItemType> getItemsOrder(String mode)
    {
        String tileOrderMode = "";
        if (mode.equals("angling")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_ANGLING;
        }
        if (mode.equals("fishinfo")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_FISHINFO;
        }
        if (mode.equals("regulations")) {
            tileOrderMode = FISHDETAILS_ACTIVITY_TILE_ORDER_REGULATIONS;
        }

        ArrayList<FishDetails_ArrayItem.EItemType> tileOrder = new ArrayList<FishDetails_ArrayItem.EItemType>();
        // Must use the same preference file name as saveItemsOrder, or saved orders are not found.
        SharedPreferences sharedPreferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        int tileOrderCount = sharedPreferences.getInt(tileOrderMode, 0);

        if (tileOrderCount == 0) {

                if (mode.equals("angling")) {
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Angling);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.HowToFind);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Gear);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Bait);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.HowToCatch);
                }
                if (mode.equals("fishinfo")) {
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Info);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Description);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.HabitBehavior);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.NaturalPrey);
                    tileOrder.add(FishDetails_ArrayItem.EItemType.HandlingTips);
                }
                if (mode.equals("regulations")) {
                    tileOrder.add(FishDetails_ArrayItem.EItemType.Regulations);
                }

        } else{

            for (int i = 0; i < tileOrderCount; i++) {
                Integer value = sharedPreferences.getInt(tileOrderMode + i, 0);
                tileOrder.add(FishDetails_ArrayItem.EItemType.typeMap.get(value));
            }
        }
        return tileOrder;
    }
}
