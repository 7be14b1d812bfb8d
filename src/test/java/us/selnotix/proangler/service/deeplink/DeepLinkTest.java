/*
 * Follows four launch links through Home_Activity and checks where each one leads. A purchase link
 * without a subscription opens SubscriptionProductsActivity, and a feedback link opens an email
 * chooser. A homewaterway link opens DataLoading_Activity for LOCATION_DETAILS with the home
 * waterway as the current location, and a purchase link after a purchase opens
 * LiveReports_Activity. All steps share one app state, so the waterway pick and the test purchase
 * carry over to the later links.
 */
package us.selnotix.proangler.service.deeplink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.activity.tour.SubscriptionHarness;
import us.selnotix.proangler.activity.tour.SubscriptionProductsActivity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;

public class DeepLinkTest extends SubscriptionHarness {

    /** Launches the app with the link and opens the Home it goes to, where the link is acted on. */
    private static void follow(String link) {
        open(Home_Activity.class, launch(link));
    }

    @Test
    public void launchLinksOpenTheOfferFeedbackHomeWaterwayAndLiveReports() {
        follow("https://app.example/open/purchase");
        started(SubscriptionProductsActivity.class);

        follow("https://app.example/open/feedback");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT. Its message/rfc822 type is the
        // standard Android way to offer only email apps.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        pickHomeWaterway();
        follow("https://app.example/open/homewaterway");
        assertEquals("LOCATION_DETAILS", waitForStarted(DataLoading_Activity.class).getStringExtra("destination"));
        // Besides opening the screen, the link must make the home waterway the session's current
        // location, compared by ID.
        assertEquals(PAHomewaterWayManager.getHomewaterWayLocation().ID, PASession.getSharedInstance().getCurrentLocation().ID);

        // After this purchase, the same purchase link used at the start leads to live reports
        // instead of the offer screen.
        BillingClient.addTestPurchase("us.selnotix.proangler.subscription.free14.3months");
        follow("https://app.example/open/purchase");
        waitForStarted(LiveReports_Activity.class);
    }
}
