/*
 * Checks the weather, tide, solunar and times-to-fish tiles of the location details against the
 * same session data they render. pickDate() changes the day through the weather tile's date
 * picker, and the tide and solunar tiles follow that day too. day() counts from the location's own
 * current date, and tide() and extremes() look up the session's tides map by that day's yyyy-MM-dd
 * key. Tests that pin the Joda clock set it back to system time in finally, so a failed assertion
 * leaves no fixed clock behind.
 */
package us.selnotix.proangler.activity.location_details;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.*;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.*;

import com.androidplot.xy.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.joda.time.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.*;

public class LocationDetailsTest extends LocationsHarness {

    @Test
    public void weatherTilesFollowThePoolTypeAndThePickedDay() {
        LocationDetails_Activity details = details();
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        assertEquals(location.weatherList.get(0).maxtempF + "°", text(tile(details, Weather), R.id.tc_location_details_maxtemp));
        tile(details, Weather).findViewById(R.id.tc_location_details_hourly).performClick();
        // settle lets the switch to hourly mode run; tile() then renders a fresh view from the
        // adapter, so views are always fetched again after a change.
        settle();
        assertEquals(location.weatherList.get(0).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));
        // Hourly slots count from 1: hourlyArray entry 0 fills airtemp1 and entry 4 fills
        // seatemp5.
        assertEquals(location.weatherList.get(0).hourlyArray.get(4).waterTemp_F + "°", text(tile(details, Weather), R.id.tc_location_hourly_seatemp5));

        List<PAWeather> inshore = location.weatherList;
        tile(details, Weather).findViewById(R.id.tc_location_pool_btn3).performClick();
        // The pool button replaces the location's weather list, so the wait compares references
        // with the inshore list kept just before.
        waitUntil("offshore weather", () -> location.weatherList != null && location.weatherList != inshore);
        Double swell = location.weatherList.get(0).hourlyArray.get(0).swellPeriod_secs;
        assertNotEquals(inshore.get(0).hourlyArray.get(0).swellPeriod_secs, swell);
        assertEquals(swell + "secs", text(tile(details, Weather), R.id.tc_location_hourly_swell1));

        // The picked offset is the list index, so picking day 2 makes the tile show weatherList
        // entry 2.
        pickDate(details, 2);
        assertEquals(location.weatherList.get(2).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));
        pickDate(details, 8);
        // Offset 8 is past the seven days the message names, so the tile shows the message in
        // place of data.
        assertTrue(screenText(tile(details, Weather)).contains("No Weather Data Past 7 Days"));
    }

    @Test
    public void tideTileShowsTheDaysTidesThenAnotherStationsAndAThreeTideDay() {
        LocationDetails_Activity details = details();
        assertTrue(text(tile(details, Tide), R.id.tc_location_tide_timenext).startsWith("Next tide in"));
        // Both lists are sorted, so plotting order does not matter; only the set of dot heights
        // must equal the day's extremes.
        assertEquals(extremes("ST101", 0), plot(details, "Dots"));
        ((ListView) details.findViewById(R.id.a_locationdetails_table)).setSelection(1); // scrolled to the tide tile
        java.util.function.Supplier<Spinner> stations = () -> tile(details, Tide).findViewById(R.id.tc_location_tide_spinner);
        // Selecting a station only reaches the screen once its listener is attached, so the test
        // waits for that first.
        waitUntil("the station picker", () -> stations.get().getOnItemSelectedListener() != null);
        stations.get().setSelection(1);
        waitUntil("the second station's tides", () -> PASession.getSharedInstance().tidesMap().get("ST102") != null);
        settle();
        assertEquals(extremes("ST102", 0), plot(details, "Dots"));

        // a day with a single high: its three tides get dots; the next day's curve starts from its last tide
        int oneHigh = 0;
        while (!tide("ST102", oneHigh).secondHighTime.isEmpty()) oneHigh++;
        // The search above stops at the first day, from today on, without a second high. That day
        // and the next both keep the rule that the curve holds two points more than the dots, for
        // example 3 extremes and 5 curve points.
        for (int ahead : new int[]{oneHigh, oneHigh + 1}) {
            pickDate(details, ahead);
            assertEquals(extremes("ST102", ahead), plot(details, "Dots"));
            assertEquals(extremes("ST102", ahead).size() + 2, plot(details, "Tide").size());
        }
    }

    @Test
    public void solunarAndTimesToFishShowSunMoonAndRatedWindows() {
        LocationDetails_Activity details = details();
        PASolunarEx today = PASession.getSharedInstance().getCurrentLocation().weatherList.get(0).solunar;
        View solunar = tile(details, Solunar), times = tile(details, TimesToFish);
        assertTrue(text(solunar, R.id.tc_location_solunar_sunrisetime).matches("\\d+:\\d\\dAM"));
        assertEquals(today.moonPhaseName(), text(solunar, R.id.tc_location_solunar_todaymoonname));
        assertFalse(text(solunar, R.id.tc_location_solunar_day6moon).isEmpty());
        assertTrue(text(times, R.id.tc_location_timetofish_timerangemajor1).matches("\\d+:\\d\\d[AP]M - \\d+:\\d\\d[AP]M"));
        ImageView star = times.findViewById(R.id.tc_location_timetofish_star5);
        // Comparing two booleans checks both ways: the fifth star is yellow exactly when the
        // rating is 5 or more.
        assertEquals(today.rating >= 5, shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_yellow);

        // A later day's tile shows that day's answer.
        pickDate(details, 4);
        PASolunarEx later = PASession.getSharedInstance().getCurrentLocation().weatherList.get(4).solunar;
        // The expected moonrise goes through the adapter's own formatSolunarHour, so the test does
        // not restate the format.
        assertEquals(LocationDetails_Solunar_CellAdapter.formatSolunarHour(later.moonRise), text(tile(details, Solunar), R.id.tc_location_solunar_moonrisetime));
    }

    /** Today taken as 30 January: 2 February is day 3 of the forecast, 1 March day 30 of the tides. */
    @Test
    public void dayOffsetsHoldAcrossAMonthEnd() {
        // With the clock fixed this near a month end, offsets 3 and 30 land in later months, and
        // the tiles must still match them to the right data.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2031, 1, 30, 12, 0).getMillis());
        try {
            LocationDetails_Activity details = details();
            pickDate(details, 3);
            int max = PASession.getSharedInstance().getCurrentLocation().weatherList.get(3).maxtempF;
            assertEquals(max + "°", text(tile(details, Weather), R.id.tc_location_details_maxtemp));
            pickDate(details, 30);
            assertEquals(View.GONE, tile(details, Tide).findViewById(R.id.tc_location_tide_message).getVisibility());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** Just after the last tide of a day with three (high-low-high, then low-high-low): the next day's first. */
    @Test
    public void afterAThreeTideDaysLastTideTheNextTideIsTheNextDaysFirst() {
        LocationDetails_Activity details = details();
        try {
            // The first pass takes a day without a second low, whose tides run high-low-high and
            // end on the second high. The second pass takes a day without a second high, which
            // ends on the second low.
            for (boolean oneHigh : new boolean[] {false, true}) {
                // Back to system time before the search, so its offsets count from the real today
                // and not from the clock pinned by the previous pass.
                DateTimeUtils.setCurrentMillisSystem();
                int ahead = 1;
                while (!(oneHigh ? tide("ST101", ahead).secondHighTime : tide("ST101", ahead).secondLowTime).isEmpty()) ahead++;
                PATide day = tide("ST101", ahead), next = tide("ST101", ahead + 1);
                // The clock is set one minute after that day's last tide, and pickDate(0) then
                // shows the day the clock is on.
                DateTimeUtils.setCurrentMillisFixed((oneHigh ? day.secondLowDateTime : day.secondHighDateTime).plusMinutes(1).getMillis());
                pickDate(details, 0);
                // The next tide is whichever of the next day's first high and first low comes
                // earlier, shown as the text of its float height.
                Float first = next.firstHighDateTime.isBefore(next.firstLowDateTime) ? next.firstHighPredictFT : next.firstLowPredictFT;
                assertEquals(first + "", text(tile(details, Tide), R.id.tc_location_tide_height));
            }
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** The location's today plus some days. */
    private static Calendar day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());
        // Calendar.add rolls into the next month or year, so an offset of 30 can land a month or
        // more later.
        day.add(Calendar.DATE, daysAhead);
        return day;
    }

    /** Picks a day in the weather tile's date picker. */
    private static void pickDate(LocationDetails_Activity details, int daysAhead) {
        Calendar day = day(daysAhead);
        tile(details, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_currentday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, as DatePickerDialog.updateDate expects, so the values pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static PATide tide(String station, int daysAhead) {
        return PASession.getSharedInstance().tidesMap().get(station).get(new SimpleDateFormat("yyyy-MM-dd").format(day(daysAhead).getTime()));
    }

    private static List<Float> extremes(String station, int daysAhead) {
        PATide tide = tide(station, daysAhead);
        List<Float> heights = new ArrayList<>(List.of(tide.firstHighPredictFT, tide.firstLowPredictFT));
        if (!tide.secondHighTime.isEmpty()) heights.add(tide.secondHighPredictFT);
        // Second tides count only when their time string is non-empty, so a one-high day yields 3
        // heights and a four-tide day 4.
        if (!tide.secondLowTime.isEmpty()) heights.add(tide.secondLowPredictFT);
        Collections.sort(heights);
        return heights;
    }

    private static List<Float> plot(LocationDetails_Activity details, String series) {
        List<Float> heights = new ArrayList<>();
        for (XYSeries each : ((XYPlot) tile(details, Tide).findViewById(R.id.tc_location_tide_graph)).getSeriesSet()) {
            for (int i = 0; each.getTitle().equals(series) && i < each.size(); i++) heights.add(each.getY(i).floatValue());
        }
        Collections.sort(heights);
        return heights;
    }
}
