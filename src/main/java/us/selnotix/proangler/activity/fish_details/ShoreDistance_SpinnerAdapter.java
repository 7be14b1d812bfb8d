/*
 * Supplies the shore distance spinner's cells, showing each PAPoolLocationType in the list as
 * Inshore, Nearshore or Offshore. The closed spinner uses a recycled title cell with a view
 * holder, while the open list inflates a separate dropdown cell for each row.
 */
package us.selnotix.proangler.activity.fish_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PAPoolLocationType;

public class ShoreDistance_SpinnerAdapter extends ArrayAdapter<PAPoolLocationType>
{

    private Context context;
    /**
     * The same list passed to the superclass; the count and the items are read from it.
     */
    private ArrayList<PAPoolLocationType> items;
    private LayoutInflater inflater;


    public ShoreDistance_SpinnerAdapter(Context context, ArrayList<PAPoolLocationType> data)
    {
        super(context, R.layout.spinnercell_tidedata_title, data);
        items = data;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return items.size();
    }

    public PAPoolLocationType getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Inflated anew for each dropdown row, so no holder is needed here.
        convertView = inflater.inflate(R.layout.spinnercell_generic_dropdown, null);
        TextView name = (TextView) convertView.findViewById(R.id.sc_title);

        if (items.get(position) == PAPoolLocationType.InShore)
        {
            name.setText("Inshore");
        }
        if (items.get(position) == PAPoolLocationType.NearShore)
        {
            name.setText("Nearshore");
        }
        if (items.get(position) == PAPoolLocationType.OffShore)
        {
            name.setText("Offshore");
        }

        return convertView;
    }

    /**
     * Keeps the title view on the cell's tag so that a recycled cell skips findViewById.
     */
    private static class ViewHolderTideSpinner
    {
        TextView name;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolderTideSpinner holder;
        // A null convertView means there is no cell to reuse, so one is inflated and given a
        // holder. Otherwise the tag holds the holder set when that cell was first inflated.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.spinnercell_shoredistance_title, null);
            holder = new ViewHolderTideSpinner();

            holder.name = (TextView) convertView.findViewById(R.id.sc_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolderTideSpinner) convertView.getTag();
        }

        // Only the three known types set text, using the same labels as the dropdown.
        if (items.get(position) == PAPoolLocationType.InShore)
        {
            holder.name.setText("Inshore");
        }
        if (items.get(position) == PAPoolLocationType.NearShore)
        {
            holder.name.setText("Nearshore");
        }
        if (items.get(position) == PAPoolLocationType.OffShore)
        {
            holder.name.setText("Offshore");
        }

        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        // A row's id is its position.
        return position;
    }
}
