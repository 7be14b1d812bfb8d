/*
 * Renders the location details list, one row per LocationDetails_ArrayItem, picking a layout by
 * the item's kind and handing it to a matching cell helper after calling that helper's init. Each
 * kind's view is built once and kept in a field, so later getView calls for that kind return the
 * same view. Weather and tide rows turn the selected date in LocationDetails_Activity into a day
 * offset from today, and use it to choose between data, loading and unavailable layouts. The item
 * list is held in a static field that the static click listener also reads, so an adapter must be
 * constructed before rows are clicked.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.service.cloud.network.AMReachabilityManager;
import us.selnotix.proangler.service.flow.FlowManager;

public class LocationDetails_ListAdapter extends ArrayAdapter<LocationDetails_ArrayItem> {
        private static final String CLASSTAG = LocationDetails_ListAdapter.class.getSimpleName();

        private Bundle savedInstanceState;
        /**
         * Static so that setupClickListener, which has no adapter instance, can look up the
         * clicked row; each new adapter replaces it for all readers.
         */
        private static ArrayList<LocationDetails_ArrayItem> items;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Returned by getItemId for positions outside the list.
         */
        final int INVALID_ID = -1;

        /**
         * Keys are the item instances themselves; LocationDetails_ArrayItem does not override
         * equals or hashCode, so lookups match by identity, not by content.
         */
        HashMap<LocationDetails_ArrayItem, Integer> mIdMap = new HashMap<>();

        public LocationDetails_ListAdapter(Context context, ArrayList<LocationDetails_ArrayItem> items, Bundle savedInstanceState) {
            super(context, R.layout.tablecell_location_weather_now, items);
            this.items = items;
            this.context = context;
            this.savedInstanceState = savedInstanceState;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
            // Records each item's starting index as its id, so the id stays with the item
            // instance; for example, the item at index 2 gets id 2.
            for (int i = 0; i < items.size(); ++i) {
                mIdMap.put(items.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            // Bounds come from the id map's size, which equals the item count when every item is a
            // distinct instance.
            if (position < 0 || position >= mIdMap.size()) {
                return INVALID_ID;
            }
            LocationDetails_ArrayItem item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // True because ids come from mIdMap and follow the item instance rather than the row
            // position.
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            // The enum value, 0 to 6, doubles as the view type and must stay below
            // getViewTypeCount.
            return items.get(position).type.getValue();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the seven EItemType constants; adding a constant means raising this too.
            return 7;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LocationDetails_ArrayItem getItem (int position) {
            return items.get(position);
        }

        /**
         * One stored view per row kind. Each is filled on the first getView call for that kind and
         * returned unchanged afterwards, so new data shows only when a new adapter is created.
         */
        private View viewWeather, viewTide, viewTimeToFish, viewSolunar, viewPlaces, viewWave, viewWind;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // And the Type, so you know which kind of Cell do you deal with
            LocationDetails_ArrayItem.EItemType type = items.get(position).type;
            // Days are counted from a fixed day, so offsets hold across month and year ends.
            Integer today = Days.daysBetween(new LocalDate(0L), LocalDate.now()).getDays();

            // Weather Handling
            if ((type == LocationDetails_ArrayItem.EItemType.Weather)) {
                // Return the stored weather view without rereading the location or the selected
                // date.
                if (viewWeather != null) return viewWeather;
                final PALocation plocation = (PALocation) items.get(position).object;
                final Integer selectedDate = Days.daysBetween(new LocalDate(0L), LocalDate.fromDateFields(LocationDetails_Activity.currentDate)).getDays();
                // Difference of two day counts, for example Jan 2 minus Dec 30 gives 3.
                final Integer currentOffset = selectedDate - today;
                if (plocation.weatherList != null && plocation.weatherList.isEmpty() == false) {
                    // Weather is shown only for today through six days ahead, and only if the list
                    // holds an entry at that offset; for example, offset 5 with five entries
                    // (indices 0 to 4) falls to the unavailable layout.
                    if (currentOffset >= 0 && currentOffset < 7 && plocation.weatherList.size() > currentOffset) {
                        // tabMode picks the current-conditions layout or the hourly layout; both
                        // are filled by the same helper.
                        if (LocationDetails_Activity.tabMode.equals("now")) {
                            convertView = inflater.inflate(R.layout.tablecell_location_weather_now, null);
                        } else if (LocationDetails_Activity.tabMode.equals("hourly")) {
                            convertView = inflater.inflate(R.layout.tablecell_location_weather_hourly, null);
                        }
                        LocationDetails_Weather_CellAdapter.init(context);
                        LocationDetails_Weather_CellAdapter.setupCell(convertView, position, plocation, currentOffset);
                    } else {
                        convertView = inflater.inflate(R.layout.tablecell_location_weather_unavailable, null);
                        LocationDetails_WeatherUnavailable_CellAdapter.init(context);
                        LocationDetails_WeatherUnavailable_CellAdapter.setupCell(convertView, position, plocation, currentOffset);
                    }
                }
                else {
                    // With no weather list yet, an unavailable cell shows the location name with
                    // the anchor hidden, and the date button is still set up so the day can be
                    // changed.
                    convertView = inflater.inflate(R.layout.tablecell_location_weather_unavailable, null);
                    ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.tc_location_weather_progressbar);
                    TextView message = (TextView) convertView.findViewById(R.id.tc_location_weather_message);
                    TextView title = (TextView) convertView.findViewById(R.id.tooltop_basic_title);
                    title.setText(plocation.name.toUpperCase());
                    ImageButton btnAnchor = (ImageButton) convertView.findViewById(R.id.tc_location_details_anchor);
                    btnAnchor.setVisibility(View.GONE);
                    // Set UI Condition
                    if (AMReachabilityManager.isNetworkOnline()) {
                        message.setVisibility(View.GONE);
                    } else {
                        progressbar.setVisibility(View.GONE);
                        message.setText("No Weather Data Available");
                    }
                    Button btn = (Button) convertView.findViewById(R.id.tc_location_details_currentday);
                    btn.setTransformationMethod(null);
                    LocationDetails_WeatherUnavailable_CellAdapter.init(context);
                    LocationDetails_WeatherUnavailable_CellAdapter.setupDateButton(btn);
                }
                // Runs after every weather branch, so each of these layouts must contain the
                // background image view.
                ImageView bgImage = (ImageView) convertView.findViewById(R.id.tc_location_details_background);
                bgImage.setImageBitmap(plocation.getImage());
                viewWeather = convertView;
            }

            // Tide Handling
            if ((type == LocationDetails_ArrayItem.EItemType.Tide)) {
                if (viewTide != null) return viewTide;
                final PALocation plocation = (PALocation) items.get(position).object;
                // Tides are looked up in the session's shared map by the location's station ID;
                // the inner map is keyed by dates formatted as yyyy-MM-dd.
                HashMap<String, PATide> tides = PASession.getSharedInstance().tidesMap().get(plocation.stationID);

                if (tides == null) {
                    convertView = inflater.inflate(R.layout.tablecell_location_tide_unavailable, null);
                } else {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    PATide tideCurrent = tides.get(sdfDate.format(LocationDetails_Activity.currentDate));
                    // 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int; subtracting
                    // and adding it gives the neighbouring dates used as keys.
                    Date dayYesterday = new Date(LocationDetails_Activity.currentDate.getTime() - 1000*60*60*24);
                    Date dayTomorrow = new Date(LocationDetails_Activity.currentDate.getTime() + 1000*60*60*24);
                    PATide tideYesterday = tides.get(sdfDate.format(dayYesterday));
                    PATide tideTomorrow = tides.get(sdfDate.format(dayTomorrow));

                    // Tide data is missing for the selected day or its neighbours
                    if (tideCurrent == null || tideYesterday == null || tideTomorrow == null) {
                        convertView = inflater.inflate(R.layout.tablecell_location_tide_unavailable, null);

                        final Integer selectedDate = Days.daysBetween(new LocalDate(0L), LocalDate.fromDateFields(LocationDetails_Activity.currentDate)).getDays();
                        final Integer currentOffset = selectedDate - today;

                        ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.tc_location_tide_progressbar);
                        TextView message = (TextView) convertView.findViewById(R.id.tc_location_tide_message);

                        // Offsets 0 to 30 count as still loading and keep the spinner; for
                        // example, offset 31 or -1 hides the spinner and shows the no-tides
                        // message.
                        if (currentOffset >= 31 || currentOffset < 0) {
                            progressbar.setVisibility(View.GONE);
                            message.setText("No tides available for this date");
                        } else {
                            // Otherwise, we say, it is loading
                            message.setVisibility(View.GONE);
                        }
                    }
                    else {
                        convertView = inflater.inflate(R.layout.tablecell_location_tide, null);
                        LocationDetails_Tides_CellAdapter.init(context);
                        LocationDetails_Tides_CellAdapter.setupCell(convertView, plocation, LocationDetails_Activity.currentDate);
                    }
                }
                viewTide = convertView;
            }

            // Wave Handling
            if ((type == LocationDetails_ArrayItem.EItemType.WaveHourly)) {
                if (viewWave != null) return viewWave;
                final PALocation plocation = (PALocation) items.get(position).object;
                // Wave rows need only a non-null weather list; a null list gives the empty cell,
                // which is still stored and reused.
                if (plocation.weatherList != null) {
                    convertView = inflater.inflate(R.layout.tablecell_location_wave, null);
                    // The display date comes from the location itself, not from
                    // LocationDetails_Activity.currentDate as in the weather and tide rows.
                    Date displayDate = plocation.currentDate();

                    LocationDetails_Waves_CellAdapter.init(context);
                    LocationDetails_Waves_CellAdapter.setupCell(convertView, plocation.weatherList, displayDate, false);
                } else {
                    convertView = inflater.inflate(R.layout.tablecell_empty, null);
                }
                viewWave = convertView;
            }

            // Wind Handling
            if ((type == LocationDetails_ArrayItem.EItemType.WindHourly)) {
                if (viewWind != null) return viewWind;
                final PALocation plocation = (PALocation) items.get(position).object;
                // Same rule as the wave row, using the wind layout and helper.
                if (plocation.weatherList != null) {
                    convertView = inflater.inflate(R.layout.tablecell_location_wind, null);
                    Date displayDate = plocation.currentDate();

                    LocationDetails_Wind_CellAdapter.init(context);
                    LocationDetails_Wind_CellAdapter.setupCell(convertView, plocation.weatherList, displayDate, false);
                } else {
                    convertView = inflater.inflate(R.layout.tablecell_empty, null);
                }
                viewWind = convertView;
            }

            // Times To Fish handling
            if ((type == LocationDetails_ArrayItem.EItemType.TimesToFish)) {
                if (viewTimeToFish != null) return viewTimeToFish;
                convertView = inflater.inflate(R.layout.tablecell_location_timestofish, null);
                PALocation plocation = (PALocation) items.get(position).object;
                LocationDetails_TimesToFish_CellAdapter.init(context);
                LocationDetails_TimesToFish_CellAdapter.setupCell(convertView, plocation);
                viewTimeToFish = convertView;
            }

            // Solunar Handling
            if ((type == LocationDetails_ArrayItem.EItemType.Solunar)) {
                if (viewSolunar != null) return viewSolunar;
                PALocation plocation = (PALocation) items.get(position).object;
                convertView = inflater.inflate(R.layout.tablecell_location_solunar, null);
                LocationDetails_Solunar_CellAdapter.init(context);
                LocationDetails_Solunar_CellAdapter.setupCell(convertView, plocation);
                viewSolunar = convertView;
            }

            // Places Handling
            if ((type == LocationDetails_ArrayItem.EItemType.Places)) {
                // The network check comes before the stored-view check, so being offline always
                // gives the empty cell, and that empty cell is never stored; once online again,
                // the stored or newly built map cell is returned.
                if (AMReachabilityManager.isNetworkOnline() == false) {
                    convertView = inflater.inflate(R.layout.tablecell_empty, null);
                } else {
                    if (viewPlaces != null) return viewPlaces;
                    convertView = inflater.inflate(R.layout.tablecell_location_places, null);
                    PALocation plocation = (PALocation) items.get(position).object;
                    // init must run before setupCell because the map callbacks read the context
                    // and saved state it puts in static fields.
                    LocationDetails_Places_CellAdapter.init(context, savedInstanceState);
                    LocationDetails_Places_CellAdapter.setupCell(convertView, plocation);
                    viewPlaces = convertView;
                }
            }

            // Returns the view built or reused above for this row's kind.
            return convertView;
        }

        // For the click event of Cell
        public static void setupClickListener(ListView listView, final Context context) {
            // Reads the static item list at click time, so the position indexes the list of the
            // most recently constructed adapter.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // And the Type, so you know which kind of Cell do you deal with
                    LocationDetails_ArrayItem.EItemType type = items.get(position).type;
                    PALocation plocation = (PALocation) items.get(position).object;
                    if ((type == LocationDetails_ArrayItem.EItemType.Places)) {
                        // Places, wave and wind rows open their detail screens only when there is
                        // data to show; other kinds ignore clicks.
                        if (plocation.places.size() > 0) {
                            FlowManager.startLocationDetailsPlaces(context, FlowManager.ETransitionType.Left);
                        }
                    } else if ((type == LocationDetails_ArrayItem.EItemType.WaveHourly)) {
                        if (plocation.weatherList != null && plocation.weatherList.size() > 0) {
                            FlowManager.startWaveDetails(context, FlowManager.ETransitionType.Left);
                        }
                    }
                    // Wind Handling
                    if ((type == LocationDetails_ArrayItem.EItemType.WindHourly)) {
                        if (plocation.weatherList != null && plocation.weatherList.size() > 0) {
                            FlowManager.startWindDetails(context, FlowManager.ETransitionType.Left);
                        }
                    }
                }
            });
        }
    }
