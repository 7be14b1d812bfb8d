/*
 * Picks the first location of the SWFL region and checks that it becomes the home waterway. A
 * toast confirms it, the manager returns it, and the Home screen then started holds the home
 * waterway rows, with the name in capitals.
 */
package us.selnotix.proangler.activity.location_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;

public class HomeWaterwayTest extends AppHarness {

    @Test
    public void theFirstPickedLocationBecomesTheHomeWaterwayShownOnHome() {
        // tabMode is static, so it is set before the list screen opens and stays set for later
        // tests in the same process.
        LocationList_Activity.tabMode = "alphabetic";
        ListView list = pickRegion("SWFL").findViewById(R.id.a_location_table);
        // The first location row comes right after the header rows.
        int row = list.getHeaderViewsCount();
        PALocation picked = (PALocation) list.getItemAtPosition(row);
        clickRow(list, row);

        assertEquals("Home Waterway Selected\nYou are ready to fish!", ShadowToast.getTextOfLatestToast());
        assertEquals(picked.name, PAHomewaterWayManager.getHomewaterWayLocation().name);
        Home_Activity home = open(Home_Activity.class, waitForStarted(Home_Activity.class));
        ListView rows = home.findViewById(R.id.a_home_table);
        List<Home_ArrayItem.EItemType> types = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) types.add(((Home_ArrayItem) rows.getItemAtPosition(i)).type);
        // containsAll checks only that these row types are present, not their order.
        assertTrue(types.containsAll(List.of(Home_ArrayItem.EItemType.HomewaterWayLocation,
                Home_ArrayItem.EItemType.HomewaterWayFishes, Home_ArrayItem.EItemType.Search)));
        int homeRow = types.indexOf(Home_ArrayItem.EItemType.HomewaterWayLocation);
        assertTrue(screenText(rows.getAdapter().getView(homeRow, null, rows)).contains(picked.name.toUpperCase()));
    }
}
