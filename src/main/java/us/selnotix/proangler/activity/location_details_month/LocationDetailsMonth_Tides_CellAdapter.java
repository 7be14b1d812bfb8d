/*
 * Draws one day's tide graph and a spinner of nearby tide stations for that day. setupCell looks
 * up the day's tide in the session's tidesMap, keyed first by station ID and then by the
 * yyyy-MM-dd date. It then either hides both views or draws the plot through TidePlotManager and
 * fills the spinner. Picking a different station requests that station's tides from the cloud
 * service, starting the day before. On success the choice is stored on the PADaySummary, and the
 * plot is redrawn or hidden. The summary's selectedTideStationIndex and tideGraphStationId carry
 * that choice between binds.
 */
package us.selnotix.proangler.activity.location_details_month;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidplot.xy.XYPlot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import us.selnotix.proangler.activity.location_details.TideData_SpinnerAdapter;
import us.selnotix.proangler.activity.location_details.TidePlotManager;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PATideStation;
import us.selnotix.proangler.service.cloud.api.PACloudService_Tide;
import us.selnotix.proangler.service.cloud.api.component.AMGenericRequestHandler;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetailsMonth_Tides_CellAdapter {

	private PADaySummary daySummary;
	/**
	 * The station currently drawn; setupCell sets it, a user pick replaces it, and the listener
	 * uses it for tide lookups.
	 */
	private String selectedStationId;
	
	private XYPlot tidePlot;
	private Context context;
	private TidePlotManager tideMgr;
	private Spinner tideLocationSpinner;

	/**
	 * Builds the inner tidesMap key from a day's date.
	 */
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public LocationDetailsMonth_Tides_CellAdapter(Context context, XYPlot tidePlot, PADaySummary daySummary, Spinner tideLocationSpinner){
		this.context = context;
		this.tidePlot = tidePlot;
		this.tideLocationSpinner = tideLocationSpinner;
		this.daySummary = daySummary;
	}
	
	/**
	 * The spinner parameter shadows the field of the same name, and it is the parameter that this
	 * method uses.
	 */
	public void setupCell(final Spinner tideLocationSpinner, final String selectedStationId){
		this.selectedStationId = selectedStationId;
		
		// tidesMap must already hold an entry for selectedStationId, because the date lookup is
		// called on that entry directly; only the date lookup may return null.
		PATide tide = PASession.getSharedInstance().tidesMap().get(selectedStationId).get(df.format(daySummary.date));
		if (tide == null){
			// Nothing returned for this date, so hide the plot and the spinner
			tidePlot.setVisibility(View.GONE);
			tideLocationSpinner.setVisibility(View.GONE);
			
		} else {
			
			// We have tide data. Setup the plot.
			tidePlot.setVisibility(View.VISIBLE);
			tideLocationSpinner.setVisibility(View.VISIBLE);
			PASession aSession = PASession.getSharedInstance();
			
			
			// Setup plot and spinner
			tideMgr = new TidePlotManager(context);
			tideMgr.setupTidePlot(tidePlot, selectedStationId, daySummary.date);
			setupSpinner(tideLocationSpinner, aSession.getCurrentLocation());
		}
	}
    
    
	private void setupSpinner(final Spinner tideLocationSpinner, PALocation aLocation) {
		// Get a list of tide stations around the current location
		final ArrayList<PATideStation> list = aLocation.nearbyTideStations;

		// With no list of nearby stations, the spinner is hidden but keeps its space, and no
		// listener is attached.
		if (aLocation.nearbyTideStations == null){
			tideLocationSpinner.setVisibility(View.INVISIBLE);
			return;
		}

		{
			// Finds the selected station's position in the list; if no station matches,
			// selectedTideStationIndex keeps whatever value it held before.
			int idx = 0;
			for (PATideStation curStation: list){
				if (curStation.stationID.equals(selectedStationId)) {
					daySummary.selectedTideStationIndex = idx;
					break;
				}
				idx++;
			}
		}
		
		tideLocationSpinner.setVisibility(View.VISIBLE);
		
		final ArrayAdapter<PATideStation> dataAdapter = new TideData_SpinnerAdapter(context, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tideLocationSpinner.setAdapter(dataAdapter);
		// The selection is applied before any listener exists, so it does not trigger a fetch.
		tideLocationSpinner.setSelection(daySummary.selectedTideStationIndex);

		// Setting OnItemSelectedListener resets location data selected in the spinner. The following hack works around the problem.
		tideLocationSpinner.setFocusable(false);
		// Registering the listener from a posted Runnable defers it until work already queued on
		// the view's thread has run, so the selection just set is in place first.
		tideLocationSpinner.post(new Runnable() {
			public void run() {
				tideLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
						// Choosing the station that is already selected does nothing, which also
						// absorbs a callback for the initial selection.
						if (position == daySummary.selectedTideStationIndex)
							return;
						
						selectedStationId = list.get(position).stationID;

						// The request starts one day before this cell's date and passes 3 along
						// with it.
						Calendar cal = Calendar.getInstance();
						cal.setTime(daySummary.date);
						cal.add(Calendar.DATE, -1);

						// Bring the tide station requested for this day
						PACloudService_Tide.getTidesForStationID(cal.getTime(), selectedStationId, 3, null, new AMGenericRequestHandler() {
							@Override
							public void didStart() {
								// context is cast to Activity here and below, so this class needs
								// an Activity context.
								AMViewUtils.showProgressDialog((Activity)context);
							}

							@Override
							public void didCancel() {
								AMViewUtils.dismissProgressDialog();
							}

							@Override
							public void didFailWithErrorCode(AMHttpCode.ECode aErrorCode, String aReason) {
								AMViewUtils.dismissProgressDialog();
							}

							@Override
							public void didFinish() {
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										AMViewUtils.dismissProgressDialog();

										// Setup plot and spinner
										TidePlotManager aTideMgr = new TidePlotManager(context);

										// The new station and index are saved on the summary only
										// here, after a successful fetch; cancel and failure only
										// close the progress dialog.
										daySummary.tideGraphStationId = selectedStationId;
										daySummary.selectedTideStationIndex = position;

										// The same lookup as in setupCell, now run against the
										// data fetched for the newly picked station.
										PATide tide = PASession.getSharedInstance().tidesMap().get(selectedStationId).get(df.format(daySummary.date));
										if (tide == null) {
											// Nothing returned for this date, so hide the plot and the spinner
											tidePlot.setVisibility(View.GONE);
											tideLocationSpinner.setVisibility(View.GONE);
										} else {
											// We have tide data. Setup the plot.
											tidePlot.setVisibility(View.VISIBLE);
											tideLocationSpinner.setVisibility(View.VISIBLE);
											aTideMgr.setupTidePlot(tidePlot, selectedStationId, daySummary.date);
										}
									}
								});
							}
						});
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
		});

	}
}
