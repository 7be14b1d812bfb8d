/*
 * Shows a month list of daily fishing conditions for the session's current location, from a start
 * day through the last day of that month. Each resume rebuilds a spinner of this year's remaining
 * months and requests tides for the location's station, starting one day before the start date.
 * When the request finishes, one PADaySummary is built per day from solunar data, the first
 * weather entry on the same calendar day, and the tide keyed by date in the session's tide map.
 * Picking another month repeats the request from the first of that month, or from now for the
 * current month.
 */
package us.selnotix.proangler.activity.location_details_month;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PASolunarManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAMonth;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_Tide;
import us.selnotix.proangler.service.cloud.api.component.AMGenericRequestHandler;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetailsMonth_Activity extends Activity
{
	/**
	 * Only assigned at construction, so every onResume reloads from the moment this activity
	 * instance was created, which matches the spinner being reset to its first entry.
	 */
	private Date selectedDate = new Date();
    private ListView m_ListView;
    private Context context;
    /**
     * Mirrors the spinner's selected position so the listener fetches only when the position
     * really changes; setupSpinner puts it back to 0 whenever the spinner is rebuilt.
     */
    private Integer selectedMonthIndex = 0;
    /**
     * Day-level pattern used only to match weather entries to list days, so their times of day
     * never affect the comparison.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd");
    /**
     * Two-digit month number, parsed in setupSpinner to find the first month offered.
     */
    static SimpleDateFormat sd = new SimpleDateFormat("MM");
    SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");

    private PALocation currentLocation;
    /**
     * Summaries shown in the list, replaced as a whole on each load.
     */
    private ArrayList<PADaySummary> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_details_month);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
        m_ListView =(ListView)findViewById(R.id.a_detailmonth_table);
		PAGoogleAnalyticsManager.sendScreenName("Location_Details_Month");
	}

	@Override
	public void onResume() 
	{
        // Location, spinner and data are all rebuilt here rather than in onCreate, so each return
        // to the screen rereads the session's current location and starts again at the current
        // month.
        super.onResume();
        ((TextView)findViewById(R.id.tooltop_basic_title)).setText("MARINE WEATHER\nCONDITIONS");

        // Current location
        currentLocation = PASession.getSharedInstance().getCurrentLocation();
        
        // Setup date spinner
        Spinner spinner =((Spinner)findViewById(R.id.a_detailmonth_currentdate));
        setupSpinner(context, spinner);
        
        // Get data
        getMonthData(selectedDate);
	}

	@Override
	public void onPause() 
	{	
		super.onPause();																					
	}

    void setupSpinner(final Context context, final Spinner spinner)
    {
    	final ArrayList<PAMonth> list;
    	
    	list= new ArrayList<PAMonth>();
    	// Example: in September "09" parses to 9, so the loop keeps months 9 to 12 and the spinner
    	// has four entries; in January it has twelve.
    	Integer currentMonth =  Integer.parseInt(sd.format(new Date()));

    	// Only the remaining months of the current year
    	for(int i=1;i<=12;i++)
    	{
    		if(i>=currentMonth)
    		{
    			// Entries are looked up by month number 1 to 12, so a spinner position is not a
    			// month number; the listener reads getValue from the entry instead.
    			list.add(PAMonth.typeMap.get(i));
    		}
    	}
    	
    	spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<PAMonth> spinnerArrayAdapter = new LocationDetailsMonth_SpinnerAdapter(context, list); 
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        spinner.setAdapter(spinnerArrayAdapter);
      
        spinner.setSelection(0);
        // The spinner starts again at the first month, so the stored index does too.
        selectedMonthIndex = 0;
		spinner.setFocusable(false);
        
        // The listener is attached in a posted runnable, after the selection above is queued; even
        // if a callback for position 0 reaches it, the index check skips it because
        // selectedMonthIndex is 0.
        spinner.post(new Runnable() 
        {
		    public void run() 
		    {
		        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		        {		 
		        	// Handle selection
		            @Override
		            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
		            {
		            	
		            	// Save current index
		            	if(position != selectedMonthIndex)
		            	{      		
		            		selectedMonthIndex  = position; 	

		            		// Get current month
		    	            Calendar currentSelectedMonth = Calendar.getInstance();
		    	            // Year and time of day come from now; the set call below replaces only
		    	            // year, month and day, turning the 1-based month value into Calendar's
		    	            // 0-based month.
		    	            currentSelectedMonth.setTime(new Date());
		    	            
		    	            // Set to first day of the selected month
		    	            currentSelectedMonth.set(Integer.valueOf(currentSelectedMonth.get(Calendar.YEAR)), (list.get(position).getValue())-1, 1);
		    	            Date date = currentSelectedMonth.getTime();
		    	            // Only the current month's first day can be earlier than now. Example:
		    	            // on Sep 15, choosing September gives Sep 1, which is before now, so
		    	            // the load starts from today; choosing October gives Oct 1 at today's
		    	            // clock time.
		    	            if (date.before(new Date())) {
		    	            	date = new Date();
		    	            }
		    	            		            
		    	            getMonthData(date);
		            	}
		            }
		            
		            @Override
		            public void onNothingSelected(AdapterView<?> parentView) 
		            {

		            }	
		        });
		    }
		});
    			
    }
       
	/**
	 * The completed data is not taken from the callback: loadTableData reads tides for the station
	 * from the session's tide map. Failure and cancel only dismiss the progress dialog, so the
	 * previous list stays in place.
	 */
	private void getMonthData(final Date startingDate)
	{
		Calendar calendar = Calendar.getInstance();      
	    calendar.setTime(startingDate);	    
	    
		// Start one day before the starting date
	    calendar.add(Calendar.DATE, -1);
	    
		// Get data from server
		PACloudService_Tide.getTidesForStationID(calendar.getTime(), currentLocation.stationID, 33, null, new AMGenericRequestHandler()
		{
			
			@Override
			public void didStart() 
			{
				AMViewUtils.showProgressDialog((Activity)context);															
			}
					
			@Override
			public void didCancel() 
			{
				AMViewUtils.dismissProgressDialog();		
			}
					
			@Override
			public void didFinish() 
			{
				// The list is rebuilt inside runOnUiThread because list view changes must happen
				// on the UI thread.
				runOnUiThread(new Runnable() 
				{				
					@Override
					public void run() 
					{				
						AMViewUtils.dismissProgressDialog();	
						// Rendering starts at startingDate, not the day before that was requested.
						loadTableData(startingDate);								    							
					}
				});
			}				
						
			@Override
			public void didFailWithErrorCode(AMHttpCode.ECode code, String message)
			{
				AMViewUtils.dismissProgressDialog();			  
			}
		});
	}

	/**
	 * Builds one summary per remaining day of startingDate's month and replaces the list adapter
	 * with them.
	 */
	void loadTableData(final Date startingDate)
	{
		ArrayList<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();       
        calendar.setTime(startingDate);	    	    
        // Example: starting Sep 15 gives maxDays 30 and num 15, so the loop runs 15 to 30 and adds
        // 16 dates; each keeps startingDate's time of day because only the day is advanced.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);      
        int num = calendar.get(Calendar.DATE);      
        
        // Remaining days of the month
        for (int i=num;i<=maxDays;i++){
        	  dates.add(calendar.getTime());
        	  calendar.add(Calendar.DATE, 1);
        }
        
        // Build day summaries
        items = new ArrayList<PADaySummary>();
        
        // Tides for this station, looked up once per load and keyed by "yyyy-MM-dd" strings built
        // from each day.
        HashMap<String, PATide> hm = PASession.getSharedInstance().tidesMap().get(currentLocation.stationID);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (Date date : dates)
        {
	    	PADaySummary item = new PADaySummary(date);
	    	item.solunar = PASolunarManager.solunarForDayAtLocation(new DateTime(date), currentLocation);
           	for (PAWeather weather : currentLocation.weatherList) {
           		// The first weather entry on the same calendar day wins; a day with no match is
           		// left without weather by this loop.
           		if(sdf.format(weather.date).equals(sdf.format(date))) {
           			item.weather = weather;
           			break;
           		}
           	}
           	// A day with no entry in hm gets a null tide, since HashMap.get returns null for a
           	// missing key; the graph then gets the same value.
           	item.tide = hm.get(dateFormat.format(date));
           	item.tideGraph = item.tide;
           	item.tideGraphStationId = currentLocation.stationID;
           	// The tide graph of each day starts at the first station index.
           	item.selectedTideStationIndex = 0;
        	items.add(item);
        }
        // A new adapter on each load discards the cells of the previous month.
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, items);
        m_ListView.setAdapter(adapter);
	}
	
	/**
	 * Takes a View so it can serve as a layout click handler; finishing the activity returns to
	 * the previous screen in the back stack.
	 */
	public void startClose(View view)
    {
		finish();
    }

    /*****************************************************************************************
	 * Adapter
	 *****************************************************************************************/
	
	// Main adapter
	private class CustomArrayAdapter extends ArrayAdapter<PADaySummary> 
	{	
		private LayoutInflater inflater;
		/**
		 * Replaced in the constructor by the same list passed to the superclass, so getCount and
		 * getItem read the activity's summaries.
		 */
		private ArrayList<PADaySummary> items = new ArrayList<PADaySummary>();

		public CustomArrayAdapter(Context context, ArrayList<PADaySummary> list) 
		{
			super(context, R.layout.tablecell_basic, list);
			this.items = list;
			// Uses the enclosing activity's getSystemService to get the inflater.
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) 
		{
	        // convertView is not reused: a fresh cell and view holder are built on every call, so
	        // no view state carries over from another day's cell.
	        final PADaySummary item = items.get(position);

	        // Cell needs to be created
	        convertView = inflater.inflate(R.layout.tablecell_location_detailsmonth, null);	            
	        LocationDetailsMonth_Day_CellAdapter.ViewHolderDaySummaryItem viewHolder = new LocationDetailsMonth_Day_CellAdapter.ViewHolderDaySummaryItem();
	        
	        // Main
	        viewHolder.date = (TextView)convertView.findViewById(R.id.tc_locationmonth_date);
        	viewHolder.temperatureLayout = (LinearLayout)convertView.findViewById(R.id.tc_locationmonth_temperatureblock);
	        viewHolder.weatherDetailsLayout = (LinearLayout)convertView.findViewById(R.id.tc_locationmonth_weatherdetailsblock);
	        viewHolder.weatherConditionsLayout = (LinearLayout)convertView.findViewById(R.id.tc_locationmonth_weatherconditionsblock);
	        viewHolder.star1 = (ImageView)convertView.findViewById(R.id.tc_locationmonth_star1);
	        viewHolder.star2 = (ImageView)convertView.findViewById(R.id.tc_locationmonth_star2);
	        viewHolder.star3 = (ImageView)convertView.findViewById(R.id.tc_locationmonth_star3);
	        viewHolder.star4 = (ImageView)convertView.findViewById(R.id.tc_locationmonth_star4);
	        viewHolder.star5 = (ImageView)convertView.findViewById(R.id.tc_locationmonth_star5); 
	        viewHolder.moon = (TextView)convertView.findViewById(R.id.tc_locationmonth_moon);
	        viewHolder.moonPercent = (TextView)convertView.findViewById(R.id.tc_locationmonth_moon_percent);
	        viewHolder.weather = (TextView)convertView.findViewById(R.id.tc_locationmonth_weather);
	        viewHolder.tempMax = (TextView)convertView.findViewById(R.id.tc_locationmonth_top_temp);
	        viewHolder.tempMin = (TextView)convertView.findViewById(R.id.tc_locationmonth_min_temp);
	        viewHolder.expandButton = (ImageButton)convertView.findViewById(R.id.tc_locationmonth_expand);  
	        viewHolder.majorFeeding1 = (TextView)convertView.findViewById(R.id.tc_locationmonth_major_feeding1);
	        viewHolder.majorFeeding2 = (TextView)convertView.findViewById(R.id.tc_locationmonth_major_feeding2);
	        viewHolder.minorFeeding1 = (TextView)convertView.findViewById(R.id.tc_locationmonth_minor_feeding1);
	        viewHolder.minorFeeding2 = (TextView)convertView.findViewById(R.id.tc_locationmonth_minjor_feeding2);
	        viewHolder.tideUp1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tideup1);
	        viewHolder.tideUp2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tideup2);
	        viewHolder.tideDown1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tidedown1);
	        viewHolder.tideDown2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tidedown2);
	        
	        // Details
	        viewHolder.expandLayout = (LinearLayout)convertView.findViewById(R.id.tc_loc_detailsmonth_layout);
	        viewHolder.tideUp1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tideup1);
	        viewHolder.tideUp2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tideup2);
	        viewHolder.tideDown1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tidedown1);
	        viewHolder.tideDown2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_tidedown2);
	        viewHolder.weatherConditions = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_weatherconditions);
	        viewHolder.moonPhase = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_moonphase);
	        viewHolder.sunrise = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_sunrise);
	        viewHolder.sunset = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_sunset);
	        viewHolder.moonrise = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_moonrise);
	        viewHolder.moonset = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_moonset);
	        viewHolder.airTemp = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_airtemp);
	        viewHolder.rain = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_rain);
	        viewHolder.visibility = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_visibility);
	        viewHolder.seaTemp = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_seatemp);
	        viewHolder.pressure = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_pressure);
	        viewHolder.cloud = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_cloud);
	        viewHolder.humidity = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_humidity);
	        viewHolder.wind1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_wind1);
	        viewHolder.wind2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_wind2);
	        viewHolder.swell1 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_swell1);
	        viewHolder.swell2 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_swell2);
	        viewHolder.swell0 = (TextView)convertView.findViewById(R.id.tc_loc_detailsmonth_swell0);   
	        
	        // Setup main cell
	        LocationDetailsMonth_Day_CellAdapter.init(context);
	        // init receives the activity context before setupCell fills the main and details views
	        // from this day's summary.
	        LocationDetailsMonth_Day_CellAdapter.setupCell(viewHolder, item);
	        
	        // Setup graph area (and take spinner from viewholder)
	        viewHolder.tidePlot = (XYPlot)convertView.findViewById(R.id.tc_loc_detailsmonth_tidegraph);
	        viewHolder.tideSpinner = (Spinner)convertView.findViewById(R.id.tc_loc_detailsmonth_tidespinner);
	        // The tide plot and spinner are looked up after the day cell is set up; each cell gets
	        // its own tides helper bound to this item, and setupCell then fills the spinner for
	        // the item's station.
	        LocationDetailsMonth_Tides_CellAdapter tidesCellAdapter = new LocationDetailsMonth_Tides_CellAdapter(context, viewHolder.tidePlot, item, viewHolder.tideSpinner);
	        tidesCellAdapter.setupCell(viewHolder.tideSpinner, item.tideGraphStationId);
	        
	        return convertView;
		}
		
		@Override
		public int getCount() 
		{
			// Count and items both come from the list given at construction, so they change only
			// when a new adapter is set.
			return items.size();
		}

		@Override
		public PADaySummary getItem(int position) 
		{
			return items.get(position);
		}
		
		 @Override
		 public boolean hasStableIds() 
		 {
	    	    return true;
		 }
	}	
}
