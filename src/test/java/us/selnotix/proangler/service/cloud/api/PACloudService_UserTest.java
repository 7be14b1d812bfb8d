/*
 * Sends a registration, a login and a password reminder while the server is stopped. Each one must
 * end in its own failure notice, once.
 */
package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PAAppConstants;

public class PACloudService_UserTest extends AppHarness {

    @Test
    public void withTheServerDownEachAccountRequestEndsInItsFailure() {
        List<String> received = received(PAAppConstants.DID_REGISTER_FAILURE, PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE, PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE);
        server.stop();

        PACloudService_User.registrationByEmail("new@example.com", "New Angler", "fish1234");
        PACloudService_User.validateLogin("angler@example.com", "fish1234");
        PACloudService_User.forgotPassword("angler@example.com");
        // The three calls return before their results arrive, so the test waits until all three
        // failures are in.
        waitUntil("three failures", () -> received.size() == 3);
        // The assert also fixes the order: the failures must arrive in the order the requests were
        // made, not just all be present.
        assertEquals(List.of(PAAppConstants.DID_REGISTER_FAILURE, PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE,
                PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE), received);
    }
}
