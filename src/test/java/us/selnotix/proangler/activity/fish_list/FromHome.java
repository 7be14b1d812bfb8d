/*
 * Shared steps for tests that start from Home. home() launches the app, waits for the regions,
 * makes SWFL current, stores it and its location 1 as the home waterway, and opens Home. fishList
 * and fishDetails walk on from there, and follow opens each activity the app started in turn and
 * waits for its layout. Order matters: the region must be current before it is saved as the
 * homewater region and before the session's locations are read.
 */
package us.selnotix.proangler.activity.fish_list;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.fish_details.Fish_Details_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

/** Starts the jobs of the fish, bait and essentials screens from Home with a home waterway. */
public abstract class FromHome extends AppHarness {

    /**
     * Launch loads the regions; Sarasota Bay (location 1, SWFL) is then kept as the home waterway
     * as the location list keeps it; Home opens.
     */
    protected static Home_Activity home() {
        // A user who let the app know the device's location (Home asks otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A device creates the manifest's providers at start, Robolectric only when asked: Picasso's
        // hands Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Launch must run first, since the regions it loads are what the loop below picks from.
        open(Launch_Activity.class, new Intent());
        PASession session = PASession.getSharedInstance();
        waitUntil("regions", () -> session.regionImagesLoaded);
        for (PARegion region : PARegion.getAllRegions()) {
            // Only the SWFL code makes a region current; with no match, the current region stays
            // as it was.
            if (region.code.equals("SWFL")) session.setCurrentRegion(region);
        }
        // Saved after setCurrentRegion, so the stored homewater region is SWFL.
        PAHomewaterWayManager.saveHomewaterWayRegion(session.getCurrentRegion());
        for (PALocation location : session.locationsDataManager.getLocations()) {
            // The loop runs over the locations of the region just set, storing the one whose ID is
            // 1.
            if (location.ID == 1) PAHomewaterWayManager.saveHomewaterWayLocation(location);
        }
        return open(Home_Activity.class, new Intent());
    }

    /** Home's "fish" row, through the data loading screen, to the fish list. */
    protected static Fish_List_Activity fishList() {
        // Row 2 of Home's table is the fish row; the loading screen it starts is followed first,
        // then the fish list that screen starts in turn.
        clickRow(home().findViewById(R.id.a_home_table), 2);
        follow(DataLoading_Activity.class);
        return follow(Fish_List_Activity.class);
    }

    /** The details of the fish in a cell of Sarasota Bay's list (3: Red Drum, 5: Spotted Seatrout). */
    protected static Fish_Details_Activity fishDetails(Fish_List_Activity list, int cell) {
        GridView grid = list.findViewById(R.id.a_fishlist_grid);
        // Waiting for all six cells keeps a cell index from being taken from a partly loaded grid.
        waitUntil("the fish", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // The cell is built through the adapter and clicked, so it need not be on screen.
        grid.getAdapter().getView(cell, null, grid).performClick();
        return follow(Fish_Details_Activity.class);
    }

    /** Waits for the server's placeholder image (64 x 64) in the view. */
    protected static void waitForServerImage(ImageView view) {
        // A width of 64 tells the server's image apart from any other bitmap the view holds before
        // it arrives.
        waitUntil("the image from the server", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64);
    }

    /** Opens the next activity of this type the app started, once it is laid out. */
    protected static <T extends Activity> T follow(Class<T> type) {
        // waitForStarted yields the intent the app started, which open then runs as an activity of
        // the given type.
        T activity = open(type, waitForStarted(type));
        // Returns only once no layout is pending, so findViewById and getChildAt find the built
        // views.
        waitUntil(type.getSimpleName() + " laid out", () -> !activity.getWindow().getDecorView().isLayoutRequested());
        return activity;
    }
}
