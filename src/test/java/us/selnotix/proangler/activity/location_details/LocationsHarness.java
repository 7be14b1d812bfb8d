package us.selnotix.proangler.activity.location_details;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.time.Duration;
import java.util.function.*;

import org.robolectric.shadows.ShadowChoreographer;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.home.*;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.*;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;

/** The location tests' way in: Home with a home waterway, and the details reached from it. */
public abstract class LocationsHarness extends AppHarness {

    /** Home with a home waterway saved as the app saves it (SWFL: locations 1..4, NEFL: 5..8). */
    protected static Home_Activity homeWith(String regionCode, int locationId) {
        ShadowChoreographer.setPaused(true); // Home's slide show runs for ever: frames wait for the clock
        waitUntil("regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(regionCode)) {
                PASession.getSharedInstance().setCurrentRegion(region);
                PAHomewaterWayManager.saveHomewaterWayRegion(region);
            }
        }
        for (PALocation location : PALocationsDataManager.getInstance(PASession.getSharedInstance().context).getLocations()) {
            if (location.ID == locationId) PAHomewaterWayManager.saveHomewaterWayLocation(location);
        }
        return open(Home_Activity.class, new Intent());
    }

    /** waitUntil, moving the clock a frame each round. */
    protected static void await(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            return condition.getAsBoolean();
        });
    }

    /** A few frames' time for the main thread. */
    protected static void settle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    protected static int row(ListView list, Predicate<Object> matches) {
        int i = 0;
        while (!matches.test(list.getAdapter().getItem(i))) i++;
        return i;
    }

    protected static void clickRow(ListView list, Predicate<Object> matches) {
        int i = row(list, matches);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The app's next start of that screen, passing over others (such as the subscription offer). */
    protected static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = nextStarted()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Home waterway row, loading screen, details with their data. */
    protected static LocationDetails_Activity detailsFromHome(Home_Activity home) {
        clickRow(home.findViewById(R.id.a_home_table), item -> ((Home_ArrayItem) item).type == Home_ArrayItem.EItemType.HomewaterWayLocation);
        open(DataLoading_Activity.class, started(DataLoading_Activity.class));
        return loaded(open(LocationDetails_Activity.class, started(LocationDetails_Activity.class)));
    }

    /** Waits for the weather, tides, stations and solunar the details asked for (solunar last). */
    protected static LocationDetails_Activity loaded(LocationDetails_Activity details) {
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        await("weather, tides, stations and solunar", () -> location.weatherList != null && location.nearbyTideStations != null
                && PASession.getSharedInstance().tidesMap().get(location.stationID) != null && !location.solunarMap.isEmpty());
        settle(); // the last answers' broadcasts
        return details;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The tile the details list shows for a row type. */
    protected static View tile(LocationDetails_Activity details, LocationDetails_ArrayItem.EItemType type) {
        ListView list = details.findViewById(R.id.a_locationdetails_table);
        return list.getAdapter().getView(row(list, item -> ((LocationDetails_ArrayItem) item).type == type), null, list);
    }
}
