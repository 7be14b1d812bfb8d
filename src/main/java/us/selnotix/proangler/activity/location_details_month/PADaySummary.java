package us.selnotix.proangler.activity.location_details_month;

import java.util.Date;

import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PAWeather;

/**
 * Per-day data for the month view. UI state such as expand state and the chosen tide station lives
 * here, so it survives cell reuse.
 */
public class PADaySummary{
	public PADaySummary(Date aDate){
		date = aDate;
	}
	
	public Date date;
	
	// Tide graph station ID. This may be a station other than currently set in the location
	public String tideGraphStationId;

	// If the user changes the tide station for the day (graph spinner), the selected station index is stored here.
	public Integer selectedTideStationIndex;
	
	// Expand state for the cell
	public Boolean expandState = false;
	
	//tide details
	public PATide tide;
	public PATide tideGraph;
	
	//weather details
	public PAWeather weather;
	
	//solunar details
	public PASolunarEx solunar;
}
