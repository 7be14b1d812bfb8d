/*
 * Saves a location as pinned and reads it back. It checks that the ID, the name and a solunar day
 * keyed by date survive the round trip, then saves null and finds nothing pinned.
 */
package us.selnotix.proangler.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.DateTime;
import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PASolunarEx;

public class PALocationManagerTest extends AppHarness {

    @Test
    public void aPinnedLocationIsSavedAndReadBackWithItsDatesThenUnpinned() {
        // Regions and their locations are read only after the session reports the region images
        // loaded.
        waitUntil("the regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        PASession.getSharedInstance().setCurrentRegion(PARegion.getAllRegions().get(0));
        PALocation location = PASession.getSharedInstance().locationsDataManager.getLocations().get(0);
        PASolunarEx day = new PASolunarEx();
        day.date = new DateTime(2026, 3, 14, 6, 30);
        location.solunarMap.put("14-03-2026", day);

        PALocationManager.savePinnedLocation(location);
        PALocation pinned = PALocationManager.getPinnedLocation();
        assertEquals(location.ID, pinned.ID);
        assertEquals(location.name, pinned.name);
        // Dates are compared as milliseconds, so only the instant must survive, not the zone or
        // chronology the read-back DateTime carries.
        assertEquals(day.date.getMillis(), pinned.solunarMap.get("14-03-2026").date.getMillis());

        PALocationManager.savePinnedLocation(null);
        assertNull(PALocationManager.getPinnedLocation());
    }
}
