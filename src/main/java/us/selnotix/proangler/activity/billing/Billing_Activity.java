/*
 * Offers monthly and yearly subscription purchases through the shared PABillingClient instance.
 * When the client is not ready, both buttons are disabled and setup is started, and the buttons
 * are enabled only once setup succeeds. If the client is already ready, setup is skipped and the
 * buttons keep the state the layout gives them.
 */
package us.selnotix.proangler.activity.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import us.selnotix.proangler.R;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.cloud.billing.PABillingClientCallback;

public class Billing_Activity extends Activity
{
    private static final String TAG = Billing_Activity.class.getSimpleName();

    private Button monthlySubButton;
    private Button yearlySubButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        monthlySubButton = findViewById(R.id.button_monthly_sub);
        yearlySubButton = findViewById(R.id.button_yearly_sub);

        // only initialise the billing client if it isn't ready yet
        if (!PABillingClient.getInstance().isReady())
        {
            // The buttons are disabled before init so a purchase cannot start while setup is
            // pending. A failed setup leaves them disabled.
            disableButtons();
            PABillingClient.getInstance().init(this, new PABillingClientCallback()
            {
                @Override
                public void onSetupSuccess()
                {
                    enableButtons();
                }

                @Override
                public void onSetupFailure()
                {
                    Log.e(TAG, "Billing Setup Failed");
                }

                @Override
                public void onPurchaseError()
                {
                    // A purchase error is only logged, and the screen stays as it was.
                    Log.e(TAG, "Billing Purchase Failed");
                }
            });
        }
    }

    public void onMonthlySubscriptionButtonClicked(View view)
    {
        // Both purchase calls pass this activity to the billing client. Neither checks readiness
        // here; they rely on the buttons being disabled until setup succeeds.
        PABillingClient.getInstance().purchaseMonthlySubscription(this);
    }


    public void onYearlySubscriptionButtonClicked(View view)
    {
        PABillingClient.getInstance().purchaseYearlySubscription(this);
    }

    private void enableButtons()
    {
        monthlySubButton.setEnabled(true);
        yearlySubButton.setEnabled(true);
    }

    private void disableButtons()
    {
        monthlySubButton.setEnabled(false);
        yearlySubButton.setEnabled(false);
    }
}
