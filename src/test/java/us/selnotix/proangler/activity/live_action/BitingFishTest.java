/*
 * Opens the fish list for the subscribed location 1 and waits for its six fish. It then switches
 * to the third toolbar tab and expects only the fish from the newest report there, in report
 * order. Both waits poll the grid, because the lists arrive asynchronously.
 */
package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_list.Fish_List_Activity;
import us.selnotix.proangler.service.flow.FlowManager;

public class BitingFishTest extends LiveActionHarness {

    @Test
    public void bitingTabListsTheFishOfTheNewestReport() {
        subscribedAt(1);
        FlowManager.startFishList(host, null);
        Fish_List_Activity fishList = openNext(Fish_List_Activity.class);
        GridView grid = fishList.findViewById(R.id.a_fishlist_grid);
        // Six names is how many the location's full fish list holds in the test data.
        waitUntil("the location's fish", () -> names(grid).size() == 6);

        fishList.findViewById(R.id.toolbar_top_fishlist_btn3).performClick();
        // The newest report at location 1 names Common Snook and Goliath Grouper inshore, Bull Shark offshore.
        waitUntil("the biting fish", () -> names(grid).size() == 3);
        // The order is inshore before offshore, as the report lists them.
        assertEquals(List.of("Common Snook", "Goliath Grouper", "Bull Shark"), names(grid));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // While the grid has no adapter yet, the loop returns an empty list, so the waits keep
        // polling instead of failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gc_fishes_name)).getText().toString());
        }
        return names;
    }
}
