/*
 * Builds solunar days from JSON with fixed sun times, then checks where the moon's overhead and
 * underfoot times fall.
 */
package us.selnotix.proangler.model.object;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;

public class PASolunarExTest {

    private static PASolunarEx day(String moonrise, String moonset) {
        JsonObject json = new JsonObject();
        json.addProperty("moonrise", moonrise);
        json.addProperty("moonset", moonset);
        json.addProperty("sunrise", "07:00 AM");
        json.addProperty("sunset", "07:00 PM");
        json.addProperty("moon_illumination", 50);
        json.addProperty("moon_phase", "First Quarter");
        return PASolunarEx.createUsingJson(json, new DateTime(2026, 3, 14, 0, 0));
    }

    @Test
    public void theMoonIsOverheadHalfwayFromRiseToSet() {
        // Rise at 06:00 and set at 18:00 span 12 hours. So overhead falls 6 hours after rise, at
        // 12:00, and underfoot 12 hours after that, at 00:00.
        PASolunarEx day = day("06:00 AM", "06:00 PM");
        // The span also wraps past midnight when the set is earlier than the rise: 20:00 to 04:00
        // is 8 hours, so overhead falls at 00:00.
        assertEquals("12:00:00", day.moonOverhead);
        assertEquals("00:00:00", day.moonUnderfoot);
        assertEquals("12:00:00", day.majorTimesBegin1);
        assertEquals("00:45:00", day.majorTimesBegin2);

        // Risen in the evening, set the next morning.
        assertEquals("00:00:00", day("08:00 PM", "04:00 AM").moonOverhead);
    }
}
