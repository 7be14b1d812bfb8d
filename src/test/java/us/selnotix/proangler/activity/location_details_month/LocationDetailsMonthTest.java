/*
 * Opens the month view from the weather tile of the details and checks that it lists the current
 * month from today to its end, with weather, solunar and tides in each day's row. It then picks
 * the next month in the month spinner and checks that the whole month is listed. Tides are read
 * from the same session map, by station and day, that the screen uses.
 */
package us.selnotix.proangler.activity.location_details_month;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.*;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PATide;

public class LocationDetailsMonthTest extends LocationsHarness {

    @Test
    public void monthListsTheRemainingDaysWithWeatherSolunarAndTidesThenAnotherMonth() {
        LocationDetails_Activity details = details();
        tile(details, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_monthly).performClick();
        LocationDetailsMonth_Activity month = open(LocationDetailsMonth_Activity.class, waitForStarted(LocationDetailsMonth_Activity.class));
        ListView rows = month.findViewById(R.id.a_detailmonth_table);
        waitUntil("the month's days", () -> rows.getAdapter() != null);

        Calendar day = Calendar.getInstance();
        // Today counts in, so in a 31-day month on day 20 there are 31 − 20 + 1 = 12 rows.
        assertEquals(day.getActualMaximum(Calendar.DATE) - day.get(Calendar.DATE) + 1, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day.getTime()), text(first, R.id.tc_locationmonth_date));
        assertTrue(text(first, R.id.tc_locationmonth_top_temp).endsWith("°"));
        assertTrue(text(first, R.id.tc_loc_detailsmonth_sunrise).endsWith("AM"));
        // Tide times appear with their spaces removed.
        assertEquals(tide(day).firstHighTime.replace(" ", ""), text(first, R.id.tc_loc_detailsmonth_tideup1));

        Spinner months = month.findViewById(R.id.a_detailmonth_currentdate);
        // Calendar months count from 0, so month index 9 gives 12 − 9 = 3 entries and December
        // gives only 1.
        assertEquals(12 - day.get(Calendar.MONTH), months.getCount()); // this month to December
        if (months.getCount() > 1) {
            months.setSelection(1);
            // Moving to day 1 before adding a month gives the date that the next month's first row
            // shows.
            day.set(Calendar.DATE, 1);
            day.add(Calendar.MONTH, 1);
            String firstDay = new SimpleDateFormat("dd MMM yyyy").format(day.getTime());
            // The list reloads asynchronously, so the wait watches its first row's date.
            waitUntil("next month's days", () -> text(rows.getAdapter().getView(0, null, rows), R.id.tc_locationmonth_date).equals(firstDay));
            day.set(Calendar.DATE, day.getActualMaximum(Calendar.DATE));
            assertEquals(day.get(Calendar.DATE), rows.getAdapter().getCount());
            View last = rows.getAdapter().getView(day.get(Calendar.DATE) - 1, null, rows);
            assertEquals(tide(day).firstLowTime.replace(" ", ""), text(last, R.id.tc_loc_detailsmonth_tidedown1));
        }
    }

    private static PATide tide(Calendar day) {
        String station = PASession.getSharedInstance().getCurrentLocation().stationID;
        return PASession.getSharedInstance().tidesMap().get(station).get(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
    }
}
