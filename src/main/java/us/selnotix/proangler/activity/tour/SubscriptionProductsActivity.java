/*
 * Lists the monthly, yearly and trial subscription choices and keeps all three disabled until the
 * shared billing client is ready. Each choice starts its purchase in PABillingClient. The outcome
 * arrives as a broadcast that the receiver handles only while the activity is resumed. Any
 * completed purchase marks the current user's trial as valid, stores the token and saves the user.
 * dismiss(true) then opens the welcome flow for logged-out sessions, while skipping calls
 * dismiss(false), which moves on to the next subscription screen. Both paths finish this activity.
 */
package us.selnotix.proangler.activity.tour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.cloud.billing.PABillingClientCallback;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMViewUtils;

public class SubscriptionProductsActivity extends AppCompatActivity {

    private static final String CLASSTAG = SubscriptionProductsActivity.class.getSimpleName();
    /**
     * The two plan images and the trial button are enabled and disabled together as the set of
     * purchase options.
     */
    private ImageView monthlySubImage;
    private ImageView yearlySubImage;
    private Button trailSubButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_products);

        monthlySubImage = findViewById(R.id.img_monthly_sub);
        yearlySubImage = findViewById(R.id.img_yearly_sub);
        trailSubButton = findViewById(R.id.btn_subscribe);

        // Init Purchase client if not set already
        if (!PABillingClient.getInstance().isReady()) {
            disablePurchaseOptions();
            PABillingClient.getInstance().init(SubscriptionProductsActivity.this, new PABillingClientCallback() {
                @Override
                public void onSetupSuccess() {
                    enablePurchaseOptions();
                }

                @Override
                public void onSetupFailure() {
                    // On setup failure the options remain disabled and nothing is shown to the
                    // user beyond the log.
                    Log.e(CLASSTAG, "Billing Setup Failed");
                }

                @Override
                public void onPurchaseError() {
                    Log.e(CLASSTAG, "Billing Purchase Failed");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION);
        intentFilter.addAction(PAAppConstants.IAP_TASK_START);
        intentFilter.addAction(PAAppConstants.IAP_TASK_END);

        // Registered as not exported and paired with the unregister in onPause, so purchase
        // results are only handled while the screen is resumed.
        ContextCompat.registerReceiver(this, mAMNotificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mAMNotificationReceiver);
    }

    @Override
    public void onDestroy() {
        // Only defers to the superclass; the receiver has already been unregistered in onPause.
        super.onDestroy();
    }

    // Catches incoming messages
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION)) {
                // The purchase token is passed as the NotificationObject string extra and stored
                // as is, null included.
                String purchaseToken = intent.getStringExtra("NotificationObject");
                SubscriptionProductsActivity.this.processPurchased(purchaseToken);
                // The user is saved first, and dismiss(true) then routes by login state.
                SubscriptionProductsActivity.this.dismiss(true);
            }

            if (intent.getAction().equals(PAAppConstants.IAP_TASK_START)) {
                AMLog.info(CLASSTAG, "IAP_TASK_START");
            }
            if (intent.getAction().equals(PAAppConstants.IAP_TASK_END)) {
                AMLog.info(CLASSTAG, "IAP_TASK_END");
            }
        }
    };

    /**
     * With purchased true, only a logged-out session gets the welcome flow; with false, the next
     * subscription screen opens. Either way the activity finishes.
     */
    private void dismiss(Boolean purchased) {
        if (purchased) {
            if (!PASession.getSharedInstance().isLoggedIn()) {
                FlowManager.startWelcome(this, FlowManager.ETransitionType.Left);
            }
        } else {
            FlowManager.startSubscriptionNext(this, FlowManager.ETransitionType.Left);
        }
        finish();

    }

    public void showRules(View view) {
        String rulesMessage = "You may not use multiple accounts to enter the contest. We reserve the right to disqualify in its sole discretion any person tampering with the entry process or any person who violates these Official Rules in any way." + "\n" +
                "No substitution or transfer of prizes, except at the sole discretion of the Sponsor, if the advertised prize becomes unavailable. All prizes will be awarded." + "\n" +
                "Potential Winners may be required to complete an affidavit or declaration of eligibility, waiver of liability and, where lawful, publicity release, which must be returned to the Sponsor within 72 hours of receipt of the notification package. If the effort to send a notification package to a Potential Winner is unsuccessful, or if a Potential Winner fails to complete and return any required document within the required time period, an alternate Potential Winner may be selected from the remaining eligible entrants. If the prize is not claimed or is returned as undeliverable, then the Winner’s right to the prize shall be forfeited and the prize award will be void and an alternate Winner may be selected from the eligible Potential Winners." + "\n" +
                "For Season-3 (1 Oct 2016-30 Sep 2017), everyone who subscribes to Pro Angler for 1 year or 6 months is registered in the TrophyCatch program and is automatically included in a drawing for a Phoenix 619 Pro bass boat and trailer, powered by a 200 hp Mercury outboard and equipped with a MotorGuide trolling motor and Power-Pole. The winner will be drawn randomly in October, after each season ends. Oct 15 is the date which the drawing is conducted." + "\n" +
                "Privacy Policy" + "\n" +
                "Except as otherwise contemplated in these rules or in any publicity release, information collected by the Sponsor in connection with this Contest will be used by the Sponsor in accordance with the Sponsor’s online privacy policy, which is as follows: Personal information that you provide in conjunction with this campaign will be used by SAMPLE SOFTWARE LLC only for the purposes of this campaign (accepting submissions, selecting entries, and notifying winners), and will not be used for any other purpose.";

        AMViewUtils.showAlert("CATCH BASS BOAT PRIZING OFFICIAL RULES", rulesMessage, this);
    }

    /**
     * Each purchase handler only starts the billing flow; completion is reported through the
     * broadcast handled above.
     */
    public void purchaseOneYearPlan(View view) {
        PABillingClient.getInstance().purchaseYearlySubscription(this);
    }

    public void purchaseMonthlyPlan(View view) {
        PABillingClient.getInstance().purchaseMonthlySubscription(this);
    }

    public void purchaseFreeTrial(View view) {
        PABillingClient.getInstance().purchaseTrailSubscription(this);
    }

    public void skipPurchase(View view) {

        // Skipping passes false, so the user is left unchanged and the flow continues to the next
        // subscription screen.
        dismiss(false);

    }

    private void processPurchased(String purchaseToken) {

        // Set for every product bought here, monthly and yearly included, since the receiver does
        // not tell the purchases apart.
        PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = true;
        PASession.getSharedInstance().getCurrentUser().purchaseToken = purchaseToken;

        // Set user obj and save to device storage
        PAUserManager.saveCurrentUser();

    }

    /**
     * Called from onSetupSuccess once billing is ready; disablePurchaseOptions below is its
     * counterpart.
     */
    private void enablePurchaseOptions() {
        monthlySubImage.setEnabled(true);
        yearlySubImage.setEnabled(true);
        trailSubButton.setEnabled(true);

    }

    private void disablePurchaseOptions() {
        monthlySubImage.setEnabled(false);
        yearlySubImage.setEnabled(false);
        trailSubButton.setEnabled(false);


    }


}
