/*
 * The layout and the analytics report happen once per creation. The two text fields are refilled
 * from PASession on every resume. When nobody is signed in, they show a placeholder name and an
 * empty e-mail.
 */
package us.selnotix.proangler.activity.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsConstants;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;

/**
 * The fishing wallet from the essentials list: the angler's own details, the name and e-mail of
 * the signed-in user.
 */
public class Wallet_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        // This is sent in onCreate, so coming back to the screen from another one is not counted
        // again.
        PAGoogleAnalyticsManager.sendScreenName(PAGoogleAnalyticsConstants.View_Essentials_FishingWallet);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a sign-in made meanwhile shows on return.
        TextView name = (TextView) findViewById(R.id.a_wallet_name);
        TextView email = (TextView) findViewById(R.id.a_wallet_email);
        PASession session = PASession.getSharedInstance();
        if (session.isLoggedIn()) {
            // getCurrentUser is read only after isLoggedIn has returned true.
            PAUser user = session.getCurrentUser();
            name.setText(user.fullName);
            email.setText(user.email);
        } else {
            name.setText("Not signed in");
            email.setText("");
        }
    }

    /**
     * Public with a View argument, the form that a layout's onClick attribute calls.
     */
    public void startClose(View view) {
        finish();
    }
}
