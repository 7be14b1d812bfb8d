/*
 * Turns the flat cell list built by the rig details screen into views: one info cell describing
 * the current rig, one header, then rows of up to three image buttons over the combined hook and
 * rig list. Row cells map their list position back to indices in allItems, load thumbnails with
 * Picasso and reopen the same screen for the tapped item with the same bait. The adapter reads the
 * cell list and allItems but does not change them, so the number of row cells must match how many
 * rows allItems fills.
 */
package us.selnotix.proangler.activity.rig_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PABaitCommon;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Adapter class providing layout for the various items of the main ListView
 */

public class RigDetails_ListAdapter extends ArrayAdapter<RigDetails_ArrayItem> {

    private static final String CLASSTAG = RigDetails_ListAdapter.class.getSimpleName();

    /**
     * The bait whose rigs are shown
     */
    private PABait bait;

    private PABaitCommon rig;

    /**
     * ArrayList of {@link PABaitCommon} items
     */
    private ArrayList<PABaitCommon> allItems;

    /**
     * ArrayList of {@link RigDetails_ArrayItem} items
     */
    private ArrayList<RigDetails_ArrayItem> cells;

    /**
     * Instance of the activity holding this adapter
     */
    private Context context;

    /**
     * Inflater for inflating custom layout xml files
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param context Activity context
     */
    public RigDetails_ListAdapter(Context context, ArrayList<RigDetails_ArrayItem>cells, PABait bait, PABaitCommon rig, ArrayList<PABaitCommon> allItems) {
        // The layout id given to the superclass does not shape any cell, because getView below
        // inflates its own layout for each type.
        super(context, R.layout.tablecell_card_row_header, cells);
        this.cells = cells;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rig = rig;
        this.bait = bait;
        this.allItems = allItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum values 0 to 2 serve directly as view types; ListView needs each type to be
        // below getViewTypeCount, which counts the enum constants, so both stay in step when a
        // constant is added.
        return cells.get(position).type.getValue();
    }

    @Override
    public int getViewTypeCount() {
        return RigDetails_ArrayItem.EItemType.values().length;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id that hasStableIds reports as stable; an id stays tied to
        // the same cell only while the cell list is rebuilt in the same order.
        return position;
    }

    @Override
    public RigDetails_ArrayItem getItem(int position) {
        return cells.get(position);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View cellView = null;
        RigDetails_ArrayItem.EItemType type = cells.get(position).type;

        if (type==RigDetails_ArrayItem.EItemType.Info){
            cellView = inflater.inflate(R.layout.tablecell_card_info, null);

            ImageView imageView = cellView.findViewById(R.id.tc_card_info_image);
            TextView titleView = cellView.findViewById(R.id.tc_card_info_title);
            TextView textView = cellView.findViewById(R.id.tc_card_info_text);

            // The info cell describes rig, not bait, and uses the rig's largest image.
            titleView.setText(rig.title);
            textView.setText(rig.description);

            Picasso.get().load( rig.biggestImageURL()).into(imageView);
        }

        if (type==RigDetails_ArrayItem.EItemType.RigsHeader) {
            cellView = inflater.inflate(R.layout.tablecell_card_row_header, null);
        }

        if (type==RigDetails_ArrayItem.EItemType.RigsRow){

            View view = convertView;
            RigDetails_ListAdapter.ViewHolderBaitRowItem viewHolder;

            // first check to see if the view is null. if so, since its null inflate the layout and get each view
            if (view == null)
            {
                // Only row cells reuse convertView; ListView hands back a recycled view of the
                // same view type, so a recycled view here is always a row carrying a
                // ViewHolderBaitRowItem tag.
                view = inflater.inflate(R.layout.tablecell_card_row, null);
                viewHolder = new RigDetails_ListAdapter.ViewHolderBaitRowItem();

                viewHolder.button1 = view.findViewById(R.id.tc_card_row_btn1);
                viewHolder.button2 = view.findViewById(R.id.tc_card_row_btn2);
                viewHolder.button3 = view.findViewById(R.id.tc_card_row_btn3);
                view.setTag(viewHolder);
            } else {
                // The viewholder pattern prevents having to call findViewById(), viewHolder is already cached
                viewHolder = (RigDetails_ListAdapter.ViewHolderBaitRowItem) convertView.getTag();
            }

            // Rows start after the info cell and the header
            int baseI = (position-2);

            // Cells 0 and 1 are the info cell and the header, so rows start at position 2; with
            // three items per row, position 4 gives baseI 2 and indices 6, 7 and 8.
            int index1 = RigDetails_Activity.RIGS_ITEMS_PER_ROW * baseI;
            int index2 = (RigDetails_Activity.RIGS_ITEMS_PER_ROW * baseI + 1);
            int index3 = (RigDetails_Activity.RIGS_ITEMS_PER_ROW * baseI + 2);

            // All buttons are hidden first because a recycled row may still show images from
            // another row; INVISIBLE rather than GONE keeps a short last row's buttons in the same
            // places as in full rows.
            viewHolder.button1.setVisibility(View.INVISIBLE);
            viewHolder.button2.setVisibility(View.INVISIBLE);
            viewHolder.button3.setVisibility(View.INVISIBLE);
            // Only indices inside allItems are filled: with 7 items there are ceil(7 / 3) = 3
            // rows, and the row at position 4 shows button1 for index 6 and leaves the other two
            // hidden.
            if (allItems.size()>index1){
                setupClickImage(viewHolder.button1, index1, allItems);
                viewHolder.button1.setVisibility(View.VISIBLE);
            }
            if (allItems.size()>index2){
                setupClickImage(viewHolder.button2, index2, allItems);
                viewHolder.button2.setVisibility(View.VISIBLE);
            }
            if (allItems.size()>index3){
                setupClickImage(viewHolder.button3, index3, allItems);
                viewHolder.button3.setVisibility(View.VISIBLE);
            }

            cellView = view;
        }

        // If no type branch produced a cell, the recycled view is returned unchanged.
        if (cellView == null)
            cellView = convertView;

        return cellView;
    }

    /**
     * ViewHolderBaitRowItem class re-uses the UI elements used the adapter cells for better performance
     */
    private static class ViewHolderBaitRowItem{
        ImageView button1;
        ImageView button2;
        ImageView button3;
    }

    /**
     * The listener is replaced on every bind, so a recycled button opens the item it currently
     * shows; index is captured as a final value when the row is bound.
     */
    private void setupClickImage(ImageView view, final int index, final ArrayList<PABaitCommon> allItems) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRigs(allItems.get(index));
            }
        });

        // Buttons show each item's smallest image, while the info cell uses the largest.
        Picasso.get().load(allItems.get(index).smallestImageURL()).into(view);
    }
    /**
     * Opens the details screen again for the tapped item, passing this adapter's bait along so the
     * next screen can list the same hooks and rigs.
     */
    private void startRigs(PABaitCommon rig) {
        FlowManager.startRigsDetails(context, FlowManager.ETransitionType.Left, bait, rig);
    }
}
