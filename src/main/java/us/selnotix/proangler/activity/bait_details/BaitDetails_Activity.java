/*
 * Shows the details of one bait passed in the launching intent: an info row first, then, when the
 * bait has any how-to-hook or rig entries, a header row and a grid with three images per row.
 * onCreate reads the bait, joins its two lists into allItems and builds the row descriptors that
 * BaitDetails_ListAdapter turns into views. The adapter relies on the row order Info, RigsHeader,
 * then rig rows.
 */
package us.selnotix.proangler.activity.bait_details;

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
import us.selnotix.proangler.service.log.AMLog;

public class BaitDetails_Activity extends Activity
{
    Context 					    context = this;
    /**
     * Images per grid row; the adapter uses the same value to map a rig row to its indices in
     * allItems.
     */
    public static final Integer     RIGS_ITEMS_PER_ROW          = 3;
    private static final String     CLASSTAG                 = BaitDetails_Activity.class.getSimpleName();
    private ArrayList<BaitDetails_ArrayItem>  items       = new ArrayList<BaitDetails_ArrayItem>();
    private ArrayList<PABaitCommon> allItems;

    private ListView 				          m_ListView;

    // data objects
    private PABait bait;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);

        m_ListView                  = findViewById(R.id.a_card_table);

        Intent intent               = getIntent();
        // The intent must carry a PABait under this key, because the next lines dereference it
        // without a check.
        bait                 = (PABait) intent.getSerializableExtra(PAAppConstants.INTENT_BAIT_OBJECT);

        allItems = new ArrayList<PABaitCommon>();
        // howToHook entries come before rigs, so they fill the first grid cells.
        allItems.addAll(bait.howToHook);
        allItems.addAll(bait.rigs);

        reloadListViewitems();
    }

    private void reloadListViewitems()
    {
        // build the table view
        buildTableSections();

        // show the list
        BaitDetails_ListAdapter adapter;
        adapter         = new BaitDetails_ListAdapter(context, items, bait, allItems);
        m_ListView.setAdapter(adapter);
    }

    public void buildTableSections()
    {
        items.clear();

        // Info
        BaitDetails_ArrayItem infoSection = new BaitDetails_ArrayItem(
                BaitDetails_ArrayItem.EItemType.Info,
                null );
        items.add(infoSection);

        // Rigs
        if( allItems.size() > 0 )
        {
            BaitDetails_ArrayItem rigsHeaderSection = new BaitDetails_ArrayItem(
                    BaitDetails_ArrayItem.EItemType.RigsHeader,
                    null );
            items.add(rigsHeaderSection);

            // The row count is rounded up so a partial last row is kept: 7 items give ceil(7/3.0)
            // = 3 rows. With no items the header and rows are skipped, and only the info row
            // remains.
            int count = (int) Math.ceil((float)allItems.size() / (float)RIGS_ITEMS_PER_ROW);
                    for ( int i = 0; i < count; i++ )
            {
                BaitDetails_ArrayItem rigsRow = new BaitDetails_ArrayItem(
                        BaitDetails_ArrayItem.EItemType.RigsRow,
                        null );
                items.add(rigsRow);
            }
        }
    }

    public void startClose(View view)
    {
        // getStackTrace()[0] is the current frame, so this logs "startClose" before the screen
        // finishes.
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        finish();
    }
}
