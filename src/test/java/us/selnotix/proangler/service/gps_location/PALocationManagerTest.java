/*
 * Checks PALocationManager's distances: distanceBetween gives statute miles, and
 * distanceToCurrentLocation gives -1 until a fix arrives. After fine location is granted and the
 * manager started, a simulated GPS fix at Miami goes through the shadow LocationManager and the
 * main looper and becomes currentLocation.
 */
package us.selnotix.proangler.service.gps_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PALocationManagerTest {

    @Test
    public void distancesAreStatuteMilesAndUnknownWithoutAFix() {
        PALocationManager manager = PALocationManager.getInstance();
        // Miami to Fort Lauderdale, about 24.3 miles; the same point is 0.
        assertEquals(24.3, manager.distanceBetween(25.77, 26.12f, -80.19, -80.14f), 0.15);
        assertEquals(0.0, manager.distanceBetween(26.12f, 26.12f, -80.14f, -80.14f), 1e-9);

        assertNull(manager.currentLocation());
        // With no fix, the answer must be exactly -1, a marker value rather than a distance, since
        // no tolerance is allowed.
        assertEquals(-1.0, manager.distanceToCurrentLocation(26.12f, -80.14f), 0.0);

        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before start(), since the simulated fix later has to reach the
        // manager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.77);
        fix.setLongitude(-80.19);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is delivered through the main looper, so it is idled before currentLocation is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25.77, manager.currentLocation().latitude, 1e-6);
        // From the fix at Miami, the distance to Fort Lauderdale matches the 24.3 miles computed
        // directly above.
        assertEquals(24.3, manager.distanceToCurrentLocation(26.12f, -80.14f), 0.15);
    }
}
