/*
 * Signs in, buys a subscription on the products screen and follows the purchase through. First the
 * user record is saved with its token and Live Action is authorized. Then the token is sent to the
 * server, and a later check is answered as valid. Each trial check's result arrives as a
 * broadcast, and the receiver collects its payload as a string.
 */
package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.cloud.api.PACloudService_User;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;

public class SubscriptionPurchaseTest extends SubscriptionHarness {

    @Test
    public void aPurchaseIsSavedAndItsTokenReachesTheServer() {
        List<String> trialChecks = new ArrayList<>();
        // The receiver is registered before launch, so the broadcast from the sign-in's trial
        // check cannot be missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                trialChecks.add((String) intent.getSerializableExtra("NotificationObject"));
            }
        }, new IntentFilter(PAAppConstants.DID_GET_TRIAL_SUBSCRIPTION_DETAILS));
        launch(null);
        PACloudService_User.validateLogin("angler@example.com", "fish1234");
        // Before any purchase, the server answers that there is no valid trial.
        waitUntil("the sign-in's trial check", () -> trialChecks.contains("false"));
        assertFalse(PABillingClient.getInstance().isLiveActionAuthorized());

        SubscriptionProductsActivity products = open(SubscriptionProductsActivity.class, new Intent());
        Purchase purchase = BillingClient.addTestPurchase("us.selnotix.proangler.subscription.heavy.tackle");
        // The products screen finishes once it has taken the purchase, which marks when the saved
        // user can be read.
        waitUntil("the purchase taken", products::isFinishing);
        PAUser saved = PAUserManager.currentUser();
        assertEquals("1", saved.userId);
        assertTrue(saved.isTrialSubscriptionValid);
        assertEquals(purchase.getPurchaseToken(), saved.purchaseToken);
        assertTrue(PABillingClient.getInstance().isLiveActionAuthorized());

        PACloudService_User.checkTrialSubscription("1");
        // The first check sends the saved token, and the record's token is emptied once it is
        // sent, which ends this wait.
        waitUntil("the token sent", () -> PAUserManager.currentUser().purchaseToken.isEmpty());
        PACloudService_User.checkTrialSubscription("1");
        waitUntil("the server's answer", () -> trialChecks.contains("true"));
        assertTrue(PAUserManager.currentUser().isTrialSubscriptionValid);
    }
}
