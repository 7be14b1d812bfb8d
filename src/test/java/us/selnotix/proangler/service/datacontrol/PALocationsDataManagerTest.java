/*
 * Checks that getLocationsImages announces LOCATION_GET_IMAGES_COMPLETE once per call for two
 * different regions, even when locations_images holds a row whose image is null. The row is added
 * after the startup region images have loaded, so it is present for both calls.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.ContentValues;

import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PARegion;

public class PALocationsDataManagerTest extends AppHarness {

    @Test
    public void eachRegionsImageRetrievalCompletesAndSkipsRowsWithoutAnImage() {
        PASession session = PASession.getSharedInstance();
        // The startup load must finish first; inserting earlier would race with it.
        waitUntil("the regions", () -> session.regionImagesLoaded);
        ContentValues row = new ContentValues();
        row.put("parent_id", 1);
        row.putNull("image");
        session.db.insert("locations_images", null, row);

        // Listening starts only here, so notices from the startup load are not counted.
        List<String> completed = received(PAAppConstants.LOCATION_GET_IMAGES_COMPLETE);
        session.setCurrentRegion(PARegion.getAllRegions().get(0));
        session.locationsDataManager.getLocationsImages();
        waitUntil("the first region's images", () -> completed.size() == 1);

        session.setCurrentRegion(PARegion.getAllRegions().get(1));
        session.locationsDataManager.getLocationsImages();
        // The count must reach exactly two, one per call, so the null-image row stops neither call
        // from completing.
        waitUntil("the second region's images", () -> completed.size() == 2);
    }
}
