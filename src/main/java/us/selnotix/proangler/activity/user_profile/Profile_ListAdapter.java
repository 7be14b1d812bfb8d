/*
 * getView builds each row from scratch according to its EItemType. A Profile row reads the home
 * waterway location and region from PAHomewaterWayManager each time it is built and wires one
 * button. Any other type gets the feedback layout with two buttons. Every click is handed straight
 * to a method of the activity held as context.
 */
package us.selnotix.proangler.activity.user_profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.user_profile.Profile_ArrayItem.EItemType;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * The account settings rows: the home waterway with its change button, and feedback (support
 * chat and copyright). The buttons call Profile_Activity's click methods, so the context must be
 * that activity.
 */
public class Profile_ListAdapter extends ArrayAdapter<Profile_ArrayItem> {

	private ArrayList<Profile_ArrayItem> items;
	private LayoutInflater inflater;
	final Context context;

	public Profile_ListAdapter(Context context, ArrayList<Profile_ArrayItem> items) {
		// Rows do not use the layout id passed here, because getView is overridden and inflates
		// its own layouts.
		super(context, R.layout.tablecell_profile_homewaterway, items);
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		// One view type per EItemType value. Each getValue must lie between 0 and this count minus
		// one for ListView's recycling to accept it.
		return EItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type.getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A context that is not a Profile_Activity fails this cast for every row.
		final Profile_Activity activity = (Profile_Activity) context;
		EItemType type = items.get(position).type;
		View rowView;

		if (type == EItemType.Profile) {
			rowView = inflater.inflate(R.layout.tablecell_profile_homewaterway, parent, false);

			// The location when one was picked, else the region, else nothing is set up yet.
			TextView name = (TextView) rowView.findViewById(R.id.tc_profile_homewaterway_name);
			PALocation location = PAHomewaterWayManager.getHomewaterWayLocation();
			PARegion region = PAHomewaterWayManager.getHomewaterWayRegion();
			// An empty location name counts as no location, so the region name is shown instead.
			if (location != null && location.name.length() > 0) {
				name.setText(location.name);
			} else if (region != null) {
				name.setText(region.name);
			} else {
				name.setText("Not set");
			}

			// Each listener passes the clicked button on, matching the View argument the
			// activity's methods take.
			rowView.findViewById(R.id.tc_profile_homewaterway_change).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startChangeHomewaterWay(v);
				}
			});
		} else {
			rowView = inflater.inflate(R.layout.tablecell_profile_feedback, parent, false);

			rowView.findViewById(R.id.tc_profile_feedback_chat).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startFeedback(v);
				}
			});
			rowView.findViewById(R.id.tc_profile_feedback_copyright).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startCopyright(v);
				}
			});
		}

		// The rows are built: the activity's loading dialog closes.
		AMViewUtils.dismissProgressDialog();
		return rowView;
	}
}
