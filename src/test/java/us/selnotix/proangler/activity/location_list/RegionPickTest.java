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

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((PALocation) list.getItemAtPosition(i)).name);
        }
        return names;
    }

    @Test
    public void pickingARegionListsItsLocationsByNameThenNearestFirstOnceAFixIsGiven() {
        LocationList_Activity.tabMode = "alphabetic";
        LocationList_Activity screen = pickRegion("SWFL");
        ListView list = screen.findViewById(R.id.a_location_table);
        List<String> byName = names(list);
        assertEquals("Big Sarasota Pass", byName.get(0));
        assertEquals(true, byName.containsAll(List.of("Sarasota Bay", "Charlotte Harbor", "Estero Bay")));
        List<String> sorted = new ArrayList<>(byName);
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(sorted, byName);

        // A fix off St. Augustine: the nearby tab puts the NEFL inlets first.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PALocationManager.getInstance().start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.90);
        fix.setLongitude(-81.28);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        View nearby = screen.findViewById(R.id.toolbar_top_location_btn2);
        nearby.performClick();
        waitUntil("the nearby order", () -> {
            try {
                return names(list).get(0).equals("St. Augustine Inlet");
            } catch (IndexOutOfBoundsException rebuilding) {
                return false;
            }
        });
        assertEquals("Matanzas Inlet", names(list).get(1));
    }
}
