/*
 * With the test server stopped, creating a comment must broadcast its start and then its failure,
 * and nothing else.
 */
package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PAAppConstants;

public class PACloudService_CommentsTest extends AppHarness {

    @Test
    public void withTheServerDownACommentEndsInItsFailure() {
        List<String> received = received(PAAppConstants.DID_CREATE_COMMENT_START, PAAppConstants.DID_CREATE_COMMENT_FAILURE);
        server.stop();

        PACloudService_Comments.createComment("Test Angler", "tester@example.com", "https://profile.photos.example/tester.jpg", "Caught three reds on the flats.");
        // The wait ends at two events, and the list comparison then checks their order.
        waitUntil("the comment's end", () -> received.size() == 2);
        assertEquals(List.of(PAAppConstants.DID_CREATE_COMMENT_START, PAAppConstants.DID_CREATE_COMMENT_FAILURE), received);
    }
}
