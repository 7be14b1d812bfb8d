/*
 * Opens a location's details from Home, waits for all of its data, and offers small view helpers
 * to the location tests. tile() renders its row anew on each call with no recycled view, so tests
 * fetch a tile again after each change instead of keeping one. settle() gives queued main-thread
 * work time to run before such a fetch.
 */
package us.selnotix.proangler.activity.location_details;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.time.Duration;
import java.util.function.Predicate;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.fish_list.FromHome;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;

/** The location tests' way in: from Home with Sarasota Bay as home waterway to its details. */
public abstract class LocationsHarness extends FromHome {

    /** Home's home waterway row, the loading screen, then the details once their data came. */
    protected static LocationDetails_Activity details() {
        clickRow(home().findViewById(R.id.a_home_table), 1);
        follow(DataLoading_Activity.class);
        // The details screen is opened from the intent the loading screen started, then held until
        // its data arrives.
        return loaded(open(LocationDetails_Activity.class, waitForStarted(LocationDetails_Activity.class)));
    }

    /** Waits for the weather, tides, stations and solunar the details asked for (solunar last). */
    protected static LocationDetails_Activity loaded(LocationDetails_Activity details) {
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        // Tides are looked up under the location's own station ID, so the wait ends only once that
        // station's entry is in the shared tides map.
        waitUntil("weather, tides, stations and solunar", () -> location.weatherList != null && location.nearbyTideStations != null
                && PASession.getSharedInstance().tidesMap().get(location.stationID) != null && !location.solunarMap.isEmpty());
        settle(); // the last answers' broadcasts
        return details;
    }

    /** A few frames' time for the main thread. */
    protected static void settle() {
        // Five steps of 17 ms advance the paused main looper by 85 ms in all, running whatever
        // falls due on the way.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** The first row whose item matches. */
    protected static int row(ListView list, Predicate<Object> matches) {
        // The scan has no end bound, so callers pass a predicate that some row meets.
        int i = 0;
        while (!matches.test(list.getAdapter().getItem(i))) i++;
        return i;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The tile the details list shows for a row type. */
    protected static View tile(LocationDetails_Activity details, LocationDetails_ArrayItem.EItemType type) {
        ListView list = details.findViewById(R.id.a_locationdetails_table);
        // The row is picked by its item's type, not by a fixed position.
        return list.getAdapter().getView(row(list, item -> ((LocationDetails_ArrayItem) item).type == type), null, list);
    }
}
