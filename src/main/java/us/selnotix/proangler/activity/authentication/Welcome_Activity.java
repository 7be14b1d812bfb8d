/*
 * Runs the welcome screen, where authentication starts. From it the user can skip to an anonymous
 * session, go to login or email sign-up, or register with Facebook or Google. Social sign-in hands
 * off to PACloudService_User, and the outcome comes back as broadcasts to
 * mMIGNotificationReceiver: success saves the user, opens home and closes this screen, while
 * failure shows the error panel. The receiver is registered in onCreate and kept in step through
 * onResume and onPause by a static flag. onActivityResult also registers it, because that callback
 * runs before onResume. The back button does nothing, and when there is no network a dialog offers
 * only to close the screen.
 */
package us.selnotix.proangler.activity.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_User;
import us.selnotix.proangler.service.cloud.network.AMReachabilityManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.social_login.AMFacebookManager;
import us.selnotix.proangler.service.social_login.AMGoogleManager;
import us.selnotix.proangler.service.social_login.PAFBProfile;
import us.selnotix.proangler.utils.AMViewUtils;

public class Welcome_Activity extends Activity {

    private static final String CLASSTAG = Welcome_Activity.class.getSimpleName();
    private Context context = this;
    private final Activity activity = this;
    /**
     * Static, so every instance shares it. onCreate sets it true after registering, so the first
     * onResume does not register a second time.
     */
    private static Boolean receiverRegistered = false;
    /**
     * Request code for the Google sign-in intent. A result with 1001 takes the Google branch of
     * onActivityResult.
     */
    private final int RC_SIGN_IN = 1001;

    private GoogleSignInClient mGoogleSignInClient;

    /*
     *  Called when the activity is starting, most of our logic goes here
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Google Analytics tracking
        PAGoogleAnalyticsManager.sendScreenName("Authentication_Welcome");
        // End of Google analytics

        terminateAppIfNoNetwork();
        // The network check only shows a dialog, so setup carries on and the receiver is
        // registered even when offline.
        registerMIGReceiver();
        receiverRegistered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the current method's name, read from the first frame of a new stack trace.
        Log.e("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        if (!receiverRegistered) {
            registerMIGReceiver();
            receiverRegistered = !receiverRegistered;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        if (receiverRegistered) {
            // While paused, this screen receives no register broadcasts until the receiver is
            // registered again.
            unregisterReceiver(mMIGNotificationReceiver);
            receiverRegistered = !receiverRegistered;
        }
    }

    /*
     *  Close the activity if exist no Internet connection
     */
    private void terminateAppIfNoNetwork() {
        // Only runs when offline. The dialog cannot be cancelled, so its one button, which
        // finishes the activity, is the only way to dismiss it.
        if (!AMReachabilityManager.isNetworkOnline()) {
            new AlertDialog.Builder(context)
                    .setTitle("Network Error")
                    .setMessage("This application requires a network connection")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Welcome_Activity.this.finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /*
     *  Handles the results of the Google sign-in and social login flows
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // A Google result (code 1001) is handled here and returns before the receiver step and the
        // social-manager handoff below.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when sign-in failed or was cancelled. The user sees only the
                // error panel, and the status code goes to the log.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                processGoogleSignIn(account);
            } catch (ApiException e) {
                showError();
                Log.w("------> Signin activity", "signInResult:failed code=" + e.getStatusCode());
            }
            return;
        }
        // onActivityResult runs before onResume, so the receiver is registered here first to catch
        // the authentication broadcast that may follow the handoff.
        if (!receiverRegistered) {
            registerMIGReceiver();
            receiverRegistered = !receiverRegistered;
        }
        // Unlike the sign-up screen, a cancelled result here only closes the progress dialog and
        // shows no error.
        if (responseCode == Activity.RESULT_CANCELED) {
            AMViewUtils.dismissProgressDialog();
        } else {
            // Every result that was not cancelled goes to both the Facebook and the Google
            // managers, whatever its request code.
            AMFacebookManager.insertFacebookOnActivityResult(requestCode, responseCode, data);
            AMGoogleManager.insertGoogleOnActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * A null photo gives an empty avatar, and a missing or empty display name falls back to the
     * account email, which is then sent as the name.
     */
    private void processGoogleSignIn(GoogleSignInAccount account) {
        String avatarUri = "";
        if(account.getPhotoUrl() != null)
            avatarUri = account.getPhotoUrl().toString();
        String name = "";
        if (account.getDisplayName() != null)
            name = account.getDisplayName();
        if (name.isEmpty())
            name = account.getEmail();
        PACloudService_User.registerWithSocial("google", account.getId(), account.getEmail(), name , avatarUri);
    }
    /*
     *  Called when the activity is saving its current state, usually when it's stopped but not killed, we can save current state of its member variables here
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // currently not saving any member variables
        super.onSaveInstanceState(savedInstanceState);
    }

    /*
     * Called after Facebook authentication and on register success or fail
     */
    public BroadcastReceiver mMIGNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK)) {
                //  After authenticate from Facebook, begin the user registration process to PA server
                PAFBProfile fbUser = AMFacebookManager.fbUser;
                // The profile comes from the Facebook manager's static fbUser field. Registration
                // goes ahead only when its email is non-empty and its socialId is not null.
                String email = fbUser.email;
                if (email != null && email.length() != 0 ) {
                    // check the validation of FB account by checking the socialId
                    if (fbUser.socialId != null) {
                        //  Registered by FB account
                        PACloudService_User.registerWithSocial("facebook", fbUser.socialId, email, fbUser.fullName, fbUser.picture);
                    }
                    else {
                        // An email with no socialId only closes the dialog, with no error shown.
                        AMViewUtils.dismissProgressDialog();
                    }
                } else {
                    //  If exist no email address, return have an error
                    AMViewUtils.dismissProgressDialog();
                    // showError takes no message here; it only reveals the error panel with the
                    // text the layout already holds.
                    showError();
                }

            } else if (action.equals(PAAppConstants.DID_REGISTER_SUCCESS)) {
                // Unlike the sign-up screen, success here goes on to the home screen before this
                // one closes.
                PAUserManager.saveCurrentUser();
                AMViewUtils.dismissProgressDialog();
                // Go to home and close activity
                FlowManager.startHome(context, null);
                Welcome_Activity.this.finish();
            } else if (action.equals(PAAppConstants.DID_REGISTER_FAILURE)) {
                AMViewUtils.dismissProgressDialog();
                // Show error UI
                showError();
            }

        }
    };

    private void registerMIGReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMIGNotificationReceiver, makeMIGNotifsIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMIGNotificationReceiver, makeMIGNotifsIntentFilter());
        }
    }

    /**
     * Lists the actions this screen listens for. Each broadcast onReceive reacts to must also be
     * listed here, or the receiver never sees it.
     */
    public static IntentFilter makeMIGNotifsIntentFilter() {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        // Broadcast Receiver
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK);
        intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_GOOGLE);
        intentFilter.addAction(PAAppConstants.DID_REGISTER_SUCCESS);
        intentFilter.addAction(PAAppConstants.DID_REGISTER_FAILURE);
        return intentFilter;
    }

    /**
     * Left empty, so the back button cannot leave the welcome screen. The user has to skip, log in
     * or sign up.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
    /*
     *  Show an error UI
     */
    private void showError(){
        // Makes the error panel visible; it stays up until hideError runs at the start of the next
        // Facebook or Google attempt.
        FrameLayout layout = findViewById(R.id.layout_error);
        layout.setVisibility(View.VISIBLE);
    }

    /*
     *  Hide error UI
     */
    private void hideError(){
        FrameLayout layout = findViewById(R.id.layout_error);
        layout.setVisibility(View.INVISIBLE);
    }

    /*
     *  Button actions
     */
    public void skipAuthenticate(View view) {
        // Hide and dismiss progress dialog
        AMViewUtils.dismissProgressDialog();
        // An existing user is kept. An anonymous user is set up and saved only when the session
        // has none, and the onboarding flag is cleared either way.
        if (PASession.getSharedInstance().currentUser == null)  {
            PASession.getSharedInstance().setAnonymousUser();
            PAUserManager.saveCurrentUser();
        }
        PASession.getSharedInstance().onOnboarding = false;
        Welcome_Activity.this.finish();
    }

    /*
     *  Navigate to the Login Activity to log in instead of signup
     */
    public void startLogin(View view) {
        // Finishing after starting the next screen keeps the welcome screen out of the back stack,
        // which matters because back is disabled here.
        FlowManager.startLogin(Welcome_Activity.this, null);
        Welcome_Activity.this.finish();
    }

    /*
     *  Navigate to the SignUp Activity to sign up with email
     */
    public void startSignUp(View view) {
        FlowManager.startSignUp(Welcome_Activity.this, null);
        Welcome_Activity.this.finish();
    }

    /*
     *  Start registering the user with Facebook account
     */
    public void startFBSignUp(View view) {
        hideError();
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName() ); // flow tracking
        //  Show a progress dialog
        AMViewUtils.showProgressDialog(activity);
        // The progress dialog stays up until a cancelled result, a missing email or socialId, or a
        // register success or failure broadcast closes it.
        AMFacebookManager.login(this);
    }

    /*
     *  Start registering the user with Google account
     */

    public void startGoogleSignUp(View view) {
        hideError();
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName()); // flow tracking

        // If a Google account is already signed in, it goes straight to registration. Otherwise
        // the sign-in screen opens and its result returns with code 1001.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if(account == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            processGoogleSignIn(account);
        }

    }

}
