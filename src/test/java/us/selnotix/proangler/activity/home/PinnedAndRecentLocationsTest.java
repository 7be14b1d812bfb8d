/*
 * Checks pinned and recent locations on the home screen. The test visits Estero Bay, then
 * Charlotte Harbor, pins Charlotte Harbor from its weather tile and goes back to home. It expects
 * Charlotte Harbor as the one pinned row and both visits in the recent rows, newest first.
 * Unpinning from the home row then empties the pinned rows.
 */
package us.selnotix.proangler.activity.home;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_ArrayItem.EItemType;
import us.selnotix.proangler.activity.location_details.*;
import us.selnotix.proangler.activity.location_list.LocationList_Activity;
import us.selnotix.proangler.model.object.*;

public class PinnedAndRecentLocationsTest extends LocationsHarness {

    @Test
    public void pinnedRowComesAndGoesAndRecentLocationsAreNewestFirst() {
        home();
        LocationList_Activity list = pickRegion("SWFL");
        ListView locations = list.findViewById(R.id.a_location_table);
        clickRow(locations, row(locations, item -> ((PALocation) item).name.equals("Estero Bay")));
        // The first details screen is started but not opened, so the list is still the screen that
        // handles the next click.
        waitForStarted(LocationDetails_Activity.class); // and back
        clickRow(locations, row(locations, item -> ((PALocation) item).name.equals("Charlotte Harbor")));
        LocationDetails_Activity charlotte = loaded(open(LocationDetails_Activity.class, waitForStarted(LocationDetails_Activity.class)));
        // The pin button sits on the weather tile and asks for confirmation, which the positive
        // button gives.
        tile(charlotte, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_anchor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        charlotte.onBackPressed();
        // Two back presses return to home. The test then opens the Home_Activity that was started,
        // rather than the one it began with.
        list.onBackPressed(); // Home

        ListView rows = open(Home_Activity.class, waitForStarted(Home_Activity.class)).findViewById(R.id.a_home_table);
        assertEquals(List.of("CHARLOTTE HARBOR, SWFL"), texts(rows, EItemType.PinnedLocation, R.id.tc_home_pinned_location));
        // Charlotte Harbor was visited last, so it comes before Estero Bay.
        assertEquals(List.of("CHARLOTTE HARBOR, SWFL", "ESTERO BAY, SWFL"), texts(rows, EItemType.RecentLocation, R.id.tc_home_recent_location));
        // The pinned row is found by its item type, and its anchor is tapped on a freshly built
        // row view.
        rows.getAdapter().getView(row(rows, item -> ((Home_ArrayItem) item).type == EItemType.PinnedLocation), null, rows)
                .findViewById(R.id.tc_home_pinned_location_anchor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the confirmation's effects finish before the rows are rebuilt and read.
        settle();
        assertEquals(List.of(), texts(rows, EItemType.PinnedLocation, R.id.tc_home_pinned_location));
    }

    /**
     * Builds every row of the given item type and reads one text view from each, in list order. It
     * returns an empty list when there are no such rows.
     */
    private static List<String> texts(ListView rows, EItemType type, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Home_ArrayItem) rows.getAdapter().getItem(i)).type == type) texts.add(text(rows.getAdapter().getView(i, null, rows), textId));
        }
        return texts;
    }
}
