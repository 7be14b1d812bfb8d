/*
 * Turns the glossary's item list into clickable rows whose behaviour depends on each item's type.
 * Group rows show their title string. When tapped, they store the matching category in
 * BLRigs_Activity's static currentDisplayMode and start that screen again, which then lists that
 * category. Baits, Lures and Rigs rows show the bait's name and open its details screen. The list
 * passed in is kept by reference and read directly for count, items and view types.
 */
package us.selnotix.proangler.activity.essentials.baits_lures_rigs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Description: Just a helper list provider class for the detailed table view of Baits and their information.
 * Handles populating each cell with dynamic data.
 * <p>
 */
public class BLRigs_ListAdapter extends ArrayAdapter<BLRigs_ArrayItem> {
    /**
     * Same list object the activity filled in setupTable, not a copy.
     */
    private ArrayList<BLRigs_ArrayItem> items;
    final Context context;
    private LayoutInflater inflater;


    public BLRigs_ListAdapter(Context context, ArrayList<BLRigs_ArrayItem> list) {
        super(context, R.layout.tablecell_basic, list);
        this.items = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each BLRigs_ArrayItem.EItemType value, 0 through 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum value is used as the view type, which keeps it inside the 0..3 range that
        // getViewTypeCount allows.
        return items.get(position).type.getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BLRigs_ArrayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which matches hasStableIds because the list is built once
        // per activity.
        return position;
    }

    /**
     * creates the cell for the item at the given position; a Group cell shows "Baits", "Lures" or "Rigs",
     * the other cells show the bait's name
     * @param position - position of table cell
     * @param inputConvertView - the view
     * @param parent - parent view group
     * @return - the modified view
     */
    @Override
    public View getView(int position, final View inputConvertView, ViewGroup parent) {
        BLRigs_ArrayItem.EItemType type = items.get(position).type;
        // A new row is inflated on every call, and the recycled inputConvertView is not used.
        View convertView = inflater.inflate(R.layout.tablecell_basic, null);

        TextView title1 = (TextView) convertView.findViewById(R.id.tc_basic_title);

        if (type == BLRigs_ArrayItem.EItemType.Group) {
            // Group items hold a String title rather than a PABait, so this cast depends on
            // setupTable pairing Group with a string.
            title1.setText((String) items.get(position).object);

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The positions match the order setupTable adds the groups: 0 Baits, 1 Lures,
                    // 2 Rigs. Any other position leaves the mode unchanged.
                    if (position == 0) {
                        BLRigs_Activity.currentDisplayMode = BLRigs_Activity.ETableType.Baits;
                    } else if (position == 1) {
                        BLRigs_Activity.currentDisplayMode = BLRigs_Activity.ETableType.Lures;
                    } else if (position == 2) {
                        BLRigs_Activity.currentDisplayMode = BLRigs_Activity.ETableType.Rigs;
                    }
                    // Starts a new glossary screen, whose setupTable reads the mode just set; the
                    // group screen stays underneath it.
                    FlowManager.startBLRigs(context, FlowManager.ETransitionType.Left);
                }
            });
        }

        if (type == BLRigs_ArrayItem.EItemType.Baits) {
            // The non-Group types hold a PABait, whose name becomes the row title and is captured
            // for the click.
            final PABait bait = (PABait) items.get(position).object;
            title1.setText(bait.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FlowManager.startBaitsDetails(context, null, bait);

                }


            });

        }
        if (type == BLRigs_ArrayItem.EItemType.Lures) {
            final PABait bait = (PABait) items.get(position).object;
            title1.setText(bait.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FlowManager.startBaitsDetails(context, null, bait);
                }
            });

        }

        if (type == BLRigs_ArrayItem.EItemType.Rigs) {
            final PABait bait = (PABait) items.get(position).object;
            title1.setText(bait.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only Rigs rows record this screen name before opening the details; Baits and
                    // Lures rows open the same screen without it.
                    PAGoogleAnalyticsManager.sendScreenName("Essentials_BaitLureDetails");
                    FlowManager.startBaitsDetails(context, null, bait);

                }
            });
        }

        return convertView;
    }

    /**
     * item ids are the item positions
     * @return true
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
