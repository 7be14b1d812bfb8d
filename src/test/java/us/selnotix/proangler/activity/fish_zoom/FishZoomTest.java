/*
 * Opens a fish's details from the fish list and taps the image in the table's first row. It then
 * checks that the zoom screen opens with that fish and loads its large image from the test server.
 */
package us.selnotix.proangler.activity.fish_zoom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_details.Fish_Details_Activity;
import us.selnotix.proangler.activity.fish_list.FromHome;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PAFish;

public class FishZoomTest extends FromHome {

    @Test
    public void theFishImageOpensTheZoomScreen() {
        Fish_Details_Activity details = fishDetails(fishList(), 3);
        ListView table = details.findViewById(R.id.a_fishdetails_table);
        // getChildAt only returns rows the table has already laid out, so this relies on the first
        // row being on screen by now.
        table.getChildAt(0).findViewById(R.id.tc_fish_angling_image).performClick();

        Fish_Zoom_Activity zoom = follow(Fish_Zoom_Activity.class);
        // The fish reaches the zoom screen as a serializable intent extra, which is why it is read
        // back from the intent rather than from the screen.
        PAFish fish = (PAFish) zoom.getIntent().getSerializableExtra(PAAppConstants.INTENT_FISH_OBJECT);
        assertEquals(server.baseUrl() + "/uploads/SWFL/images/fishes/red_drum_big.png", fish.biggestImageURL());
        // Passes only once the large image has been fetched and placed in the zoom screen's image
        // view.
        waitForServerImage(zoom.findViewById(R.id.a_fishzoom_img));
    }
}
