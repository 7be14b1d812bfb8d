/*
 * Fills a tide cell with three parts: the next tide's height, a direction arrow and a countdown, a
 * spinner of nearby tide stations, and a graph drawn by TidePlotManager for the selected station
 * and the cell's date. The station choice lives in the static fields
 * LocationDetails_Activity.selectedStationID and selectedTideStationIndex. The spinner reads these
 * fields to set its position and writes them when the user picks another station. That pick shows
 * a progress dialog and asks PACloudService_Tide for tides starting yesterday, so the context
 * given to init must be an Activity. The next-tide figures come from PASession's tidesMap, keyed
 * by station id and then by a yyyy-MM-dd day string.
 */
package us.selnotix.proangler.activity.location_details;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PATideStation;
import us.selnotix.proangler.service.cloud.api.PACloudService_Tide;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetails_Tides_CellAdapter
{
    /**
     * Milliseconds per minute, used to turn time differences into whole minutes.
     */
    private static int MS_TO_MINUTES = 60000;
    private static float VERTICAL_ROOM_UP = 0.40f;
    private static float VERTICAL_ROOM_DOWN = 0.10f;

    public static Context context;
    /**
     * Produces the yyyy-MM-dd day keys for tidesMap lookups. It is static and shared, so it is
     * only safe to use from one thread at a time.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public static void init(Context context)
    {
        LocationDetails_Tides_CellAdapter.context = context;
    }

    public static void setupCell(View cellView, PALocation location, Date dateForThisCell)
    {
        // The next-tide figures use location.stationID, while the graph below uses the activity's
        // selectedStationID, so the two can describe different stations.
        setupNextTideData(cellView, location);

        // the spinner and its listener
        Spinner tideLocationSpinner  = (Spinner) cellView.findViewById(R.id.tc_location_tide_spinner);
        setupSpinner(tideLocationSpinner, location);

        // the graph
        XYPlot xyPlot = (XYPlot) cellView.findViewById(R.id.tc_location_tide_graph);

        TidePlotManager tidePlotManager = new TidePlotManager(context);
        tidePlotManager.setupTidePlot(xyPlot, LocationDetails_Activity.selectedStationID, dateForThisCell);
    }

    /**
     * Shows the first tide still ahead of the location's current time. If today's first tide is a
     * high, the order walked is first high, first low, second high, second low; if it is a low,
     * the high and low steps swap. When all of today's tides have passed, tomorrow's first tide is
     * used. If none is ahead, or the first high and first low fall at the same moment, the views
     * are left unchanged.
     */
    private static void setupNextTideData(View view, PALocation location)
    {
        // put the tide height data in its place
        HashMap<String, PATide> tidesMap = PASession.getSharedInstance().tidesMap().get(location.stationID);

        PATide tideThisDay = tidesMap.get(df.format(location.currentDate()));

        Calendar c = Calendar.getInstance();
        c.setTime(location.currentDate());
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();

        // Tomorrow's tides are read only once every one of today's tides is behind the current
        // time.
        PATide tideNextDay = tidesMap.get(df.format(tomorrow));

        TextView currentTideHeight = (TextView) view.findViewById(R.id.tc_location_tide_height);
        ImageView currentTideDirection = (ImageView) view.findViewById(R.id.tc_location_tide_direction);
        TextView currentTideNext = (TextView) view.findViewById(R.id.tc_location_tide_timenext);

        DateTime d = new DateTime(location.currentDate());

        // Example: first high 04:10, first low 10:25, second high 16:40, and now 12:00. The first
        // two have passed, so the second high's height and an up arrow are shown, with 280 minutes
        // giving "Next tide in 4 hrs 40 min".
        if (tideThisDay.firstHighDateTime.isBefore(tideThisDay.firstLowDateTime))
        {
            if (d.isBefore(tideThisDay.firstHighDateTime))
            {
                currentTideHeight.setText(tideThisDay.firstHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);

                // The difference is negative while d is before the tide, so negating it gives the
                // whole minutes remaining, with any part minute dropped.
                long ms = d.getMillis() - tideThisDay.firstHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (d.isBefore(tideThisDay.firstLowDateTime))
            {
                currentTideHeight.setText(tideThisDay.firstLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideThisDay.firstLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (tideThisDay.secondHighDateTime != null && d.isBefore(tideThisDay.secondHighDateTime))
            {
                currentTideHeight.setText(tideThisDay.secondHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);
                long ms = d.getMillis() - tideThisDay.secondHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (tideThisDay.secondLowDateTime != null && d.isBefore(tideThisDay.secondLowDateTime))
            {
                currentTideHeight.setText(tideThisDay.secondLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideThisDay.secondLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            // Tomorrow's first tide: its high when the high comes first, else its low.
            else if (d.isBefore(tideNextDay.firstHighDateTime) && tideNextDay.firstHighDateTime.isBefore(tideNextDay.firstLowDateTime))
            {
                currentTideHeight.setText(tideNextDay.firstHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);
                long ms = d.getMillis() - tideNextDay.firstHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (d.isBefore(tideNextDay.firstLowDateTime))
            {
                currentTideHeight.setText(tideNextDay.firstLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideNextDay.firstLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
        }
        else if (tideThisDay.firstLowDateTime.isBefore(tideThisDay.firstHighDateTime))
        {
            if (d.isBefore(tideThisDay.firstLowDateTime))
            {
                currentTideHeight.setText(tideThisDay.firstLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideThisDay.firstLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (d.isBefore(tideThisDay.firstHighDateTime))
            {
                currentTideHeight.setText(tideThisDay.firstHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);
                long ms = d.getMillis() - tideThisDay.firstHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (tideThisDay.secondLowDateTime != null && d.isBefore(tideThisDay.secondLowDateTime))
            {
                currentTideHeight.setText(tideThisDay.secondLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideThisDay.secondLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (tideThisDay.secondHighDateTime != null && d.isBefore(tideThisDay.secondHighDateTime))
            {
                currentTideHeight.setText(tideThisDay.secondHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);
                long ms = d.getMillis() - tideThisDay.secondHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            // Tomorrow's first tide: its low when the low comes first, else its high.
            else if (d.isBefore(tideNextDay.firstLowDateTime) && tideNextDay.firstLowDateTime.isBefore(tideNextDay.firstHighDateTime))
            {
                currentTideHeight.setText(tideNextDay.firstLowPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_down);
                long ms = d.getMillis() - tideNextDay.firstLowDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
            else if (d.isBefore(tideNextDay.firstHighDateTime))
            {
                currentTideHeight.setText(tideNextDay.firstHighPredictFT + "");
                currentTideDirection.setImageResource(R.drawable.tide_direction_up);
                long ms = d.getMillis() - tideNextDay.firstHighDateTime.getMillis();
                updateNextTideText(currentTideNext, -ms / MS_TO_MINUTES);
            }
        }
    }

    /**
     * Splits minutes into hours and leftover minutes. "hr" becomes plural only above one hour, and
     * the minutes part is left out when it is zero. For example, 135 gives "Next tide in 2 hrs 15
     * min", 60 gives "1 hr", and 45 gives "0 hr 45 min".
     */
    public static void updateNextTideText(TextView nextTideTimeTV, long totalMinutes)
    {
        // The int cast applies to totalMinutes before the division, so the result is truncated.
        Integer hours = (int) totalMinutes /60;

        String hoursString = (int) totalMinutes /60 +  " hr";
        if (hours > 1) {hoursString+="s";}

        Integer minutes = (int) totalMinutes - (hours*60);

        if (minutes > 0)
        {
            hoursString+=(" " + minutes + " min");
        }

        String result = "Next tide in " + hoursString;

        nextTideTimeTV.setText(result);
    }

    static void setupSpinner(final Spinner tideLocationSpinner, PALocation location)
    {
        // With no nearby-station list, the spinner is hidden and no listener is attached.
        if (location.nearbyTideStations == null) {tideLocationSpinner.setVisibility(View.INVISIBLE); return; }
        final ArrayList<PATideStation> stations = location.nearbyTideStations;

        // Finds where the selected station sits in the list. If it is not found,
        // selectedTideStationIndex keeps its earlier value, and that value is used for
        // setSelection.
        int i = 0;
        for (PATideStation station : stations)
        {
            if (station.stationID.equals(LocationDetails_Activity.selectedStationID))
            {
                LocationDetails_Activity.selectedTideStationIndex = i;
                break;
            }

            i++;
        }

        tideLocationSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<PATideStation> adapter = new TideData_SpinnerAdapter(context, stations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tideLocationSpinner.setAdapter(adapter);
        tideLocationSpinner.setSelection(LocationDetails_Activity.selectedTideStationIndex);
        tideLocationSpinner.setFocusable(false);

        // The listeners are attached later on the view's message queue, not straight after
        // setSelection. The handler also ignores a position equal to the stored index, so showing
        // the current station again sends no request.
        tideLocationSpinner.post(new Runnable()
        {
            public void run()
            {
                tideLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
                    {
                        if (position != LocationDetails_Activity.selectedTideStationIndex)
                        {
                            LocationDetails_Activity.selectedTideStationIndex = position;
                            LocationDetails_Activity.selectedStationID = stations.get(position).stationID;

                            // Yesterday is taken from the device clock, not from the location's
                            // date.
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, -1);
                            Date yesterday = c.getTime();

                            SharedPreferences settings = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
                            // The tile count is stored under the base key, and each tile's type id
                            // under that key plus its index. The last tile whose type is Tide sets
                            // tideTileOrder, which stays 0 if there is no Tide tile.
                            int arrayCount = settings.getInt(LocationDetails_Activity.LOCATIONDETAILS_ACTIVITY_TILE_ORDER, 0);

                            // default incase we don't have a tide tile
                            int tideTileOrder = 0;

                            for (int i = 0; i < arrayCount; i++)
                            {
                                Integer oid = settings.getInt(LocationDetails_Activity.LOCATIONDETAILS_ACTIVITY_TILE_ORDER + i, 0);
                                LocationDetails_ArrayItem.EItemType tempType = LocationDetails_ArrayItem.EItemType.typeMap.get(oid);

                                if (tempType == LocationDetails_ArrayItem.EItemType.Tide)
                                {
                                    tideTileOrder = i;
                                }
                            }

                            // This cast needs the context passed to init to be an Activity.
                            AMViewUtils.showProgressDialog((Activity) LocationDetails_Tides_CellAdapter.context);
                            PACloudService_Tide.getTidesForStationID(yesterday, LocationDetails_Activity.selectedStationID, 32, tideTileOrder, null);
                        }

                    }

                    public void onNothingSelected(AdapterView<?> adapter) {}
                });

                tideLocationSpinner.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        return true; // return true, to prevent default behavior if spinner is long clicked.
                    }
                });
            }
        });
    }
}
