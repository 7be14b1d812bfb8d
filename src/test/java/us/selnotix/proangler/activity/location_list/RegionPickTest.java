/*
 * Checks that picking a region lists only its own locations, first by name and then, once a
 * position is reported, nearest first. The position is simulated through the shadowed system
 * location service. It must reach the app's location manager before the nearby tab is tapped.
 */
package us.selnotix.proangler.activity.location_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.gps_location.PALocationManager;

public class RegionPickTest extends AppHarness {

    /**
     * Header rows are skipped, so only location names are read.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((PALocation) list.getItemAtPosition(i)).name);
        }
        return names;
    }

    @Test
    public void pickingARegionListsItsOwnLocationsByNameThenNearestFirstOnceAFixIsGiven() {
        LocationList_Activity.tabMode = "alphabetic";
        LocationList_Activity screen = pickRegion("NEFL");
        ListView list = screen.findViewById(R.id.a_location_table);
        assertEquals(List.of("Matanzas Inlet", "Nassau Sound", "St. Augustine Inlet", "St. Johns River"), names(list));

        // A fix off St. Augustine, kept by the location manager before the nearby tab sorts.
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted before the manager starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PALocationManager.getInstance().start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.90);
        fix.setLongitude(-81.28);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil("the fix", () -> PALocationManager.getInstance().currentLocation() != null);
        View nearby = screen.findViewById(R.id.toolbar_top_location_btn2);
        nearby.performClick();
        // While the list rebuilds, names() can read a position that has just gone, so that case
        // counts as not ready yet.
        waitUntil("the nearby order", () -> {
            try {
                return names(list).get(0).equals("St. Augustine Inlet");
            } catch (IndexOutOfBoundsException rebuilding) {
                return false;
            }
        });
        // The order is nearest first from the simulated position, and it differs from the
        // alphabetic order above, which shows the tab re-sorted the list.
        assertEquals(List.of("St. Augustine Inlet", "Matanzas Inlet", "St. Johns River", "Nassau Sound"), names(list));
    }
}
