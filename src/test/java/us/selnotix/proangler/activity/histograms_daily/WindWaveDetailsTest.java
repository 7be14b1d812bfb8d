/*
 * Checks the hourly wave and wind tiles on a location's details, and the screens each tile opens.
 * For each tile it confirms that the tile's eighth bar has a label. It then taps the tile's row
 * and opens the wave or wind screen that was started. That screen must hold one row per day of the
 * current location's weather list, titled with the day's date.
 */
package us.selnotix.proangler.activity.histograms_daily;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.*;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAWeather;

public class WindWaveDetailsTest extends LocationsHarness {

    /** The tiles show eight bars from now on; their screens one row of eight bars per day. */
    @Test
    public void waveAndWindTilesAndTheirScreensShowOneRowPerForecastDay() {
        LocationDetails_Activity details = details();
        // The day list is read from the session, so the expected row count and titles follow
        // whatever forecast the location loaded.
        List<PAWeather> days = PASession.getSharedInstance().getCurrentLocation().weatherList;
        for (EItemType tile : new EItemType[]{EItemType.WaveHourly, EItemType.WindHourly}) {
            // A label on bar 8 shows that the tile filled all eight bars.
            assertFalse(text(tile(details, tile), R.id.histogram_label8).isEmpty());
            ListView list = details.findViewById(R.id.a_locationdetails_table);
            // The row to tap is found by its item type, not by a fixed position.
            clickRow(list, row(list, item -> ((LocationDetails_ArrayItem) item).type == tile));
            boolean wave = tile == EItemType.WaveHourly;
            Class<? extends Activity> screen = wave ? WaveDetails_Activity.class : WindDetails_Activity.class;
            // The same loop serves both screens, and the flag picks which screen class and table
            // to expect.
            ListView rows = open(screen, waitForStarted(screen)).findViewById(wave ? R.id.a_wave_table : R.id.a_wind_table);
            assertEquals(days.size(), rows.getAdapter().getCount());
            for (int i = 0; i < days.size(); i++) {
                // Each row is built from the adapter, so rows that are off screen are checked too.
                View row = rows.getAdapter().getView(i, null, rows);
                // Titles use the "dd-MMM EEEE" pattern in the default locale, which gives a
                // two-digit day, a short month and the full weekday name.
                assertEquals(new SimpleDateFormat("dd-MMM EEEE").format(days.get(i).date), text(row, R.id.toolbar_top_title));
                assertFalse(text(row, R.id.histogram_label8).isEmpty());
            }
        }
    }
}
