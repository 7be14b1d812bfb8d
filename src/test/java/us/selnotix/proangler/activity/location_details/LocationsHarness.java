package us.selnotix.proangler.activity.location_details;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;

/** The location tests' way in: Home with a home waterway, and the details reached from it. */
public abstract class LocationsHarness extends AppHarness {

    /**
     * Home after the regions arrived, with a home waterway saved as Home's region tile and the
     * location list save them on first use (region "SWFL" holds locations 1..4, "NEFL" 5..8).
     * Home's live action tile runs a slide show for ever, whose frames would keep an idle busy for
     * ever; so screen frames wait for the clock, which {@link #await} moves a frame at a time.
     */
    protected static Home_Activity homeWith(String regionCode, int locationId) {
        ShadowChoreographer.setPaused(true);
        waitUntil("regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(regionCode)) {
                PASession.getSharedInstance().setCurrentRegion(region);
                PAHomewaterWayManager.saveHomewaterWayRegion(region);
            }
        }
        PAHomewaterWayManager.saveHomewaterWayLocation(location(locationId));
        return open(Home_Activity.class, new Intent());
    }

    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** As AppHarness.open, keeping the screen's controller for {@link #end}. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Ends a screen the app has left for good (finished, or cleared by a CLEAR_TOP start) as the system would. */
    protected static void end(Activity screen) {
        screens.remove(screen).pause().stop().destroy();
    }

    /** waitUntil, with the clock moved a frame on each round. */
    protected static void await(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            return condition.getAsBoolean();
        });
    }

    /** Lets the main thread catch up (broadcasts, screen frames). */
    protected static void settle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    protected static PALocation location(int id) {
        for (PALocation location : PALocationsDataManager.getInstance(RuntimeEnvironment.getApplication()).getLocations()) {
            if (location.ID == id) return location;
        }
        throw new AssertionError("no location " + id);
    }

    /** Clicks the first row whose item matches, as a tap on it would. */
    protected static void clickRow(ListView list, Predicate<Object> matches) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (matches.test(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** Waits for the app to start the screen, passing over others it started (such as the subscription offer). */
    protected static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the home waterway on Home, goes through the loading screen, and waits for the details' data. */
    protected static LocationDetails_Activity detailsFromHome(Home_Activity home) {
        clickRow(home.findViewById(R.id.a_home_table),
                item -> ((Home_ArrayItem) item).type == Home_ArrayItem.EItemType.HomewaterWayLocation);
        open(DataLoading_Activity.class, started(DataLoading_Activity.class));
        return loaded(open(LocationDetails_Activity.class, started(LocationDetails_Activity.class)));
    }

    /** Waits for the weather, tides, tide stations and solunar that the details screen asked for. */
    protected static LocationDetails_Activity loaded(LocationDetails_Activity details) {
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        await("weather, tides, stations and solunar", () -> location.weatherList != null
                && PASession.getSharedInstance().tidesMap().get(location.stationID) != null
                && location.nearbyTideStations != null && !location.solunarMap.isEmpty());
        return details;
    }

    /** The location's today plus some days, in the device's calendar. */
    protected static Calendar day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());
        day.add(Calendar.DATE, daysAhead);
        return day;
    }

    /** Picks a day, counted from the location's today, in the weather tile's date picker. */
    protected static void pickDate(LocationDetails_Activity details, int daysAhead) {
        Calendar day = day(daysAhead);
        tile(details, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_currentday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The tile the details list shows for a row type. */
    protected static View tile(LocationDetails_Activity details, LocationDetails_ArrayItem.EItemType type) {
        ListView list = details.findViewById(R.id.a_locationdetails_table);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LocationDetails_ArrayItem) list.getAdapter().getItem(i)).type == type) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no " + type + " tile");
    }
}
