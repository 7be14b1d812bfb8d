/*
 * Binds location objects to list rows that show the location's name over its image, and turns a
 * row tap into choosing that location. The constructor stores the list and header offset in static
 * fields. The static setupClickListener therefore resolves taps against the most recently
 * constructed adapter's data. A tap records the location as recent and current, then either saves
 * it as the home waterway and returns home, or opens its details.
 */
package us.selnotix.proangler.activity.location_list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.flow.FlowManager;

public class LocationList_ListAdapter extends ArrayAdapter<PALocation> {
    /**
     * Static and overwritten by each constructor call, so the static click listener always sees
     * the latest list.
     */
    private static ArrayList<PALocation> items = null;
    private LayoutInflater inflater;
    final Context context;
    /**
     * 1 when the list shows a header row, 0 otherwise; subtracted from every clicked position.
     */
    private static int headerOffset;


    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an id follows whatever location currently sits at
        // that position.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }


    public LocationList_ListAdapter(Context context, ArrayList<PALocation> items, int off) {
        // The list is also given to ArrayAdapter, but getCount and getView read the static field
        // instead.
        super(context, R.layout.tablecell_locations_location, items);

        this.items = items;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerOffset = off;

    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLocation holder;
        // Rows are recycled: only when no view is supplied is one inflated and its child views
        // cached in a holder; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tablecell_locations_location, null);

            holder = new ViewHolderLocation();
            holder.location         = (TextView)convertView.findViewById(R.id.tc_locations_location_name);

            holder.temperature      = (TextView)convertView.findViewById(R.id.tc_locations_location_temperature);
            holder.tideDirection    = (ImageView)convertView.findViewById(R.id.tc_locations_location_tide_direction);
            holder.tideType         = (TextView)convertView.findViewById(R.id.tc_locations_location_tide_type);
            holder.tide             = (TextView)convertView.findViewById(R.id.tc_locations_location_tide);
            holder.weather          = (TextView)convertView.findViewById(R.id.tc_locations_location_weather);
            holder.backgroundImage  = (ImageView)convertView.findViewById(R.id.tc_locations_location_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderLocation) convertView.getTag();
        }

        PALocation paLocation = items.get(position);

        if (paLocation != null) {
            // For a non-null location, the name and image are set on every path, so a recycled row
            // keeps neither value from the location it showed before.
            if (paLocation.name != null)
                holder.location.setText(paLocation.name.toUpperCase());
            else
                holder.location.setText("");

            // draw image
            if (paLocation.imagePath != null) {
                Bitmap bg_image = paLocation.getImage();

                BitmapDrawable background = new BitmapDrawable(context.getResources(), bg_image);
                holder.backgroundImage.setImageDrawable(background);
            } else {
                holder.backgroundImage.setImageDrawable(null);
            }

        }


        return convertView;
    }

    public static void setupClickListener(ListView listview, final Context context) {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With offset 1, tapping the header at position 0 gives -1 and is ignored, while
                // position 3 maps to item 2.
                if (position - headerOffset < 0)
                    return;

                PALocation paLocation = items.get(position - headerOffset);

                // update recent locations
                PALocationManager.addRecentLocation(paLocation);

                // update current location
                PASession session = PASession.getSharedInstance();
                // Set before the branch because the home-waterway path reads the location back
                // from the session.
                session.setCurrentLocation(paLocation);

                // if first time, update homewaterWay
                 if (!PAHomewaterWayManager.isHomewaterWaySetup()) {
                    PAHomewaterWayManager.saveHomewaterWayLocation(paLocation);
                    String region = session.getCurrentRegion().code;
                    String location = session.getCurrentLocation().name;

                    Toast msg = Toast.makeText(context, "Home Waterway Selected\nYou are ready to fish!", Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.TOP, 0, 50);
                    msg.show();

                    // lead to home page
                     FlowManager.startHome(context, null);
                     ((Activity)context).finish();

                 }
                else
                    FlowManager.startLocationDetails(context, FlowManager.ETransitionType.Zoom, false);

            }
        });
    }


    /**
     * Holds a row's child views, found once when the row is inflated, so recycled rows skip
     * repeated findViewById calls.
     */
    private static class ViewHolderLocation {
        TextView    location;
        TextView    temperature;
        ImageView   tideDirection;
        TextView    tideType;
        TextView    tide;
        TextView    weather;
        ImageView   backgroundImage;
    }
}
