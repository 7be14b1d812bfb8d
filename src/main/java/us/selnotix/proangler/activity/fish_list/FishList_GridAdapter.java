/*
 * Supplies the grid cells for a list of fish. Each cell shows the fish's name, a thumbnail loaded
 * through Picasso, and at most one status label. Tapping a cell prepares that fish for the
 * session's current pool location type, asks the fish data manager for its rigs, and opens the
 * fish details screen. Cells are recycled through a holder stored in the view's tag. Counts and
 * items come from the list passed in, not from ArrayAdapter's own storage.
 */
package us.selnotix.proangler.activity.fish_list;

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
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;

public class FishList_GridAdapter extends ArrayAdapter {

    /**
     * Uses the activity's simple name, so log lines from this adapter are tagged like the list
     * screen.
     */
    private static final String CLASSTAG			= Fish_List_Activity.class.getSimpleName();
    private Context context							= null;
    /**
     * Held by reference, so changes the caller makes to this list show up in later getCount and
     * getView calls.
     */
    private ArrayList<PAFish> items;
    private LayoutInflater inflater = null;


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }


    public FishList_GridAdapter(Context context, ArrayList<PAFish> fishes) {
        // Resource 0 is never used, because getView inflates its own layout and the superclass's
        // internal list stays empty.
        super(context, 0);
        this.items = fishes;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled cell that already carries a holder in its tag, so
        // findViewById runs only when a cell is first inflated.
        View cell = convertView;
        ViewHolderFishItem holder;
        if(cell == null){
            cell = inflater.inflate(R.layout.gridcell_fish, null);
            holder = new ViewHolderFishItem();
            holder.image = (ImageView)cell.findViewById(R.id.gc_fishes_image);
            holder.name = (TextView)cell.findViewById(R.id.gc_fishes_name);
            holder.status = (TextView)cell.findViewById(R.id.gc_fishes_status);
            cell.setTag(holder);
        }else{
            holder = (ViewHolderFishItem)cell.getTag();
        }

        final PAFish fish = items.get(position);

        holder.name.setText(fish.name);

        // Trick for caching the image
        Picasso.get().load(fish.smallestImageURL()).into(holder.image);

        // STATUS Text

        holder.status.setVisibility(View.INVISIBLE);
        // The status is hidden first because a recycled cell may still show the previous fish's
        // label. Only one label is shown, in this priority: prohibited, then out of season, then
        // dangerous. For example, a dangerous fish that is out of season shows "OUT OF SEASON".
        if(fish.isAllowedForFishing() == false){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("PROHIBITED");
        }else if(fish.isInFishingSeason() == false){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("OUT OF SEASON");
        }else if(fish.dangerous == true){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("DANGEROUS");
        }


        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 of a fresh exception's stack trace is this method, so the log records
                // "onClick".
                AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
                PASession appSession = PASession.getSharedInstance();
                // The fish's properties are set and its rigs are requested before the details
                // screen is started with that same fish object.
                fish.setPropertiesForPoolLocationType(appSession.currentPoolLocationType);
                appSession.fishesDataManager.getRigsForFish(fish);
                FlowManager.startFishDetails(context, FlowManager.ETransitionType.Left, fish);
            }
        });
        return cell;
    }

    private static class ViewHolderFishItem {
        ImageView image;
        TextView name;
        TextView status;
    }
}
