/*
 * Adapts a list of PAMonth values to a spinner, showing each month by the text that
 * PAMonth.stringNameMap holds for it. The closed spinner view is reused through a tagged holder,
 * while each dropdown row is inflated fresh.
 */
package us.selnotix.proangler.activity.location_details_month;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PAMonth;

public class LocationDetailsMonth_SpinnerAdapter extends ArrayAdapter<PAMonth>{
	/**
	 * Holds the title view of the closed spinner cell, so getView does not repeat findViewById
	 * when a view is reused.
	 */
	private static class ViewHolderTideSpinner {
		TextView name;
	}

    private ArrayList<PAMonth> items;
    private Context context;
    private LayoutInflater inflater;

    public LocationDetailsMonth_SpinnerAdapter(Context context,
                         ArrayList<PAMonth> item) {
        // The layout given to the superclass is not the one getView inflates; both overridden
        // views inflate their own layouts.
        super(context, R.layout.spinnercell_generic_dropdown, item);
        this.items = item;
        this.context = context;
        inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Count and items are read from the list passed in, so changes to that list show up on the
     * next call.
     */
    public int getCount() {
        return items.size();
    }

    public PAMonth getItem(int position) {
        return items.get(position);
    }

    /**
     * Item IDs are just positions, so an ID does not follow its month if the list changes.
     */
    public long getItemId(int position) {
         return position;
    }


    // First showing selected item
    public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell stores its holder as the tag; the getTag cast below relies on every
		// convertView having been created by this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinnercell_shoredistance_title, null);

			ViewHolderTideSpinner holder = new ViewHolderTideSpinner();

			holder.name = (TextView) convertView.findViewById(R.id.sc_title);

			convertView.setTag(holder);
		}

		ViewHolderTideSpinner holder = (ViewHolderTideSpinner) convertView.getTag();
		final PAMonth obj = items.get(position);

		// A month that is missing from stringNameMap gives null as the name.
		String name = PAMonth.stringNameMap.get(obj);
		holder.name.setText(name);

		return convertView;
    }
    
    
    // Showing list item
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // convertView is ignored, and a new row is inflated on every call.
        View vi = inflater.inflate(R.layout.spinnercell_generic_dropdown, null);
        TextView lblName = (TextView) vi.findViewById(R.id.sc_title);
        
        PAMonth obj = items.get(position);
        lblName.setText(PAMonth.stringNameMap.get(obj));
        return vi;
    }
}
