package us.selnotix.proangler.activity.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationsHarness;

public class SearchTest extends LocationsHarness {

    @Test
    public void typedTextListsMatchingLocationsAndAPickOpensIt() {
        Home_Activity home = homeWith("SWFL", 1);
        clickRow(home.findViewById(R.id.a_home_table), item -> ((Home_ArrayItem) item).type == Home_ArrayItem.EItemType.Search);
        Search_Activity search = open(Search_Activity.class, started(Search_Activity.class));
        EditText field = search.findViewById(R.id.a_search_edittext);
        ListView results = search.findViewById(R.id.a_search_table);

        field.setText("sara");
        assertEquals(List.of("Big Sarasota Pass", "Sarasota Bay"), names(results));
        assertEquals(View.GONE, search.findViewById(R.id.a_search_introtext).getVisibility());

        field.setText("marlin");
        assertEquals(List.of(), names(results));
        assertEquals("No results", text(search.getWindow().getDecorView(), R.id.a_search_introtext));

        field.setText("ESTERO");
        clickRow(results, item -> true);
        LocationDetails_Activity details = loaded(open(LocationDetails_Activity.class, started(LocationDetails_Activity.class)));
        assertEquals("ESTERO BAY", text(tile(details, LocationDetails_ArrayItem.EItemType.Weather), R.id.tooltop_basic_title));
    }

    private static List<String> names(ListView results) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            names.add(text(results.getAdapter().getView(i, null, results), R.id.tc_search_location_name));
        }
        return names;
    }
}
