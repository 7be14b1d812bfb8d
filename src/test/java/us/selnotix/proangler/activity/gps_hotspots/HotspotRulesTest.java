/*
 * Checks two rules outside the screens. The first is how a coordinate is written in
 * degrees-minutes-seconds and in decimal minutes. The second is when the FishingChips reveal
 * window reopens. The window test writes the stored start hour and reveal count straight into
 * shared preferences, then asks PAFishingChipsManager whether coordinates may be shown.
 */
package us.selnotix.proangler.activity.gps_hotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.model.manager.PAMarineGpsCoordinate;

/** The coordinate units of the hotspot details, and the FishingChips reveal window. */
public class HotspotRulesTest extends AppHarness {

    @Test
    public void degreesMinutesSecondsAndDecimalMinutesKeepTheSignApart() {
        // Latitude -33.875 has a fraction of 0.875 degrees, which is 52.5 minutes. That gives 52'
        // and 0.5 × 60 = 30.0". The sign stays on the whole degrees and never on the minutes.
        PAMarineGpsCoordinate south = new PAMarineGpsCoordinate(-33.875f, 151.5f);
        assertEquals(List.of("-33° 52' 30.0\"", "151° 30' 0.0\""), south.toDegreesMinutesSeconds());
        assertEquals(List.of("-33° 52.5", "151° 30.0"), south.toDegreesDecimalMinutes());
        // The -0.5 longitude has zero whole degrees, so the sign must still appear as "-0°".
        // 27.3125 has a fraction of 0.3125 × 60 = 18.75 minutes, which is 18' 45.0".
        PAMarineGpsCoordinate nearZero = new PAMarineGpsCoordinate(27.3125f, -0.5f);
        assertEquals(List.of("27° 18' 45.0\"", "-0° 30' 0.0\""), nearZero.toDegreesMinutesSeconds());
        assertEquals(List.of("27° 18.75", "-0° 30.0"), nearZero.toDegreesDecimalMinutes());
    }

    @Test
    public void aSpentRevealWindowStaysClosedUntilItsFortyEighthHour() {
        // With nothing stored yet, reveals are allowed.
        assertTrue(PAFishingChipsManager.canShowCoordinates());
        // A window that started 47 hours ago and already has 10 reveals is still closed.
        spentWindowFrom(47);
        assertFalse(PAFishingChipsManager.canShowCoordinates());
        SharedPreferences preferences = spentWindowFrom(48);
        assertTrue(PAFishingChipsManager.canShowCoordinates());
        // Reopening the window also resets the stored count to 0. The -1 default shows that the
        // key was written, not merely left missing.
        assertEquals(0, preferences.getInt(PAFishingChipsManager.FISHINGCHIPS_CLICK_COUNT, -1));
    }

    /** Ten reveals counted in a window started hours ago (its hour stored as yyyyMMddHH). */
    private static SharedPreferences spentWindowFrom(int hours) {
        // Mode 0 is a private preferences file. The test writes the same file name that it expects
        // the manager to read.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0);
        // Subtracting whole hours and formatting as yyyyMMddHH gives a ten-digit stamp that still
        // fits in an int for parseInt.
        String start = new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
        // commit writes synchronously, so the manager's next read sees both values.
        preferences.edit().putInt(PAFishingChipsManager.FISHINGCHIPS_RESET_DATE, Integer.parseInt(start))
                .putInt(PAFishingChipsManager.FISHINGCHIPS_CLICK_COUNT, 10).commit();
        return preferences;
    }
}
