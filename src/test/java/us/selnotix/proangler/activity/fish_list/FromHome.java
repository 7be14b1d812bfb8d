package us.selnotix.proangler.activity.fish_list;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

/** Starts the jobs of the fish, bait and essentials screens from Home with a home waterway. */
public abstract class FromHome extends AppHarness {

    /** Launch loads the regions; the waterway is then kept as the location list keeps it; Home opens. */
    protected static Home_Activity home(String regionCode, int locationId) {
        // Home's live action tile fades its images in a chain without end; Robolectric's stand-in
        // animation runner would run that chain forever, the real one waits for drawing.
        ShadowView.setUseRealViewAnimations(true);
        // The system starts the manifest's providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        open(Launch_Activity.class, new Intent());
        PASession session = PASession.getSharedInstance();
        waitUntil("regions", () -> session.regionImagesLoaded);
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(regionCode)) session.setCurrentRegion(region);
        }
        PAHomewaterWayManager.saveHomewaterWayRegion(session.getCurrentRegion());
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == locationId) PAHomewaterWayManager.saveHomewaterWayLocation(location);
        }
        return open(Home_Activity.class, new Intent());
    }

    /** Home's "fish" row, through the data loading screen, to the fish list. */
    protected static Fish_List_Activity fishList(String regionCode, int locationId) {
        Home_Activity home = home(regionCode, locationId);
        ListView table = home.findViewById(R.id.a_home_table);
        table.performItemClick(table.getChildAt(2), 2, 2);
        follow(DataLoading_Activity.class);
        return follow(Fish_List_Activity.class);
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
