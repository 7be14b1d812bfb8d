package us.selnotix.proangler.activity.fish_list;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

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
        // Home's live action tile fades its images in a chain without end; Robolectric's stand-in
        // animation runner would run that chain forever, the real one waits for drawing.
        ShadowView.setUseRealViewAnimations(true);
        // The system starts the manifest's providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        open(Launch_Activity.class, new Intent());
        PASession session = PASession.getSharedInstance();
        waitUntil("regions", () -> session.regionImagesLoaded);
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals("SWFL")) session.setCurrentRegion(region);
        }
        PAHomewaterWayManager.saveHomewaterWayRegion(session.getCurrentRegion());
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == 1) PAHomewaterWayManager.saveHomewaterWayLocation(location);
        }
        return open(Home_Activity.class, new Intent());
    }

    /** Home's "fish" row, through the data loading screen, to the fish list. */
    protected static Fish_List_Activity fishList() {
        Home_Activity home = home();
        ListView table = home.findViewById(R.id.a_home_table);
        table.performItemClick(table.getChildAt(2), 2, 2);
        follow(DataLoading_Activity.class);
        return follow(Fish_List_Activity.class);
    }

    /** The details of the fish in a cell of Sarasota Bay's list (3: Red Drum, 5: Spotted Seatrout). */
    protected static Fish_Details_Activity fishDetails(Fish_List_Activity list, int cell) {
        GridView grid = list.findViewById(R.id.a_fishlist_grid);
        waitUntil("the fish", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.getAdapter().getView(cell, null, grid).performClick();
        return follow(Fish_Details_Activity.class);
    }

    /**
     * Waits for the server's placeholder image (64 x 64) in the view. The clock moves on meanwhile:
     * Picasso's dispatcher hands over its loads in batches, after a delay.
     */
    protected static void waitForServerImage(ImageView view) {
        waitUntil("the image from the server", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
        });
    }

    /** Opens the next started activity of this type (skipping others the app started meanwhile). */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return open(type, found[0]);
    }
}
