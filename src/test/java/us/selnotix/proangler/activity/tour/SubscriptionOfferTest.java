/*
 * Follows a new user's first visits to Home. With no home waterway nothing is offered. Once one is
 * picked, Home starts the plans screen, skipping it starts the free-trial screen, and skipping
 * that starts Welcome. Both offer screens must show their plan buttons enabled and open the
 * official rules. After both skips Live Action stays unauthorized.
 */
package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.authentication.Welcome_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;

public class SubscriptionOfferTest extends SubscriptionHarness {

    private static void assertRules(Activity screen) {
        // Taps the link by its text under the content root, then reads the title of the latest
        // alert dialog, the one the tap opened.
        tap(screen.findViewById(android.R.id.content), "Official rules");
        assertEquals("CATCH BASS BOAT PRIZING OFFICIAL RULES", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void homeOffersThePlansThenTheFreeTrialThenWelcome() {
        Intent home = launch(null);
        open(Home_Activity.class, home);
        assertNull(nextStarted());

        open(Home_Activity.class, pickHomeWaterway());
        SubscriptionProductsActivity products = open(SubscriptionProductsActivity.class, started(SubscriptionProductsActivity.class));
        View plans = products.findViewById(android.R.id.content);
        // The screen text is passed as the failure message, so a mismatch prints what was actually
        // shown.
        assertTrue(screenText(plans), screenText(plans).contains("1 YEAR\n1 MONTH\nStart free trial\n"));
        assertTrue(products.findViewById(R.id.img_yearly_sub).isEnabled());
        assertTrue(products.findViewById(R.id.img_monthly_sub).isEnabled());
        assertTrue(products.findViewById(R.id.btn_subscribe).isEnabled());
        assertRules(products);

        tap(plans, "Skip");
        // Skip must both finish the plans screen and start the trial screen.
        assertTrue(products.isFinishing());
        SubscriptionFeaturesActivity trial = open(SubscriptionFeaturesActivity.class, started(SubscriptionFeaturesActivity.class));
        assertTrue(trial.findViewById(R.id.btn_subscribe).isEnabled());
        assertRules(trial);
        tap(trial.findViewById(android.R.id.content), "Skip");
        started(Welcome_Activity.class);
        assertTrue(trial.isFinishing());
        assertFalse(PABillingClient.getInstance().isLiveActionAuthorized());
    }
}
