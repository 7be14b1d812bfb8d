package us.selnotix.proangler.activity.location_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.Solunar;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.Tide;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.TimesToFish;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.Weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;

public class LocationDetailsTest extends LocationsHarness {

    @Test
    public void weatherTilesFollowThePoolTypeAndThePickedDay() {
        LocationDetails_Activity details = detailsFromHome(homeWith("SWFL", 1));
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        View weather = tile(details, Weather);
        assertEquals("SARASOTA BAY", text(weather, R.id.tooltop_basic_title));
        assertEquals(location.weatherList.get(0).maxtempF + "°", text(weather, R.id.tc_location_details_maxtemp));

        weather.findViewById(R.id.tc_location_details_hourly).performClick();
        settle();
        assertEquals(location.weatherList.get(0).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));

        ArrayList<PAWeather> inshore = location.weatherList;
        tile(details, Weather).findViewById(R.id.tc_location_pool_btn3).performClick();
        await("offshore weather", () -> location.weatherList != null && location.weatherList != inshore);
        PAWeatherHourly offshore = location.weatherList.get(0).hourlyArray.get(0);
        assertNotEquals(inshore.get(0).hourlyArray.get(0).swellPeriod_secs, offshore.swellPeriod_secs);
        assertEquals(offshore.swellPeriod_secs + "secs", text(tile(details, Weather), R.id.tc_location_hourly_swell1));

        pickDate(details, 2);
        assertEquals(location.weatherList.get(2).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));

        pickDate(details, 8);
        assertTrue(screenText(tile(details, Weather)).contains("No Weather Data Past 7 Days"));
    }

    @Test
    public void tideTileShowsTheDaysHighsAndLowsThenAnotherStations() {
        LocationDetails_Activity details = detailsFromHome(homeWith("SWFL", 1));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day(0).getTime());
        View tide = tile(details, Tide);
        assertTrue(text(tide, R.id.tc_location_tide_timenext).startsWith("Next tide in"));
        assertEquals(extremes(tides("ST101").get(today)), dots(tide));

        ((ListView) details.findViewById(R.id.a_locationdetails_table)).setSelection(1); // scrolled to the tide tile
        settle();
        Spinner stations = tide.findViewById(R.id.tc_location_tide_spinner);
        assertEquals(3, stations.getCount());
        stations.setSelection(1);
        await("the second station's tides", () -> tides("ST102") != null);
        settle();
        assertNotEquals(extremes(tides("ST101").get(today)), extremes(tides("ST102").get(today)));
        assertEquals(extremes(tides("ST102").get(today)), dots(tile(details, Tide)));
    }

    @Test
    public void solunarAndTimesToFishShowSunMoonAndRatedWindows() {
        LocationDetails_Activity details = detailsFromHome(homeWith("NEFL", 5));
        PASolunarEx today = PASession.getSharedInstance().getCurrentLocation().weatherList.get(0).solunar;
        View solunar = tile(details, Solunar);
        assertTrue(text(solunar, R.id.tc_location_solunar_sunrisetime).matches("\\d{1,2}:\\d\\dAM"));
        assertTrue(text(solunar, R.id.tc_location_solunar_sunsettime).matches("\\d{1,2}:\\d\\dPM"));
        assertEquals(today.moonPhaseName(), text(solunar, R.id.tc_location_solunar_todaymoonname));
        assertTrue(drawableName(solunar.findViewById(R.id.tc_location_solunar_sunarch)).startsWith("sunarc_"));
        assertEquals(new SimpleDateFormat("EEE").format(day(6).getTime()).toUpperCase(), text(solunar, R.id.tc_location_solunar_day6name));
        for (int day = 1; day <= 6; day++) {
            int id = details.getResources().getIdentifier("tc_location_solunar_day" + day + "moon", "id", details.getPackageName());
            assertFalse(text(solunar, id).isEmpty());
        }

        View times = tile(details, TimesToFish);
        assertTrue(text(times, R.id.tc_location_timetofish_timerangemajor1).matches("\\d{1,2}:\\d\\d[AP]M - \\d{1,2}:\\d\\d[AP]M"));
        assertTrue(text(times, R.id.tc_location_timetofish_timerangeminor2).matches("\\d{1,2}:\\d\\d[AP]M - \\d{1,2}:\\d\\d[AP]M"));
        int yellow = 0;
        for (int star : new int[]{R.id.tc_location_timetofish_star1, R.id.tc_location_timetofish_star2,
                R.id.tc_location_timetofish_star3, R.id.tc_location_timetofish_star4, R.id.tc_location_timetofish_star5}) {
            if (drawableName(times.findViewById(star)).equals("star_yellow")) yellow++;
        }
        assertEquals(today.rating.intValue(), yellow);
    }

    /** A day with one high or one low: its three extremes get dots, and the curve runs on to the next days' tides. */
    @Test
    public void tidePlotDrawsAThreeTideDayAndTheDayAfter() {
        LocationDetails_Activity details = detailsFromHome(homeWith("SWFL", 2));
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        int threeTides = 1;
        while (extremes(tides("ST102").get(key.format(day(threeTides).getTime()))).size() == 4) threeTides++;
        for (int ahead : new int[]{threeTides, threeTides + 1}) {
            pickDate(details, ahead);
            List<Float> dots = dots(tile(details, Tide));
            assertEquals(extremes(tides("ST102").get(key.format(day(ahead).getTime()))), dots);
            assertEquals(dots.size() + 2, series(tile(details, Tide), "Tide").size());
        }
    }

    /** Today taken as 30 January: 2 February is day 3 of the forecast, 1 March day 30 of the tides. */
    @Test
    public void dayOffsetsHoldAcrossAMonthEnd() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 1, 30, 12, 0).getMillis());
        try {
            LocationDetails_Activity details = detailsFromHome(homeWith("SWFL", 3));
            PALocation location = PASession.getSharedInstance().getCurrentLocation();
            pickDate(details, 3);
            assertEquals(location.weatherList.get(3).maxtempF + "°", text(tile(details, Weather), R.id.tc_location_details_maxtemp));
            pickDate(details, 30);
            assertEquals(View.GONE, tile(details, Tide).findViewById(R.id.tc_location_tide_message).getVisibility());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    private static HashMap<String, PATide> tides(String station) {
        return PASession.getSharedInstance().tidesMap().get(station);
    }

    /** The day's high and low heights, lowest first. */
    private static List<Float> extremes(PATide tide) {
        List<Float> heights = new ArrayList<>(List.of(tide.firstHighPredictFT, tide.firstLowPredictFT));
        if (!tide.secondHighTime.isEmpty()) heights.add(tide.secondHighPredictFT);
        if (!tide.secondLowTime.isEmpty()) heights.add(tide.secondLowPredictFT);
        Collections.sort(heights);
        return heights;
    }

    /** The heights of the tide tile's dots, lowest first. */
    private static List<Float> dots(View tide) {
        List<Float> heights = new ArrayList<>();
        for (Number y : series(tide, "Dots")) heights.add(y.floatValue());
        Collections.sort(heights);
        return heights;
    }

    private static List<Number> series(View tide, String title) {
        for (XYSeries series : ((XYPlot) tide.findViewById(R.id.tc_location_tide_graph)).getSeriesSet()) {
            if (series.getTitle().equals(title)) {
                List<Number> ys = new ArrayList<>();
                for (int i = 0; i < series.size(); i++) ys.add(series.getY(i));
                return ys;
            }
        }
        throw new AssertionError("no " + title + " series");
    }

    private static String drawableName(ImageView view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
