/*
 * Asks for tides at a station the test server holds no data for. The handler must report only a
 * failure, neither a finish nor a cancel.
 */
package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.service.cloud.api.component.AMGenericRequestHandler;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;

public class PACloudService_TideTest extends AppHarness {

    @Test
    public void aStationTheServerDoesNotHoldEndsInAFailure() {
        List<String> events = new ArrayList<>();
        PACloudService_Tide.getTidesForStationID(new Date(), "ST999", 3, null, new AMGenericRequestHandler() {
            public void didStart() { }
            public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorMessage) { events.add("failed"); }
            public void didCancel() { events.add("cancelled"); }
            public void didFinish() { events.add("finished"); }
        });
        // The wait ends at the first recorded event. didStart records nothing, so that event is
        // the outcome.
        waitUntil("the answer", () -> !events.isEmpty());
        assertEquals(List.of("failed"), events);
    }
}
