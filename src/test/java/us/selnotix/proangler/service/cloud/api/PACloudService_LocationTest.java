/*
 * Checks that weather fetched for a location is stored under the pool location type that was
 * current when it was asked for. A switch of type before an answer arrives must not put one type's
 * weather in another's place.
 */
package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PAWeather;

public class PACloudService_LocationTest extends AppHarness {

    @Test
    public void weatherAskedForOneTypeIsKeptForThatTypeAfterASwitch() {
        PASession session = PASession.getSharedInstance();
        PALocation location = new PALocation();
        location.ID = 1;
        session.currentPoolLocationType = PAPoolLocationType.NearShore;
        PACloudService_Location.getWeatherForLocation(location);
        waitUntil("nearshore weather", () -> location.weatherList != null);
        ArrayList<PAWeather> nearShore = location.weatherList;

        // Offshore is asked for, then the user goes back to nearshore before the answer arrives.
        session.currentPoolLocationType = PAPoolLocationType.OffShore;
        PACloudService_Location.getWeatherForLocation(location);
        // Switching back before the offshore answer arrives is the race under test; that answer
        // must still land under offshore.
        session.currentPoolLocationType = PAPoolLocationType.NearShore;
        PACloudService_Location.getWeatherForLocation(location);
        waitUntil("offshore weather", () -> location.weatherMap.get(PAPoolLocationType.OffShore) != null);
        // Identity is checked, not equality, so the nearshore entry and the current list must be
        // the very object from the first fetch.
        assertNotSame(nearShore, location.weatherMap.get(PAPoolLocationType.OffShore));
        assertSame(nearShore, location.weatherMap.get(PAPoolLocationType.NearShore));
        assertSame(nearShore, location.weatherList);
    }
}
