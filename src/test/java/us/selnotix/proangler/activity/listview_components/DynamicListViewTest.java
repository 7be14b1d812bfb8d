/*
 * Checks moveCell on a DynamicListView that shares its list with an ArrayAdapter. Cells move
 * within the list passed to setCellsList, and the others shift to fill the gap. When the first
 * cell is a header, it never leaves position 0.
 */
package us.selnotix.proangler.activity.listview_components;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicListViewTest {

    @Test
    public void aDraggedCellShiftsTheOthersAndAHeaderFirstCellStays() {
        ArrayList<String> cells = new ArrayList<>(List.of("H", "A", "B", "C", "D"));
        DynamicListView<String> list = new DynamicListView<>(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, cells));
        // The list given here is the same list the adapter shows, so a move is seen through both.
        list.setCellsList(cells);
        list.isFirstCellHeader = true;

        // Moving from 1 to 3 takes "A" out and puts it back at index 3, so B and C shift left: H B
        // C A D.
        list.moveCell(1, 3);
        assertEquals(List.of("H", "B", "C", "A", "D"), cells);
        // Moving "D" to 0 stops at index 1, because the header keeps index 0: H D B C A.
        list.moveCell(4, 0);
        assertEquals(List.of("H", "D", "B", "C", "A"), cells);
        // The adapter reads from the same list, so it sees "D" at position 1 at once.
        assertEquals("D", list.getAdapter().getItem(1));

        list.isFirstCellHeader = false;
        // Without the header rule, "B" goes all the way to the front: B H D C A.
        list.moveCell(2, 0);
        assertEquals(List.of("B", "H", "D", "C", "A"), cells);
    }
}
