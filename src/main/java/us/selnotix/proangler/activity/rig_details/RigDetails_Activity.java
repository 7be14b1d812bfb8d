package us.selnotix.proangler.activity.rig_details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PABaitCommon;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.log.AMLog;

/**
 * Activity class holding data about selected fishing method
 */

public class RigDetails_Activity extends Activity {

    /**
     * Tag passed to AMLog so flow entries name this screen.
     */
    private static final String CLASSTAG = RigDetails_Activity.class.getSimpleName();


    // Table elements
    private ListView m_ListView;
    /**
     * Number of buttons in one row cell. buildTableSections divides the item count by it to get
     * the number of rows.
     */
    public static final Integer RIGS_ITEMS_PER_ROW = 3;
    private PABait bait;
    private PABaitCommon rig;
    private ArrayList<PABaitCommon> allItems;

    Context context = this;

    /**
     * List of items displayed in the main table
     */
    private ArrayList<RigDetails_ArrayItem> items = new ArrayList<RigDetails_ArrayItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        m_ListView = (ListView) findViewById(R.id.a_card_table);

        Intent intent = getIntent();

        bait = (PABait) intent.getSerializableExtra(PAAppConstants.INTENT_BAIT_OBJECT);
        rig = (PABaitCommon) intent.getSerializableExtra(PAAppConstants.INTENT_RIG_OBJECT);

        // Rigs
        allItems = new ArrayList<PABaitCommon>();
        // With no bait the list stays empty, so only the info cell is built and no header or rows
        // follow.
        if (bait!=null){
            // How-to-hook entries come before rigs. The adapter indexes this combined list, so
            // changing the order reorders the buttons.
            allItems.addAll(bait.howToHook);
            allItems.addAll(bait.rigs);
        }

        reloadListViewitems();
        PAGoogleAnalyticsManager.sendScreenName("Fish_Baits_Details");
    }

    /**
     * Method called every time the content of this activities ListView has changed and it needs to be updated
     */
    private void reloadListViewitems(){

        buildTableSections();

        RigDetails_ListAdapter baitsListViewAdapter = new RigDetails_ListAdapter(context, items, bait, rig, allItems);
        // attaching the adapter to the listview
        m_ListView.setAdapter(baitsListViewAdapter);
    }

    /**
     * Initialization of items to be shown in the activities ListView
     */
    public void buildTableSections(){

        // Cleared first because the adapter is handed this same list. The order must stay info
        // cell, then header, then rows, since the adapter treats position 2 as the first row.
        items.clear();

        // Info
        items.add(new RigDetails_ArrayItem(RigDetails_ArrayItem.EItemType.Info, null));

        // Rigs
        if (allItems.size()>0){
            RigDetails_ArrayItem header=new RigDetails_ArrayItem(RigDetails_ArrayItem.EItemType.RigsHeader, null);
            items.add(header);

            // Rounds up so a partly filled last row still gets a cell. For example, 7 items at 3
            // per row give ceil(2.33) = 3 rows, and the last row holds one item.
            int numOfRows = (int) Math.ceil((float) allItems.size() / RIGS_ITEMS_PER_ROW);
            for (int i = 0; i < numOfRows; i++) {
                RigDetails_ArrayItem row = new RigDetails_ArrayItem(RigDetails_ArrayItem.EItemType.RigsRow, null);
                items.add(row);
            }
        }
    }

    /**
     * Close Activity and return to previous app
     * @param view View object
     */
    public void startClose(View view) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        finish();
    }
}
