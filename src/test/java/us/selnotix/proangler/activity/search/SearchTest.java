/*
 * Drives search from Home's search row. Typed text filters locations by name, a word with no match
 * leaves an empty list with a message, and picking a result opens that location's details.
 */
package us.selnotix.proangler.activity.search;

import static org.junit.Assert.assertEquals;

import android.widget.*;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.*;
import us.selnotix.proangler.activity.location_details.*;

public class SearchTest extends LocationsHarness {

    @Test
    public void typedTextListsMatchingLocationsAndAPickOpensIt() {
        ListView rows = home().findViewById(R.id.a_home_table);
        clickRow(rows, row(rows, item -> ((Home_ArrayItem) item).type == Home_ArrayItem.EItemType.Search));
        Search_Activity search = open(Search_Activity.class, waitForStarted(Search_Activity.class));
        EditText field = search.findViewById(R.id.a_search_edittext);
        ListView results = search.findViewById(R.id.a_search_table);

        field.setText("sara");
        // settle() lets the filter answer before the list is read. "sara" matches both Sarasota
        // names, so the match ignores case.
        settle();
        assertEquals("Big Sarasota Pass\nSarasota Bay\n", screenText(results));
        field.setText("marlin");
        settle();
        assertEquals("", screenText(results));
        // An empty result shows its message in the intro text, not as a row of the list.
        assertEquals("No results", text(search.getWindow().getDecorView(), R.id.a_search_introtext));

        field.setText("ESTERO");
        clickRow(results, 0);
        LocationDetails_Activity details = loaded(open(LocationDetails_Activity.class, waitForStarted(LocationDetails_Activity.class)));
        assertEquals("ESTERO BAY", text(tile(details, LocationDetails_ArrayItem.EItemType.Weather), R.id.tooltop_basic_title));
    }
}
