/*
 * Exercises a fish's details list. The head tile's tabs switch between angling, species and
 * regulation content, and its position buttons and pool-type spinner change the tackle shown
 * below. A long-press drag moves a tile, and the new order is kept across fish, so a second fish
 * opens with the moved tile in its new place. Contents are checked by joined text rather than
 * exact rows, and every change waits for the list to lay out again. The second test first removes
 * the baits of suggested rig 2 from the database, so a drag on that bait-less tab must still leave
 * the bait tile for other fish.
 */
package us.selnotix.proangler.activity.fish_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_list.FromHome;
import us.selnotix.proangler.activity.fish_list.Fish_List_Activity;
import us.selnotix.proangler.application.PASession;

// A tall screen, so that all the angling tiles are in sight to be dragged.
@Config(qualifiers = "h1200dp")
public class FishDetailsTest extends FromHome {

    @Test
    public void tabsPoolTypesAndRigsShowTheFishTilesAndTheirOrderIsKept() {
        Fish_List_Activity list = fishList();
        Fish_Details_Activity details = fishDetails(list, 3);
        ListView table = details.findViewById(R.id.a_fishdetails_table);
        assertShows(table, "RED DRUM", "Sarasota Bay", "Inshore", "Cast/Troll", "Surf/Pier", "Look for tailing fish",
                "Medium spinning", "1-2 knots", "Live Shrimp", "Gold Spoon", "Cast ahead");

        click(table, R.id.tc_fish_angling_positionbtn2);
        assertShows(table, "Medium-heavy spinning", "8 ft", "Fish the pilings");
        click(table, R.id.tc_fish_angling_positionbtn1);
        ((Spinner) table.getChildAt(0).findViewById(R.id.tc_fish_angling_spinner)).setSelection(1);
        laidOut(table);
        assertShows(table, "Nearshore", "Anchored/Drift", "Trolling", "Big schools roam", "Knocker rig", "Cut Mullet");
        click(table, R.id.tc_fish_angling_positionbtn2);
        // In this pool type the second position answers with a dialog, checked by its title,
        // instead of new tiles.
        assertEquals("Not recommended", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        click(table, R.id.toolbar_top_fishdetails_btn2);
        assertShows(table, "Sciaenops ocellatus", "SWFL record", "51 lb 8 oz", "Copper-bronze drum", "Support the belly");
        click(table, R.id.toolbar_top_fishdetails_btn3);
        assertShows(table, "Not less than 18\"", "1 per harvester per day", "No Closed season", "Harvest not allowed in federal");

        click(table, R.id.toolbar_top_fishdetails_btn1);
        // Back on the first tab, tile 2 is dropped onto row 1; finishing the screen before the
        // next fish opens.
        drag(table, 2, 1);
        details.finish();

        // Another fish: the moved tile stays where it was put; this fish has no regulations.
        details = fishDetails(list, 5);
        table = details.findViewById(R.id.a_fishdetails_table);
        // The second fish's rows 1 and 2 must start with these headers, the order left by the drag
        // on the first fish.
        assertTrue(screenText(table.getAdapter().getView(1, null, table)).startsWith("GEAR"));
        assertTrue(screenText(table.getAdapter().getView(2, null, table)).startsWith("HOW TO FIND"));
        click(table, R.id.toolbar_top_fishdetails_btn3);
        assertEquals("No current regulations for this fish", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aDragOnATabWithoutBaitsKeepsTheBaitTileForOtherFish() {
        Fish_List_Activity list = fishList();
        // Red Drum's surf and pier tackle without its bait.
        PASession.getSharedInstance().db.execSQL("DELETE FROM baits_suggested_rigs WHERE suggested_rig_id = ?", new Object[] {2});
        Fish_Details_Activity details = fishDetails(list, 3);
        ListView table = details.findViewById(R.id.a_fishdetails_table);
        click(table, R.id.tc_fish_angling_positionbtn2);
        drag(table, 2, 1);
        details.finish();

        table = fishDetails(list, 5).findViewById(R.id.a_fishdetails_table);
        // The bait tile must still be among the second fish's tiles after the drag on the
        // bait-less tab.
        assertShows(table, "Live Shrimp");
    }

    /**
     * The joined text covers off-screen tiles too, since rows after the first are built through
     * the adapter; each expected text may sit anywhere, and a failure prints all of it.
     */
    private static void assertShows(ListView table, String... texts) {
        // The head tile as laid out (its spinner shows the pool type), the others as drawn.
        StringBuilder tiles = new StringBuilder(screenText(table.getChildAt(0)));
        for (int i = 1; i < table.getAdapter().getCount(); i++) {
            tiles.append(screenText(table.getAdapter().getView(i, null, table)));
        }
        for (String text : texts) {
            assertTrue(text + " in\n" + tiles, tiles.toString().contains(text));
        }
    }

    /** Clicks a button of the head tile, then lets the list rebuild. */
    private static void click(ListView table, int button) {
        table.getChildAt(0).findViewById(button).performClick();
        laidOut(table);
    }

    private static void laidOut(ListView table) {
        // The layout has settled and at least one child exists, since the helpers read
        // getChildAt(0) right after.
        waitUntil("the tiles laid out", () -> !table.isLayoutRequested() && table.getChildCount() > 0);
    }

    /** Long press on a tile, move the finger onto another, lift it. */
    private static void drag(ListView table, int from, int to) {
        long down = SystemClock.uptimeMillis();
        // x is the list's middle for every event; y is 5 pixels into the target tile, where the
        // move and lift land.
        float x = table.getWidth() / 2f, y = table.getChildAt(to).getTop() + 5;
        // The press starts 5 pixels into the source tile, with its down time reused by the later
        // events so they form one gesture.
        table.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, table.getChildAt(from).getTop() + 5, 0));
        // The list first sees a tap, and only from then on waits for the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        // Idling past the long-press timeout makes the list take the hold as a long press and
        // begin the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        table.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        laidOut(table);
    }
}
