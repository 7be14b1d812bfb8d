/*
 * Binds a list of PASSTChart to rows built from a recycled hotspot-overview cell layout. Each row
 * shows the location type and name in upper case, and the cell's subtitle is always hidden. The
 * static setupClickListener turns a row tap into a REFRESH_WEBVIEW_CONTENT notification carrying
 * the position, unless that position equals SSTChart_Activity.selectedChartPosition.
 */
package us.selnotix.proangler.activity.sst_chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PASSTChart;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class SSTChart_ListAdapter extends ArrayAdapter<PASSTChart> {
	private static final String CLASSTAG = SSTChart_ListAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private ArrayList<PASSTChart> items;
    final Context context;
    
	public SSTChart_ListAdapter(Context context, ArrayList<PASSTChart> items) {
	    super(context, R.layout.tablecell_hotspots_hotspot_overview, items);
	    this.items = items;
	    this.context = context;
	    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	PASSTChart item = items.get(position);
        // A fresh holder is made on every call but is replaced by the tagged one when a row view
        // is recycled.
        ViewHolderHotspotOverview viewHolderHotspotOverview = new ViewHolderHotspotOverview();
    	if (convertView == null ) {
            // With a null root, the layout parameters of the cell's root element are ignored and
            // the ListView supplies its own.
            convertView = inflater.inflate(R.layout.tablecell_hotspots_hotspot_overview, null);

            // Retrieve Views
	        viewHolderHotspotOverview.name = (TextView)convertView.findViewById(R.id.tc_hotspots_overview_name);
	        viewHolderHotspotOverview.subtitle = (TextView)convertView.findViewById(R.id.tc_hotspots_overview_distance);
	
	        // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
	        convertView.setTag(viewHolderHotspotOverview);
	    } else {
            viewHolderHotspotOverview = (ViewHolderHotspotOverview)convertView.getTag();
        }
    	
        // For example, type "Gulf" and name "Tampa" give "Gulf - Tampa", shown as "GULF - TAMPA";
        // a null field is concatenated as the text "null".
        String name = item.locationType + " - " + item.locationName;
        viewHolderHotspotOverview.name.setText(name.toUpperCase());

        // Reset on every bind because recycled cells from the same layout would otherwise keep a
        // visible subtitle.
        viewHolderHotspotOverview.subtitle.setVisibility(View.GONE);
    	
		return convertView;
	}

    private static class ViewHolderHotspotOverview {
        TextView name,subtitle;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, which hasStableIds below declares stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static void setupClickListener(ListView tableView){
        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// Int-to-Integer comparison: with chart 0 shown, tapping row 0 posts nothing and
            	// tapping row 2 posts 2 for the activity's receiver.
            	if(position != SSTChart_Activity.selectedChartPosition)
            		AMNotificationCenter.postNotification(PAAppConstants.REFRESH_WEBVIEW_CONTENT, position, null);
            }
        });

    }

}
