/*
 * Opens a bait from a fish's details and checks its card screen. The card shows the bait's info
 * row with the server image, then rows of hook and rig buttons; a rig button starts the rig screen
 * carrying the rig object. A second bait, a lure, shows only its info row. Fish and baits are
 * picked by position: cell 3 of the list, then tile 3 of its details, which holds the bait
 * buttons.
 */
package us.selnotix.proangler.activity.bait_details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_details.Fish_Details_Activity;
import us.selnotix.proangler.activity.fish_list.FromHome;
import us.selnotix.proangler.activity.rig_details.RigDetails_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PABaitCommon;

public class BaitDetailsTest extends FromHome {

    @Test
    public void aBaitTileOpensTheBaitWithItsHooksAndRigs() {
        ListView tiles = fishDetails(fishList(), 3).findViewById(R.id.a_fishdetails_table);
        // The tile is built through the adapter instead of read from the screen, so the click
        // works whether or not the tile is laid out in view.
        tiles.getAdapter().getView(3, null, tiles).findViewById(R.id.tc_fish_bait_btn1).performClick();

        BaitDetails_Activity bait = follow(BaitDetails_Activity.class);
        ListView card = bait.findViewById(R.id.a_card_table);
        assertEquals("Live Shrimp\nThe most versatile inshore bait; buy lively shrimp and keep them aerated.\n",
                screenText(card.getChildAt(0)));
        // Waits until the info row's image is the server's, since it is loaded after the row is
        // drawn.
        waitForServerImage(card.getChildAt(0).findViewById(R.id.tc_card_info_image));

        // Two hooks and two rigs: three buttons on the first row, one on the second.
        assertEquals(4, card.getAdapter().getCount());
        // Row 3, the last of four, is the second button row: its first button holds the fourth
        // item, and its second is INVISIBLE, keeping its place in the layout rather than being
        // removed.
        View second = card.getAdapter().getView(3, null, card);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tc_card_row_btn1).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tc_card_row_btn2).getVisibility());

        // The first button row's third button, the first rig after the two hooks, whose object is
        // checked by title below.
        card.getAdapter().getView(2, null, card).findViewById(R.id.tc_card_row_btn3).performClick();
        Intent rig = nextStarted();
        assertEquals(RigDetails_Activity.class.getName(), rig.getComponent().getClassName());
        assertEquals("Popping Cork Rig", ((PABaitCommon) rig.getSerializableExtra(PAAppConstants.INTENT_RIG_OBJECT)).title);

        // A lure has no hooks and rigs of its own: its card holds its info alone.
        tiles.getAdapter().getView(3, null, tiles).findViewById(R.id.tc_fish_bait_btn3).performClick();
        card = follow(BaitDetails_Activity.class).findViewById(R.id.a_card_table);
        assertEquals("Soft Plastic Jerkbait", ((TextView) card.getChildAt(0).findViewById(R.id.tc_card_info_title)).getText().toString());
        // A single row: the info row, with no button rows after it.
        assertEquals(1, card.getAdapter().getCount());
    }
}
