/*
 * Renders search result cells showing the name of each location or fish, and routes taps on
 * location cells. The cell list and context are static, so each new adapter replaces them, and the
 * static click listener added by setupClickListener reads whatever list the latest adapter was
 * given. A tapped location either becomes the home waterway on first use, sending the user to the
 * home screen, or becomes the session's current location and opens its details.
 */
package us.selnotix.proangler.activity.search;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Adapter class providing layout for the various items of the main ListView
 */

public class Search_ListAdapter extends ArrayAdapter<Search_ArrayItem> {

    /**
     * Instance of the activity holding this adapter
     */
    private static Context context;

    /**
     * ArrayList of {@link Search_ArrayItem} items
     */
    private static ArrayList<Search_ArrayItem> items;

    /**
     * Inflater for inflating custom layout xml files
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param c Activity context
     */
    public Search_ListAdapter(Context c, ArrayList<Search_ArrayItem>itms) {
        super(c, R.layout.tablecell_search_item, itms);
        // These static fields are overwritten by every new adapter, so they hold the list and
        // context of the most recently built one.
        items = itms;
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The enum values 0 and 1 serve directly as view types, which ListView needs to be below
        // getViewTypeCount.
        return items.get(position).type.getValue();
    }

    @Override
    public int getViewTypeCount() {
        return Search_ArrayItem.EItemType.values().length;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Search_ArrayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        Search_ListAdapter.ViewHolderSearchItem viewHolder;

        // first check to see if the view is null. if so, since its null inflate the layout and get each view
        if (view == null) {
            // Both item types share one layout, so a recycled view of either type carries a holder
            // with the name field.
            view = inflater.inflate(R.layout.tablecell_search_item, null);
            viewHolder = new Search_ListAdapter.ViewHolderSearchItem();

            viewHolder.name = view.findViewById(R.id.tc_search_location_name);
            view.setTag(viewHolder);
        } else {
            // The viewholder pattern prevents having to call findViewById(), viewHolder is already cached
            viewHolder = (Search_ListAdapter.ViewHolderSearchItem) convertView.getTag();
        }

        Search_ArrayItem.EItemType eType = items.get(position).type;

        // Each type casts object to its own class, so an item must hold a PALocation when typed
        // Location and a PAFish when typed Fish.
        if (eType== Search_ArrayItem.EItemType.Location){

            final PALocation poi = (PALocation) items.get(position).object;

            viewHolder.name.setText(poi.name);
        }

        if (eType== Search_ArrayItem.EItemType.Fish){

            final PAFish poi = (PAFish) items.get(position).object;

            viewHolder.name.setText(poi.name);
        }

        return view;
    }

    public static void setupClickListener(ListView listView, final Context context){
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    // Only location cells react; a tap on a fish cell does nothing, and the item
                    // is read from the static list at the time of the tap.
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {

                        // Open flow
                        if (items.get(position).type== Search_ArrayItem.EItemType.Location) {
                            PALocation obj = (PALocation) items.get(position).object;

                            // On first use the selected location becomes the home waterway
                            PASession session = PASession.getSharedInstance();
                            // Without a home waterway, the tapped location is saved as one, a
                            // toast confirms it, the home screen opens and this activity finishes,
                            // which needs context to be an Activity.
                            if (!PAHomewaterWayManager.isHomewaterWaySetup()) {

                                // Set global homewaterway
                                PAHomewaterWayManager.saveHomewaterWayLocation(obj);
                                String code = session.getCurrentRegion().code;

                                String homeWaterwayMessage = "Home Waterway Selected" + "\n" + "You are ready to fish!";
                                Toast toast = Toast.makeText(context, homeWaterwayMessage, Toast.LENGTH_LONG);
                                // Gravity.TOP with a y offset of 50 pixels places the toast near
                                // the top of the screen.
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();

                                FlowManager.startHome(context, null);
                                ((Activity) context).finish();

                            } else {
                                // With a home waterway already set, the location is stored in the
                                // shared session before the details screen is started.
                                session.setCurrentLocation(obj);
                                FlowManager.startLocationDetails(context, FlowManager.ETransitionType.Left, false);
                            }
                        }
                    }
                }
        );
    }

    /**
     * ViewHolderSearchItem class re-uses the UI elements used the adapter cells for better performance
     */
    private static class ViewHolderSearchItem {
       TextView name;
    }
}
