/*
 * Shows the options as one flat list in which each section header row is followed by its item
 * rows. The constructor flattens the sections once, so items added later are not shown.
 * getItemViewType tells headers from items, and getView inflates the matching layout. onItemClick,
 * called by the activity's list listener, flips an item's checked flag and updates the tapped
 * row's checkbox. Because items holds the same objects as the activity's sections, the activity
 * sees the change.
 */
package us.selnotix.proangler.activity.live_action.radar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;

public class LiveRadarMap_Options_ListAdapter extends ArrayAdapter {
    private static final String CLASSTAG = LiveRadarMap_Options_ListAdapter.class.getSimpleName();


    private ArrayList<LiveRadarMap_Options_ArraySection> sections;
    private Context context;
    private LayoutInflater inflater;

    // flattened rows: each section header followed by its items
    private ArrayList<Object> items;


    public LiveRadarMap_Options_ListAdapter(Context context,	ArrayList<LiveRadarMap_Options_ArraySection> sections) {
        // Only passes the row layout; the rows come from the items field, which getCount and
        // getView read instead of the adapter's own storage.
        super(context, R.layout.tablecell_liveradarmap_options);
        this.context = context;
        this.sections = sections;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList<>();
        // Example: the five sections give 24 rows, with headers at positions 0, 3, 7, 13 and 19.
        for (LiveRadarMap_Options_ArraySection section : sections) {
            items.add(section);
            for (LiveRadarMap_Options_ArrayItem item: section.items)
                items.add(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Return values must stay within 0 to getViewTypeCount() minus one, so a third row kind
        // needs both methods changed.
        if (items.get(position) instanceof LiveRadarMap_Options_ArraySection)
            return 0; //header
        else
            return 1; //checkbox
    }

    @Override
    public int getViewTypeCount() {
        return 2; //header and checkbox rows
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Positions double as ids; they stay stable because the row list never changes after
     * construction.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        if (rowType == 0) {
            LiveRadarMap_Options_ArraySection header = (LiveRadarMap_Options_ArraySection)items.get(position);
            // A new view is inflated on every call with no parent, so the incoming convertView is
            // overwritten rather than reused.
            convertView = inflater.inflate(R.layout.tablecell_liveradarmap_options_header, null);

            TextView headerText = (TextView) convertView.findViewById(R.id.tc_simple_header_text);
            headerText.setText(header.title);

        }
        else {

            LiveRadarMap_Options_ArrayItem item = (LiveRadarMap_Options_ArrayItem)items.get(position);
            convertView = inflater.inflate(R.layout.tablecell_liveradarmap_options, null);

            TextView itemText = (TextView) convertView.findViewById(R.id.list_view_item_text);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.list_view_item_checkbox);

            itemText.setText(item.getTitle());
            // Drawn from the item's flag, so a row scrolled back into view shows the latest
            // toggle.
            cb.setChecked(item.checked);
        }
        return convertView;
    }

    /**
     * Header positions fall through and do nothing; view must be the tapped row, which for item
     * rows holds the checkbox looked up below.
     */
    public void onItemClick(View view, int position) {
        if (items.get(position) instanceof LiveRadarMap_Options_ArrayItem) {
            LiveRadarMap_Options_ArrayItem item = (LiveRadarMap_Options_ArrayItem)items.get(position);
            item.checked = !item.checked;
            //update checkbox
            CheckBox cb = (CheckBox) view.findViewById(R.id.list_view_item_checkbox);
            // Sets the visible checkbox directly, since nothing here asks the list to redraw.
            cb.setChecked(item.checked);
        }
    }
}
