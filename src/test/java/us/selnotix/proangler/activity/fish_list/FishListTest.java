/*
 * Checks Sarasota Bay's fish list and the season rules behind its labels. The list test reads each
 * cell as the adapter draws it: all six fish with labels such as out of season, then the in-season
 * tab, then a search matching the start of any word of a name, whatever its case, and the button
 * that clears it. The rules test sets closed-season dates relative to today on a bare PAFish. It
 * then shows how a full-year closure, state or federal, or a "Prohibited" daily limit makes the
 * fish not allowed.
 */
package us.selnotix.proangler.activity.fish_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PAFish;

public class FishListTest extends FromHome {

    @Test
    public void tabsAndSearchListTheLocationsFishWithTheirLabels() {
        Fish_List_Activity list = fishList();
        GridView grid = list.findViewById(R.id.a_fishlist_grid);
        // The list loads after the screen opens; six cells mark it as complete.
        waitUntil("all fish", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertEquals("[Bull Shark DANGEROUS, Common Snook OUT OF SEASON, Goliath Grouper PROHIBITED, Red Drum, Red Snapper, "
                + "Spotted Seatrout]", cells(grid).toString());

        // A tab switch installs a new adapter, so the old one is kept to wait for the change.
        ListAdapter allFish = grid.getAdapter();
        list.findViewById(R.id.toolbar_top_fishlist_btn1).performClick();
        waitUntil("in season", () -> grid.getAdapter() != allFish);
        assertEquals("[Bull Shark DANGEROUS, Red Drum, Red Snapper, Spotted Seatrout]", cells(grid).toString());

        // A word of the name starting with the text, whatever its case.
        EditText search = list.findViewById(R.id.a_fishlist_edittext);
        // No wait: the filter must apply as soon as the text is set.
        search.setText("RED");
        assertEquals("[Red Drum, Red Snapper]", cells(grid).toString());
        ListAdapter inSeason = grid.getAdapter();
        list.findViewById(R.id.toolbar_top_fishlist_btn2).performClick();
        waitUntil("all fish", () -> grid.getAdapter() != inSeason);
        // Back on the all-fish tab, the out-of-season fish is listed again; "sn" starts the second
        // word of both names, while "nook" starts no word and matches none.
        search.setText("sn");
        assertEquals("[Common Snook OUT OF SEASON, Red Snapper]", cells(grid).toString());
        search.setText("nook");
        assertEquals("[]", cells(grid).toString());

        // The button clears the search, bringing all six cells back.
        list.findViewById(R.id.a_fishlist_button).performClick();
        assertEquals(6, cells(grid).size());
    }

    @Test
    public void seasonAndAllowedRules() {
        LocalDate today = LocalDate.now();
        PAFish fish = new PAFish();
        // A new PAFish with no dates and no limits counts as in season and allowed at both levels.
        assertTrue(fish.isInFishingSeason() && fish.isAllowedForFishing() && fish.isAllowedForFishingFederal());

        // Today lies between start and end, so the fish is out of season; once the end moves to
        // yesterday, the closure is over.
        fish.closedSeasonStart = today.minusDays(2).toString();
        fish.closedSeasonEnd = today.plusDays(2).toString();
        assertFalse(fish.isInFishingSeason());
        fish.closedSeasonEnd = today.minusDays(1).toString();
        assertTrue(fish.isInFishingSeason());

        // Closed from 1 January to 31 December, or "prohibited" in a limit: prohibited.
        fish.closedSeasonStart = "2020-01-01";
        fish.closedSeasonEnd = "2020-12-31";
        assertFalse(fish.isAllowedForFishing());
        // The state closure leaves the federal check unchanged; that check reads only the federal
        // dates.
        assertTrue(fish.isAllowedForFishingFederal());
        fish.federalClosedSeasonStart = "2020-01-01";
        fish.federalClosedSeasonEnd = "2020-12-31";
        assertFalse(fish.isAllowedForFishingFederal());

        PAFish limited = new PAFish();
        limited.dailyRec = "Prohibited";
        // The daily limit alone makes both levels disallowed.
        assertFalse(limited.isAllowedForFishing() || limited.isAllowedForFishingFederal());
    }

    /** Each cell as the grid's adapter draws it: the name, and its label when one shows. */
    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // A labelled cell draws its label on the first line and the name on the second; the
            // regex swaps them into "name label", and a one-line cell has no match and stays as it
            // is.
            cells.add(screenText(cell).trim().replaceAll("(.*)\n(.*)", "$2 $1"));
        }
        return cells;
    }
}
