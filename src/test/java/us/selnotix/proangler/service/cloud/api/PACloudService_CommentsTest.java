package us.selnotix.proangler.service.cloud.api;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.application.PAAppConstants;

public class PACloudService_CommentsTest extends AppHarness {

    @Test
    public void withTheServerDownACommentEndsInItsFailure() {
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(PAAppConstants.DID_CREATE_COMMENT_START);
        filter.addAction(PAAppConstants.DID_CREATE_COMMENT_FAILURE);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        server.stop();

        PACloudService_Comments.createComment("Test Angler", "tester@example.com", "https://profile.photos.example/tester.jpg", "Caught three reds on the flats.");
        waitUntil("the comment's end", () -> received.size() == 2);
        assertEquals(List.of(PAAppConstants.DID_CREATE_COMMENT_START, PAAppConstants.DID_CREATE_COMMENT_FAILURE), received);
    }
}
