/*
 * Lists wave conditions for the session's current location, one row per weather entry, under a
 * fixed seven-day hourly title. onCreate sets the layout, reports the screen name to analytics and
 * finds the list. Each onResume builds a new adapter from the location's weatherList. Each row is
 * drawn by the shared wave cell adapter, which gets the whole list and the row's date.
 */
package us.selnotix.proangler.activity.histograms_daily;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Waves_CellAdapter;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;

public class WaveDetails_Activity extends Activity {

	private ListView m_ListView;
	/**
	 * Set in onCreate and read by the inner adapter's getView, which passes it to the wave cell
	 * adapter.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wave_details);
		PAGoogleAnalyticsManager.sendScreenName("Location_Wave_Histogram");
		this.context = this;
		m_ListView = (ListView) findViewById(R.id.a_wave_table);
	}	

	@Override
	public void onResume()
	{
		// The location is read again on every resume, so returning to this screen shows the
		// current location's weather list, not the one from the first visit.
		super.onResume();

		// Acquire the location we're displaying
        PALocation location = PASession.getSharedInstance().getCurrentLocation();

        /* TITLE */
        TextView m_ToolbarTitle = (TextView)findViewById(R.id.tooltop_basic_title);
        m_ToolbarTitle.setText("WAVE HOURLY\n7 DAY FORECAST");
        
		// A new adapter on each resume replaces the previous one on the list view.
		CustomArrayAdapter listAdapter = new CustomArrayAdapter(this, location.weatherList);		
		m_ListView.setAdapter(listAdapter);
	}
	
	/**
	 * Takes a View so it can serve as a click handler, and only finishes the activity.
	 */
	public void startClose(View view) {
		finish();
    }
	
	/*
    Implement a custom adapter cell
    */
    private class CustomArrayAdapter extends ArrayAdapter<PAWeather>
    {
        /**
         * The initial empty list is replaced in the constructor by the list passed in, the same
         * one handed to ArrayAdapter.
         */
        private ArrayList<PAWeather> items = new ArrayList<PAWeather>();
        private LayoutInflater inflater;

        public CustomArrayAdapter(Context context, ArrayList<PAWeather> items)
        {
            super(context, R.layout.tablecell_basic, items);
            this.items = items;
            // Calls the enclosing activity's getSystemService.
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        }

        @Override
        public boolean hasStableIds()
        {
                // Ids come from ArrayAdapter's default getItemId, which returns the position.
                return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// convertView is ignored, so each call inflates a new row.
        	View cellView = this.inflater.inflate(R.layout.tablecell_location_wave, null);
        	
        	Date date = items.get(position).date;
        	        	
        	// init runs for every row, so the cell adapter holds this activity's context before
        	// setupCell runs.
        	LocationDetails_Waves_CellAdapter.init(context);
        	// The cell adapter gets the full list plus this row's date.
        	LocationDetails_Waves_CellAdapter.setupCell(cellView, items, date, true);
        	
        	return cellView;
        }

        @Override
    	public int getCount() 
        {
    		return this.items.size();
    	}

        @Override
    	public PAWeather getItem(int index) 
        {
    		return this.items.get(index);
    	}
    };
}
