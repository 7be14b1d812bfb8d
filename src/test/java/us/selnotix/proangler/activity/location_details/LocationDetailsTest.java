package us.selnotix.proangler.activity.location_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem.EItemType.Weather;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;

public class LocationDetailsTest extends LocationsHarness {

    @Test
    public void weatherTilesFollowThePoolTypeAndThePickedDay() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LocationDetails_Activity details = detailsFromHome(homeWith("SWFL", 1));
        PALocation location = PASession.getSharedInstance().getCurrentLocation();
        View weather = tile(details, Weather);
        assertEquals("SARASOTA BAY", text(weather, R.id.tooltop_basic_title));
        assertEquals(location.weatherList.get(0).maxtempF + "°", text(weather, R.id.tc_location_details_maxtemp));

        weather.findViewById(R.id.tc_location_details_hourly).performClick();
        settle();
        assertEquals(location.weatherList.get(0).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));

        ArrayList<PAWeather> inshore = location.weatherList;
        tile(details, Weather).findViewById(R.id.tc_location_pool_btn3).performClick();
        await("offshore weather", () -> location.weatherList != null && location.weatherList != inshore);
        PAWeatherHourly offshore = location.weatherList.get(0).hourlyArray.get(0);
        assertNotEquals(inshore.get(0).hourlyArray.get(0).swellPeriod_secs, offshore.swellPeriod_secs);
        assertEquals(offshore.swellPeriod_secs + "secs", text(tile(details, Weather), R.id.tc_location_hourly_swell1));

        pickDate(details, 2);
        assertEquals(location.weatherList.get(2).hourlyArray.get(0).tempF + "°", text(tile(details, Weather), R.id.tc_location_hourly_airtemp1));

        pickDate(details, 8);
        assertTrue(screenText(tile(details, Weather)).contains("No Weather Data Past 7 Days"));
    }
}
