package us.selnotix.proangler.activity.home;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationsHarness;
import us.selnotix.proangler.activity.location_list.LocationList_Activity;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

public class PinnedAndRecentLocationsTest extends LocationsHarness {

    @Test
    public void pinnedRowComesAndGoesAndRecentLocationsAreNewestFirst() {
        Home_Activity home = homeWith("SWFL", 1);
        clickRow(home.findViewById(R.id.a_home_table), item -> ((Home_ArrayItem) item).type == Home_ArrayItem.EItemType.TileRegion
                && ((PARegion) ((Home_ArrayItem) item).object).code.equals("SWFL"));
        open(DataLoading_Activity.class, started(DataLoading_Activity.class));
        LocationList_Activity list = open(LocationList_Activity.class, started(LocationList_Activity.class));
        ListView locations = list.findViewById(R.id.a_location_table);
        await("the region's locations", () -> locations.getAdapter() != null);

        back(details(locations, "Estero Bay"));
        LocationDetails_Activity charlotte = details(locations, "Charlotte Harbor");
        tile(charlotte, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_anchor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(charlotte);
        list.onBackPressed(); // Home, clearing the screens above it
        end(list);
        end(home);

        home = open(Home_Activity.class, started(Home_Activity.class));
        ListView rows = home.findViewById(R.id.a_home_table);
        assertEquals(List.of("CHARLOTTE HARBOR, SWFL"), rows(rows, Home_ArrayItem.EItemType.PinnedLocation, R.id.tc_home_pinned_location));
        assertEquals(List.of("CHARLOTTE HARBOR, SWFL", "ESTERO BAY, SWFL"), rows(rows, Home_ArrayItem.EItemType.RecentLocation, R.id.tc_home_recent_location));

        rows.getAdapter().getView(position(rows, Home_ArrayItem.EItemType.PinnedLocation), null, rows)
                .findViewById(R.id.tc_home_pinned_location_anchor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of(), rows(rows, Home_ArrayItem.EItemType.PinnedLocation, R.id.tc_home_pinned_location));
    }

    private static void back(LocationDetails_Activity details) {
        details.onBackPressed();
        end(details);
    }

    private static LocationDetails_Activity details(ListView locations, String name) {
        clickRow(locations, item -> ((PALocation) item).name.equals(name));
        return loaded(open(LocationDetails_Activity.class, started(LocationDetails_Activity.class)));
    }

    private static int position(ListView rows, Home_ArrayItem.EItemType type) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Home_ArrayItem) rows.getAdapter().getItem(i)).type == type) return i;
        }
        return -1;
    }

    private static List<String> rows(ListView rows, Home_ArrayItem.EItemType type, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Home_ArrayItem) rows.getAdapter().getItem(i)).type == type) {
                texts.add(text(rows.getAdapter().getView(i, null, rows), textId));
            }
        }
        return texts;
    }
}
