/*
 * Runs one journey through the hotspot screens. A location fix is granted and simulated, then the
 * app opens the group list, a reef's details and a FishingChips spot. Each step opens the screen
 * the app just started, through openNext, and builds rows directly from the list's adapter. The
 * unit chosen on one hotspot's slider carries over to the next hotspot the test opens. The reveal
 * button stops showing coordinates after a fixed number of taps.
 */
package us.selnotix.proangler.activity.gps_hotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.live_action.LiveActionHarness;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.gps_location.PALocationManager;

public class HotspotsTest extends LiveActionHarness {

    @Test
    public void groupsHotspotsWithDistanceDetailsInEachUnitAndLimitedReveals() {
        // Subscribes and makes location 1 the current location, so the hotspots come from its
        // region.
        subscribedAt(1);
        // The allowed location (the app's request answered) with a fix at Sarasota Bay.
        PALocationManager.insertLocationManagerOnRequestPermissionsResult(PALocationManager.LOCATION_PERMISSIONS_REQUEST,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED}, granted -> {});
        // The fix is fed through the shadow LocationManager, and the test waits until
        // PALocationManager reports it. Distances on the later rows depend on this fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.38);
        fix.setLongitude(-82.6);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil("the fix", () -> PALocationManager.getInstance().currentLocation() != null);

        // Only the rows at positions 1 to 3 are checked, and each row's text joins a group name
        // with its count.
        FlowManager.startLiveActionHotspots(host, FlowManager.ETransitionType.Left);
        ListView groups = openNext(Hotspots_Activity.class).findViewById(R.id.a_hotspots_table);
        assertEquals(4, groups.getAdapter().getCount());
        assertEquals("Artificial Reefs 3", text(row(groups, 1)));
        assertEquals("Pro Spots 2", text(row(groups, 2)));
        assertEquals("FishingChips.com 1", text(row(groups, 3)));

        row(groups, 1).performClick();
        ListView reefs = openNext(Hotspots_Activity.class).findViewById(R.id.a_hotspots_table);
        // Rows 2 to 4 are the three reefs. Each one is an upper-case name followed by a distance
        // in miles with one decimal, for example "LIDO KEY REEF 1.2mi".
        for (int i = 2; i < 5; i++) assertTrue(text(row(reefs, i)), text(row(reefs, i)).matches("[A-Z ]+ \\d+\\.\\dmi"));

        // Details in each unit of the slider; the last unit is kept for the next hotspot. A tap on
        // the hotspot's markers opens no other copy of its details.
        row(reefs, 2).performClick();
        Hotspots_Activity reef = openNext(Hotspots_Activity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) reef.getFragmentManager().findFragmentById(R.id.tc_header_map)).getMapAsync(ready -> map[0] = ready);
        // peekNextStartedActivity does not consume the intent, so comparing it before and after
        // the marker taps shows whether any tap started a screen.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        for (Marker marker : map[0].getMarkers()) map[0].performMarkerClick(marker);
        assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        View details = row(reef.findViewById(R.id.a_hotspots_table), 2);
        // The details open in decimal degrees. Slider position 1 switches to
        // degrees-minutes-seconds, and position 2 is left set for the next hotspot.
        assertEquals("decimal degrees 27.3 -82.65", coordinates(details));
        ((SeekBar) details.findViewById(R.id.tc_gpsunit_seekbar)).setProgress(1);
        assertTrue(coordinates(details), coordinates(details).matches("degrees minutes seconds 27° \\d+' [\\d.]+\" -82° .*"));
        ((SeekBar) details.findViewById(R.id.tc_gpsunit_seekbar)).setProgress(2);

        // A FishingChips spot reveals its coordinates 11 times, then shows its link instead.
        row(groups, 3).performClick();
        row(openNext(Hotspots_Activity.class).findViewById(R.id.a_hotspots_table), 2).performClick();
        // This spot's details open in degrees decimal minutes, the unit the reef's slider was left
        // on at position 2.
        ListView chip = openNext(Hotspots_Activity.class).findViewById(R.id.a_hotspots_table);
        // Row 2 is rebuilt on each pass. Taps 1 to 11 leave the coordinates visible, and tap 12
        // hides them and shows the link instead.
        for (int reveal = 1; reveal <= 12; reveal++) {
            View cell = row(chip, 2);
            assertTrue(coordinates(cell).startsWith("degrees decimal minutes 27° 18."));
            cell.findViewById(R.id.tc_hotspots_details_buttoncoordinates).performClick();
            assertEquals("reveal " + reveal, reveal <= 11, cell.findViewById(R.id.tc_hotspots_details_coordinates_ll).getVisibility() == View.VISIBLE);
            assertEquals(reveal > 11, cell.findViewById(R.id.tc_hotspots_details_url_ll).getVisibility() == View.VISIBLE);
        }
    }

    private static String text(View row) {
        // Joins a row's lines with spaces, so "Artificial Reefs\n3" becomes "Artificial Reefs 3".
        return screenText(row).trim().replace('\n', ' ');
    }

    private static String coordinates(View details) {
        // Gives the unit label, latitude and longitude joined by single spaces, for example
        // "decimal degrees 27.3 -82.65".
        return ((TextView) details.findViewById(R.id.tc_gpsunit_label)).getText() + " "
                + ((TextView) details.findViewById(R.id.tc_hotspots_details_latitude)).getText() + " "
                + ((TextView) details.findViewById(R.id.tc_hotspots_details_longitude)).getText();
    }
}
