/*
 * Checks that a database update against a stopped server still ends. The remote check and the
 * archive download each announce their end with the SQLDB update notices.
 */
package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PAAppConstants;

public class PACloudService_UpdateTest extends AppHarness {

    @Test
    public void withTheServerDownTheUpdateEndsWithTheCurrentDatabase() {
        List<String> received = received(PAAppConstants.SQLDB_UPDATE_START, PAAppConstants.SQLDB_UPDATE_COMPLETE);
        // The archive address is taken while the server still runs; stopping it afterwards makes
        // both the check and the download fail.
        String archive = server.baseUrl() + "/uploads/SWFL/database/database-v2.zip";
        server.stop();

        PACloudService_Update.remoteDatabaseUpdate(1);
        waitUntil("the check's end", () -> received.size() == 1);
        PACloudService_Update.getNewDatabaseFromUrl(archive);
        waitUntil("the update's end", () -> received.size() == 3);
        // The failed check gives only COMPLETE, with no START. The download gives START and then
        // COMPLETE even though it cannot reach the server.
        assertEquals(List.of(PAAppConstants.SQLDB_UPDATE_COMPLETE, PAAppConstants.SQLDB_UPDATE_START, PAAppConstants.SQLDB_UPDATE_COMPLETE), received);
    }
}
