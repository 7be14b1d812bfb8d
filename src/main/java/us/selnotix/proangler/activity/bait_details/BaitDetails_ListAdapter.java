/*
 * Turns the row descriptors built by BaitDetails_Activity into views: an info row with the bait's
 * name, description and large image, a plain header, and rig rows of up to three tappable
 * thumbnails. Each rig row's position is mapped to indices in allItems, the joined how-to-hook and
 * rig list. Tapping a thumbnail opens the rig details screen through FlowManager for that entry.
 * The row kind doubles as the view type, so recycled views come back only to rows of the same
 * kind.
 */
package us.selnotix.proangler.activity.bait_details;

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

public class BaitDetails_ListAdapter extends ArrayAdapter<BaitDetails_ArrayItem>
{
    private static final String CLASSTAG = BaitDetails_ListAdapter.class.getSimpleName();
    final Context context;

    private ArrayList<BaitDetails_ArrayItem> items;
    private PABait bait;
    private LayoutInflater inflater;

    private ArrayList<PABaitCommon> allItems;

    private static class ViewHolderBaitRowItem {
        ImageView button1;
        ImageView button2;
        ImageView button3;
    }

    public BaitDetails_ListAdapter(Context context, ArrayList<BaitDetails_ArrayItem> items, PABait bait, ArrayList<PABaitCommon> allItems)
    {
        // The overridden getView inflates its own layouts, so the layout given to super is not
        // used for any row.
        super(context, R.layout.tablecell_card_row_header, items);
        this.items             = items;
        this.context           = context;
        this.inflater          = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.bait              = bait;
        this.allItems          = allItems;
    }

    /**
     * This must equal the number of EItemType values, since getItemViewType returns their ints 0
     * to 2 directly.
     */
    @Override
    public int getViewTypeCount()
    {
        // Count of different layouts
        return 3;
    }

    @Override
    public int getItemViewType( int position)
    {
        return items.get(position).type.getValue();
    }

    @Override
    public int getCount()
    { return items.size(); }

    @Override
    public long getItemId(int position)
    { return position; }

    @Override
    public final boolean hasStableIds()
    { return true; }

    @Override
    public BaitDetails_ArrayItem getItem(int position)
    { return items.get(position); }

    @Override
    public View getView(int position, View convertView,final ViewGroup parent)
    {
        BaitDetails_ArrayItem.EItemType type          = items.get(position).type;
        View rowView                            = convertView;

        // ===========================================
        // = 1) show the large image and info
        // ===========================================
        if( type == BaitDetails_ArrayItem.EItemType.Info )
        {
            // Info and header rows are inflated anew on each call without reusing convertView.
            // Picasso loads the large image into the view asynchronously.
            rowView = this.inflater.inflate(R.layout.tablecell_card_info, null);

            ImageView image = rowView.findViewById(R.id.tc_card_info_image);
            TextView title = rowView.findViewById(R.id.tc_card_info_title);
            TextView text = rowView.findViewById(R.id.tc_card_info_text);

            title.setText(bait.name);
            text.setText(bait.description);
            Picasso.get().load(bait.biggestImageURL()).into(image);
        }

        // ===========================================
        // = 2) group headers
        // ===========================================
        if ( type == BaitDetails_ArrayItem.EItemType.RigsHeader)
        { rowView = this.inflater.inflate(R.layout.tablecell_card_row_header, null); }

        // ===========================================
        // = 3) rig rows
        // ===========================================
        if(type == BaitDetails_ArrayItem.EItemType.RigsRow)
        {
            ViewHolderBaitRowItem c_holder;

            // Because view types keep the kinds apart, a convertView here came from a rig row and
            // already holds its ViewHolderBaitRowItem tag.
            if (rowView == null)
            {
                rowView = this.inflater.inflate(R.layout.tablecell_card_row, null);

                c_holder = new ViewHolderBaitRowItem();
                c_holder.button1 = (ImageView) rowView.findViewById(R.id.tc_card_row_btn1);
                c_holder.button2 = (ImageView) rowView.findViewById(R.id.tc_card_row_btn2);
                c_holder.button3 = (ImageView) rowView.findViewById(R.id.tc_card_row_btn3);
                rowView.setTag(c_holder);
            }
            else
            {
                c_holder = (ViewHolderBaitRowItem) rowView.getTag();
            }

            // Rig rows start at position 2, after the info row and the header, so position 3 gives
            // baseRow 1 and indices 3, 4 and 5 in allItems.
            int baseRow         = position - 2;
            int baseIndex1      = (BaitDetails_Activity.RIGS_ITEMS_PER_ROW * baseRow);
            int baseIndex2      = (BaitDetails_Activity.RIGS_ITEMS_PER_ROW * baseRow) + 1;
            int baseIndex3      = (BaitDetails_Activity.RIGS_ITEMS_PER_ROW * baseRow) + 2;

            // rigs
            c_holder.button1.setVisibility(View.INVISIBLE);
            c_holder.button2.setVisibility(View.INVISIBLE);
            c_holder.button3.setVisibility(View.INVISIBLE);

            // All three slots are hidden first so a recycled row does not keep thumbnails from the
            // row it showed before. A slot is shown only if its index exists: with 7 items, the
            // row at position 4 maps to indices 6, 7 and 8, so only the first slot shows.
            if ( allItems.size() > baseIndex1 )
            {
                setupClickImage(c_holder.button1, baseIndex1, allItems);
                c_holder.button1.setVisibility(View.VISIBLE);
            }

            if ( allItems.size() > baseIndex2 )
            {
                setupClickImage(c_holder.button2, baseIndex2, allItems);
                c_holder.button2.setVisibility(View.VISIBLE);
            }

            if ( allItems.size() > baseIndex3 )
            {
                setupClickImage(c_holder.button3, baseIndex3, allItems);
                c_holder.button3.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }


    /**
     * Each bind replaces the click listener, and the final index it captures picks the entry to
     * open. The thumbnail uses that entry's smallest image URL.
     */
    private void setupClickImage( ImageView imageView, final int index,  final ArrayList<PABaitCommon> allItems )
    {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                startRigs( allItems.get(index) );
            }
        });

        // set the image
        Picasso.get().load(allItems.get(index).smallestImageURL()).into(imageView);
    }

    private void startRigs( PABaitCommon rig )
    {
        // The rig details screen receives both the bait and the tapped entry, which may come from
        // either howToHook or rigs.
        FlowManager.startRigsDetails(context, FlowManager.ETransitionType.Left, bait, rig);
    }

}
