/*
 * Offers a trial subscription: it plays a spinning GIF once and keeps the subscribe button
 * disabled until the shared billing client reports it is ready. Tapping subscribe starts the trial
 * purchase in PABillingClient. Completion comes back as a broadcast that the receiver handles only
 * between onResume and onPause. On that broadcast the current user is marked as having a valid
 * trial, the purchase token is stored and the user is saved. Then dismiss either opens the welcome
 * flow for a logged-out session or clears the onboarding flag, and the activity finishes. Skipping
 * takes the same dismiss path without touching the user.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.cloud.billing.PABillingClientCallback;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMViewUtils;

public class SubscriptionFeaturesActivity extends AppCompatActivity {

    private static final String TAG = SubscriptionFeaturesActivity.class.getSimpleName();
    /**
     * Subscribe button whose enabled state follows billing-client readiness.
     */
    private Button buyTrailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_features);

        buyTrailButton = findViewById(R.id.btn_subscribe);

        ImageView imageViewSpinning = findViewById(R.id.image_view_spinning);

        Glide.with(this)
                .asGif()
                .load(R.drawable.spinning_captain)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its default failure handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            // A loop count of 1 makes the GIF animate a single time and then stop.
                            resource.setLoopCount(1);
                        }
                        return false;
                    }
                }).into(imageViewSpinning);

        // Init Purchase client if not set already
        if (!PABillingClient.getInstance().isReady()) {
            buyTrailButton.setEnabled(false);
            PABillingClient.getInstance().init(this, new PABillingClientCallback() {
                @Override
                public void onSetupSuccess() {
                    buyTrailButton.setEnabled(true);
                }

                @Override
                public void onSetupFailure() {
                    Log.e(TAG, "Billing Setup Failed");
                }

                @Override
                public void onPurchaseError() {
                    Log.e(TAG, "Billing Purchase Failed");
                }
            });
        }

    }


    @Override
    protected void onStart() {
        // Only defers to the superclass; no extra start-up work is done here.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION);
        intentFilter.addAction(PAAppConstants.IAP_TASK_START);
        intentFilter.addAction(PAAppConstants.IAP_TASK_END);

        // Not exported, so only the app's own broadcasts reach the receiver; a purchase broadcast
        // sent while the activity is paused is not seen here.
        ContextCompat.registerReceiver(this, mAMNotificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mAMNotificationReceiver);
    }

    // Catches incoming messages
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three action checks are independent ifs; only the purchase action changes state,
            // and the IAP task actions are just logged.
            if (intent.getAction().equals(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION)) {
                // The extra carries the purchase token as a string; if it is absent, null is
                // stored as the token.
                String purchaseToken = intent.getStringExtra("NotificationObject");
                // The user is saved before dismiss, so the purchase is recorded even though the
                // activity finishes right after.
                SubscriptionFeaturesActivity.this.processPurchased(purchaseToken);
                SubscriptionFeaturesActivity.this.dismiss();
            }

            if (intent.getAction().equals(PAAppConstants.IAP_TASK_START)) {
                AMLog.info(TAG, "IAP_TASK_START");
            }
            if (intent.getAction().equals(PAAppConstants.IAP_TASK_END)) {
                AMLog.info(TAG, "IAP_TASK_END");
            }
        }
    };

    /**
     * Shared by the purchase receiver and skipPurchase; it always ends by finishing this activity.
     */
    private void dismiss() {

        if (!PASession.getSharedInstance().isLoggedIn()) {
            FlowManager.startWelcome(SubscriptionFeaturesActivity.this, FlowManager.ETransitionType.Left);
        } else {
            // A logged-in user simply returns to the previous screen with the onboarding flag
            // cleared.
            PASession.getSharedInstance().onOnboarding = false;
        }

        finish();

    }

    private void processPurchased(String purchaseToken) {


        // Mutates the session's current user in place and then persists it to device storage.
        PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = true;
        PASession.getSharedInstance().getCurrentUser().purchaseToken = purchaseToken;

        // Set user obj and save to device storage
        PAUserManager.saveCurrentUser();

    }

    /**
     * Takes a View so it can act as a layout onClick handler; the result arrives later through the
     * purchase broadcast, not as a return value.
     */
    public void purchaseFreeTrial(View view) {
        PABillingClient.getInstance().purchaseTrailSubscription(this);
    }

    public void skipPurchase(View view) {
        dismiss();
    }

    public void showRules(View view) {

        // Fixed contest rules text, with lines joined by newlines for display in a single alert.
        String rulesMessage = "You may not use multiple accounts to enter the contest. We reserve the right to disqualify in its sole discretion any person tampering with the entry process or any person who violates these Official Rules in any way." + "\n" +
                "No substitution or transfer of prizes, except at the sole discretion of the Sponsor, if the advertised prize becomes unavailable. All prizes will be awarded." + "\n" +
                "Potential Winners may be required to complete an affidavit or declaration of eligibility, waiver of liability and, where lawful, publicity release, which must be returned to the Sponsor within 72 hours of receipt of the notification package. If the effort to send a notification package to a Potential Winner is unsuccessful, or if a Potential Winner fails to complete and return any required document within the required time period, an alternate Potential Winner may be selected from the remaining eligible entrants. If the prize is not claimed or is returned as undeliverable, then the Winner’s right to the prize shall be forfeited and the prize award will be void and an alternate Winner may be selected from the eligible Potential Winners." + "\n" +
                "For Season-3 (1 Oct 2016-30 Sep 2017), everyone who subscribes to Pro Angler for 1 year or 6 months is registered in the TrophyCatch program and is automatically included in a drawing for a Phoenix 619 Pro bass boat and trailer, powered by a 200 hp Mercury outboard and equipped with a MotorGuide trolling motor and Power-Pole. The winner will be drawn randomly in October, after each season ends. Oct 15 is the date which the drawing is conducted." + "\n" +
                "Privacy Policy" + "\n" +
                "Except as otherwise contemplated in these rules or in any publicity release, information collected by the Sponsor in connection with this Contest will be used by the Sponsor in accordance with the Sponsor’s online privacy policy, which is as follows: Personal information that you provide in conjunction with this campaign will be used by SAMPLE SOFTWARE LLC only for the purposes of this campaign (accepting submissions, selecting entries, and notifying winners), and will not be used for any other purpose.";

        AMViewUtils.showAlert("CATCH BASS BOAT PRIZING OFFICIAL RULES", rulesMessage, this);
    }


}
