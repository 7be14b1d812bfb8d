/*
 * Supplies the live-reports list with one view per LiveAction_ArrayItem: a TopNav item becomes the
 * top toolbar set up by LiveActionTop_CellAdapter with its location, and a Report item becomes a
 * report cell set up by LiveReports_CellAdapter. When the session's current location has no
 * reports, a loading cell showing today's date is used instead of the report cell. Item IDs come
 * from a map of each item to its position, built once in the constructor, and are reported as
 * stable. Each getView call inflates a new view for these two types; convertView is returned
 * unchanged only for other types.
 */
package us.selnotix.proangler.activity.live_action.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.live_action.LiveAction_ArrayItem;
import us.selnotix.proangler.activity.live_action.cells.LiveActionTop_CellAdapter;
import us.selnotix.proangler.activity.live_action.cells.LiveReports_CellAdapter;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PACaptainReport;
import us.selnotix.proangler.model.object.PALocation;

public class LiveReports_ListAdapter extends ArrayAdapter<LiveAction_ArrayItem> {
    
    //-----------------------------------------------------------
    // DEFINES
    //-----------------------------------------------------------
    private static final String CLASSTAG = LiveReports_ListAdapter.class.getSimpleName();
    
    //-----------------------------------------------------------
    // PRIVATE PROPERTIES
    //-----------------------------------------------------------
    private ArrayList<LiveAction_ArrayItem> items;
    /**
     * Fetched once in the constructor and reused by every getView call.
     */
    private LayoutInflater inflater;
    final int INVALID_ID = -1;
    /**
     * Maps each item to its position at construction time; because LiveReports_Activity makes a
     * new adapter on every rebuild, the map matches the current rows.
     */
    HashMap<LiveAction_ArrayItem, Integer> mIdMap = new HashMap<LiveAction_ArrayItem, Integer>();
    final Context context;
    private View viewReport;
    
    //-----------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------
    public LiveReports_ListAdapter(Context context, ArrayList<LiveAction_ArrayItem> objects) {
        super(context, R.layout.tablecell_live_webview, objects);
        items = objects;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
    
        // Items [TopNav, R1, R2] map to IDs 0, 1 and 2; if two entries counted as the same key,
        // the later position would overwrite the earlier one.
        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i), i);
        }
    }
    
    //-----------------------------------------------------------
    // ICollectionDataSource Overrides
    //-----------------------------------------------------------
    @Override
    public long getItemId(int position) {
        // Positions outside the map return -1 instead of reading a missing entry.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        LiveAction_ArrayItem item = getItem(position);
        return mIdMap.get(item);
    }
    
    //-----------------------------------------------------------
    // IData Overrides
    //-----------------------------------------------------------
    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to lie between 0 and getViewTypeCount() - 1, so every
        // getValue() of the item type enum must be below 6.
        return items.get(position).type.getValue();
    }
    
    @Override
    public int getViewTypeCount() {
        // Upper bound for the values getItemViewType returns.
        return 6;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public LiveAction_ArrayItem getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public boolean hasStableIds() {
        // The IDs from mIdMap stay fixed for this adapter's lifetime, which is what this promise
        // requires.
        return true;
    }
    
    //-----------------------------------------------------------
    // Adapter Overrides
    //-----------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        // Returned unchanged only when the row type is neither TopNav nor Report.
        View v = convertView;
    
        LiveAction_ArrayItem.EItemType type = items.get(position).type;
    
        //Cell - Nav
        if (type == LiveAction_ArrayItem.EItemType.TopNav) {
            v = inflater.inflate(R.layout.toolbar_top_liveaction, null);
    
            PALocation location = (PALocation) items.get(position).object;
            LiveActionTop_CellAdapter.init(context);
            LiveActionTop_CellAdapter.setupCell(v, location, 1);
        }
    
        //Cell - Report
        if (type == LiveAction_ArrayItem.EItemType.Report) {
            v = inflater.inflate(R.layout.tablecell_live_report, null);
    
            // The branch depends on the session's current location rather than on the item, so a
            // Report row shows the loading cell whenever that location's report list is empty.
            if (PASession.getSharedInstance().getCurrentLocation().reportsList.size() > 0) {
                PACaptainReport report = (PACaptainReport) items.get(position).object;
                LiveReports_CellAdapter.init(context);
                LiveReports_CellAdapter.setupCell(v, report);
            }
            else {
                // Replaces the report view inflated above and shows today's date in the default
                // date format.
                v = inflater.inflate(R.layout.tablecell_live_report_loading, null);

                final TextView textViewDate = (TextView) v.findViewById(R.id.tc_live_report_date);
                String dateString = DateFormat.getDateInstance().format(new Date());
                textViewDate.setText(dateString);

                final Button button = (Button) v.findViewById(R.id.tc_live_report_history);
                // Clearing the transformation (for example all-caps) makes the button show its
                // text exactly as set.
                button.setTransformationMethod(null);
            }
        }
    
        return v;
    }
    
}
