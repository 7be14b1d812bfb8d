/*
 * Follows a path from a fish's details through one of its baits to a rig, then from that rig to
 * another. It checks the rig screen's heading card and its grid of the bait's hooks and rigs. Each
 * hop clicks a button on a row built by the adapter, and follow() supplies the screen that click
 * started.
 */
package us.selnotix.proangler.activity.rig_details;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.bait_details.BaitDetails_Activity;
import us.selnotix.proangler.activity.fish_list.FromHome;

public class RigDetailsTest extends FromHome {

    @Test
    public void aRigShowsItsTitleTextImageAndTheBaitsGrid() {
        ListView tiles = fishDetails(fishList(), 3).findViewById(R.id.a_fishdetails_table);
        // getView builds row 3 fresh from the adapter instead of reading a laid-out child, so the
        // click does not depend on that row being on screen.
        tiles.getAdapter().getView(3, null, tiles).findViewById(R.id.tc_fish_bait_btn1).performClick();
        ListView card = follow(BaitDetails_Activity.class).findViewById(R.id.a_card_table);
        card.getAdapter().getView(2, null, card).findViewById(R.id.tc_card_row_btn3).performClick();

        RigDetails_Activity rig = follow(RigDetails_Activity.class);
        ListView rows = rig.findViewById(R.id.a_card_table);
        assertEquals("Popping Cork Rig\nA popping cork 2-3 ft above a light jighead or circle hook; pop it to imitate feeding fish.\n",
                screenText(rows.getChildAt(0)));
        waitForServerImage(rows.getChildAt(0).findViewById(R.id.tc_card_info_image));

        // The grid of the bait's hooks and rigs: its last button opens that rig.
        assertEquals(4, rows.getAdapter().getCount());
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.tc_card_row_btn1).performClick();
        ListView next = follow(RigDetails_Activity.class).findViewById(R.id.a_card_table);
        assertEquals("Knocker Rig", ((android.widget.TextView) next.getChildAt(0).findViewById(R.id.tc_card_info_title)).getText().toString());
    }
}
