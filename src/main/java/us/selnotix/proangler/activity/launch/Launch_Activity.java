/*
 * Shows the launch screen, starts the PABranchIOManager and PAFreshchatManager sessions and
 * billing setup, records any deep link, then hands off to the home flow. The hand-off can be
 * triggered from four places: onResume when the session's regionImagesLoaded flag is already set,
 * onResume when an open-app deep link sits in the extras, the REGION_GET_IMAGES_COMPLETE
 * broadcast, and billing setup success while the flag is set. The first trigger to reach
 * continueFlow wins, and the finishing check stops the rest. The deep link URL is kept in a static
 * field on PADeepLinkManager for code that runs later.
 */
package us.selnotix.proangler.activity.launch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.service.BranchIO.PABranchIOManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.cloud.billing.PABillingClientCallback;
import us.selnotix.proangler.service.deeplink.PADeepLinkManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.freshchat.PAFreshchatManager;
import us.selnotix.proangler.utils.AMDrawableUtils;

public class Launch_Activity extends Activity implements PABillingClientCallback {
    private static final String TAG = Launch_Activity.class.getSimpleName();
    /**
     * Kept so continueFlow can pass it to FlowManager.startHome.
     */
    private Context context = this;

    /**
     * Registered in onResume and unregistered in onPause, so it only hears the broadcast while the
     * activity is in the foreground. A broadcast sent while paused is missed, which is why
     * onResume also checks the session flag.
     */
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAAppConstants.REGION_GET_IMAGES_COMPLETE)) {
                continueFlow();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        PABranchIOManager.initSession(this);
        PAFreshchatManager.initManager(this);

        // The screen stays on while the launch screen waits for loading to finish.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* keep the deep link url of the launching intent */
        Uri data = getIntent().getData();
        // Only the intent seen in onCreate is read for its data URI; an intent delivered later
        // through onNewIntent is checked in onResume for extras only.
        if (data != null) {
            PADeepLinkManager.deepLinkUrl = data.toString();
        }

        // Passing this as the callback routes the result to onSetupSuccess or onSetupFailure
        // below.
        PABillingClient.getInstance().init(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AMDrawableUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read the new intent's extras instead
        // of the launching one's.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers the case where the images finished loading before this activity was resumed, when
        // no receiver was listening.
        if (PASession.getSharedInstance().regionImagesLoaded) {
            continueFlow();
        }

        /* handle open app deep link passed in the extras */
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An open-app deep link continues at once, whether or not the region images are loaded
            // yet.
            if (extras.getString(PAAppConstants.INTENT_DEEPLINK_OPENAPP) != null) {
                PADeepLinkManager.deepLinkUrl = extras.getString(PAAppConstants.INTENT_DEEPLINK_OPENAPP);
                continueFlow();
            }
        }

        // Registration happens even if continueFlow already ran above, so onPause always has a
        // registered receiver to remove.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.REGION_GET_IMAGES_COMPLETE);
        registerReceiver(mAMNotificationReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume, so registerReceiver and unregisterReceiver stay
        // paired across every resume and pause.
        unregisterReceiver(mAMNotificationReceiver);
    }

    /**
     * Ends this activity, so home replaces it. Runs once: a later call (resume, deep link,
     * broadcast or billing setup) after the activity is finishing does nothing.
     */
    private void continueFlow() {
        if (isFinishing()) return;
        PAUserManager.restoreLastUser();
        FlowManager.startHome(context, null);
        finish();
    }

    /**
     * Left empty so the back key does nothing on the launch screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSetupSuccess() {
        // Billing success alone does not move on; if the images are not loaded yet, the broadcast
        // triggers the hand-off instead.
        if (PASession.getSharedInstance().regionImagesLoaded) {
            continueFlow();
        }
    }

    @Override
    public void onPurchaseError() {

    }

    @Override
    public void onSetupFailure() {
        // Failure is only logged; launch still proceeds through the image and deep link paths,
        // none of which wait on billing.
        Log.e(TAG, "Billing Client Setup failed");
    }
}
