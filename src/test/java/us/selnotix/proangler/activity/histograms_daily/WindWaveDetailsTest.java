package us.selnotix.proangler.activity.histograms_daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType;
import us.selnotix.proangler.activity.location_details.LocationsHarness;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;
import us.selnotix.proangler.utils.AMMathUtils;

public class WindWaveDetailsTest extends LocationsHarness {

    @Test
    public void waveAndWindTilesAndTheirScreensShowOneRowPerForecastDay() {
        LocationDetails_Activity details = detailsFromHome(homeWith("NEFL", 7));
        List<PAWeather> days = PASession.getSharedInstance().getCurrentLocation().weatherList;
        Function<PAWeatherHourly, Double> feet = hour -> hour.swellHeight_ft;
        Function<PAWeatherHourly, Double> knots = hour -> (double) ((float) (double) hour.windspeedKmph / 1.85f);

        check(details, EItemType.WaveHourly, WaveDetails_Activity.class, R.id.a_wave_table, days, feet);
        check(details, EItemType.WindHourly, WindDetails_Activity.class, R.id.a_wind_table, days, knots);
    }

    /** The tile shows the next eight readings from now; its screen one row per day, each with the day's eight readings. */
    private static void check(LocationDetails_Activity details, EItemType tile, Class<? extends Activity> screen, int table,
                              List<PAWeather> days, Function<PAWeatherHourly, Double> value) {
        List<String> all = new ArrayList<>();
        for (PAWeather day : days) all.addAll(labels(day.hourlyArray, value));
        assertTrue(Collections.indexOfSubList(all, bars(tile(details, tile))) >= 0);

        clickRow(details.findViewById(R.id.a_locationdetails_table), item -> ((LocationDetails_ArrayItem) item).type == tile);
        ListView rows = open(screen, started(screen)).findViewById(table);
        assertEquals(days.size(), rows.getAdapter().getCount());
        for (int i = 0; i < days.size(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(new SimpleDateFormat("dd-MMM EEEE").format(days.get(i).date), text(row, R.id.toolbar_top_title));
            assertEquals(labels(days.get(i).hourlyArray, value), bars(row));
        }
    }

    private static List<String> labels(List<PAWeatherHourly> hours, Function<PAWeatherHourly, Double> value) {
        List<String> labels = new ArrayList<>();
        for (PAWeatherHourly hour : hours) labels.add(AMMathUtils.round(value.apply(hour), 1) + "");
        return labels;
    }

    private static List<String> bars(View cell) {
        List<String> bars = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            bars.add(text(cell, cell.getResources().getIdentifier("histogram_label" + i, "id", cell.getContext().getPackageName())));
        }
        return bars;
    }
}
