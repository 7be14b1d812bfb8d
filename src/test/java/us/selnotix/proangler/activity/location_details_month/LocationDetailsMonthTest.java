package us.selnotix.proangler.activity.location_details_month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationsHarness;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PAWeather;

public class LocationDetailsMonthTest extends LocationsHarness {

    @Test
    public void monthListsTheRemainingDaysWithWeatherSolunarAndTidesThenAnotherMonth() {
        LocationDetails_Activity details = detailsFromHome(homeWith("NEFL", 6));
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        tile(details, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_monthly).performClick();
        LocationDetailsMonth_Activity month = open(LocationDetailsMonth_Activity.class, started(LocationDetailsMonth_Activity.class));
        ListView rows = month.findViewById(R.id.a_detailmonth_table);
        await("the month's days", () -> rows.getAdapter() != null);

        Calendar today = Calendar.getInstance();
        assertEquals(today.getActualMaximum(Calendar.DATE) - today.get(Calendar.DATE) + 1, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(today.getTime()), text(first, R.id.tc_locationmonth_date));
        String key = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        for (PAWeather weather : location.weatherList) {
            if (new SimpleDateFormat("yyyy-MM-dd").format(weather.date).equals(key)) {
                assertEquals(weather.maxtempF + "°", text(first, R.id.tc_locationmonth_top_temp));
            }
        }
        assertFalse(text(first, R.id.tc_loc_detailsmonth_sunrise).isEmpty());
        assertEquals(tideOf(location, today).firstHighTime.replace(" ", ""), text(first, R.id.tc_loc_detailsmonth_tideup1));

        Spinner months = month.findViewById(R.id.a_detailmonth_currentdate);
        if (months.getCount() > 1) { // December lists only itself
            months.setSelection(1);
            Calendar next = Calendar.getInstance();
            next.set(Calendar.DATE, 1);
            next.add(Calendar.MONTH, 1);
            await("next month's days", () -> rows.getAdapter().getCount() == next.getActualMaximum(Calendar.DATE));
            ListAdapter days = rows.getAdapter();
            View last = days.getView(days.getCount() - 1, null, rows);
            next.set(Calendar.DATE, next.getActualMaximum(Calendar.DATE));
            assertEquals(new SimpleDateFormat("dd MMM yyyy").format(next.getTime()), text(last, R.id.tc_locationmonth_date));
            assertEquals(tideOf(location, next).firstLowTime.replace(" ", ""), text(last, R.id.tc_loc_detailsmonth_tidedown1));
        }
    }

    private static PATide tideOf(PALocation location, Calendar day) {
        return PASession.getSharedInstance().tidesMap().get(location.stationID).get(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
    }
}
