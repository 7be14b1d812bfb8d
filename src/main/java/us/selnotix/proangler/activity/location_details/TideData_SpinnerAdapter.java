/*
 * Adapts a list of PATideStation objects for a spinner, showing each station's name both in the
 * closed spinner and in its drop-down rows. The list given to the constructor is kept and read
 * directly by getCount, getItem and both view methods.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PATideStation;

public class TideData_SpinnerAdapter extends ArrayAdapter<PATideStation> {

    private LayoutInflater inflater;
    private ArrayList<PATideStation> items;
    private Context context;

    private static class ViewHolderTideSpinner {
        TextView name;
    }

    public TideData_SpinnerAdapter(Context context, ArrayList<PATideStation> _items) {
        super(context, R.layout.spinnercell_tidedata_title, _items);
        this.items = _items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PATideStation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new drop-down row is inflated on every call without using convertView. The station
        // name is set at text size 10.
        convertView = this.inflater.inflate(R.layout.spinnercell_generic_dropdown, null);
        TextView spinnerItem = (TextView)convertView.findViewById(R.id.sc_title);
        spinnerItem.setText(this.items.get(position).name);
        spinnerItem.setTextSize(10.0f);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderTideSpinner holder;

        // Closed-spinner views are recycled. The first inflation stores a ViewHolder in the tag,
        // and later calls reuse its TextView instead of looking it up again.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.spinnercell_tidedata_title, null);

            holder = new ViewHolderTideSpinner();
            holder.name = (TextView)convertView.findViewById(R.id.sc_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolderTideSpinner) convertView.getTag();
        }

        holder.name.setText(this.items.get(position).name);
        return convertView;
    }
}
