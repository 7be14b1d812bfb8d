/*
 * Checks that Live Action stays unauthorized after billing setup with no purchases. It becomes
 * authorized once a purchase of the heavy tackle subscription is added.
 */
package us.selnotix.proangler.service.cloud.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.launch.Launch_Activity;

public class PABillingClientTest extends AppHarness {

    @Test
    public void liveActionStaysLockedUntilABillingPurchaseArrives() {
        open(Launch_Activity.class, new Intent());
        PABillingClient billing = PABillingClient.getInstance();
        // The launch screen is opened first, and the checks wait for setup to be ready, so the
        // false result reflects a finished setup with no purchases.
        waitUntil("billing setup", billing::isReady);
        assertFalse(billing.isLiveActionAuthorized());

        // The purchase is processed later rather than within this call, so authorization is waited
        // for instead of asserted at once.
        BillingClient.addTestPurchase("us.selnotix.proangler.subscription.heavy.tackle");
        waitUntil("the purchase", billing::isLiveActionAuthorized);
        assertTrue(billing.isLiveActionAuthorized());
    }
}
