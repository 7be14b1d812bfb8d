/*
 * Runs the sign-up screen, which registers a user by email and password, by Facebook or by Google.
 * Each path ends in a call on PACloudService_User, and the outcome comes back as broadcasts that
 * mMIGNotificationReceiver handles: a start broadcast opens the progress dialog, success saves the
 * current user and closes the screen, and failure shows the broadcast's message. The receiver is
 * registered in onResume and unregistered in onPause, tracked by a static flag. It is also
 * registered in onActivityResult, because that callback runs before onResume. A Facebook login
 * ends in its own broadcast, which the receiver turns into a social registration.
 */
package us.selnotix.proangler.activity.authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.social_login.AMFacebookManager;
import us.selnotix.proangler.service.social_login.PAFBProfile;
import us.selnotix.proangler.utils.AMContactUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class SignUp_Activity extends Activity {

    private static final String CLASSTAG = SignUp_Activity.class.getSimpleName();
    private final Context context = this;
    private final Activity activity = this;
    /**
     * Static, so one flag is shared by every instance of this activity. Each register or
     * unregister call flips it, which keeps the two calls paired.
     */
    private static Boolean receiverRegistered = false;
    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell the Google
     * result (1001) apart from the Facebook result.
     */
    private final int RC_SIGN_IN = 1001;
    /**
     * Static. startRegister sets it to the typed email, and the Facebook branch of the receiver
     * sets it to the Facebook profile's email.
     */
    private static String email;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Asking for the email scope makes account.getEmail() available, and processGoogleSignIn
        // sends it both as the account email and as a fallback name.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Google Analytics tracking
        PAGoogleAnalyticsManager.sendScreenName("Authentication_SignUp");
        // End of Google analytics

        EditText passwordView = findViewById(R.id.a_signup_password);
        // Masks the typed password.
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        Button buttonFb = findViewById(R.id.a_signup_btnfb);
        // A null transformation method shows the button label as written, not in the all-caps form
        // that buttons use by default.
        buttonFb.setTransformationMethod(null);

        Button buttonGg = findViewById(R.id.a_signup_btngg);
        buttonGg.setTransformationMethod(null);

        Button buttonSignup = findViewById(R.id.a_signup_btnsignup);
        buttonSignup.setTransformationMethod(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the current method's name (here onResume), read from the first frame of a new stack
        // trace.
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
            // While paused, this screen receives no register broadcasts until onResume or
            // onActivityResult registers the receiver again.
            unregisterReceiver(mMIGNotificationReceiver);
            receiverRegistered = !receiverRegistered;
        }
    }

    /*
     *  Handles the results of the Google sign-in and Facebook login flows
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // A Google result (code 1001) is handled here and returns, so neither the receiver step
        // nor the Facebook handoff below runs for it.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when sign-in failed or was cancelled. The status code is
                // only logged, and the user sees the generic login error.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                processGoogleSignIn(account);
            } catch (ApiException e) {
                showError(context.getString(R.string.generic_login_error));
                Log.w("------> Signin activity", "signInResult:failed code=" + e.getStatusCode());
            }
            return;
        }
        // onActivityResult runs before onResume, so the receiver that onPause removed is
        // registered here first. That way it is in place for the Facebook authentication broadcast
        // that follows the handoff.
        if (!receiverRegistered) {
            registerMIGReceiver();
            receiverRegistered = !receiverRegistered;
        }
        // A cancelled Facebook login shows the generic error and
        // closes the progress dialog opened in startFBSignUp.
        if (responseCode == Activity.RESULT_CANCELED) {
            showError(context.getString(R.string.generic_login_error));
            AMViewUtils.dismissProgressDialog();
        } else {
            // Every result that was not cancelled goes to the Facebook manager, whatever its
            // request code.
            AMFacebookManager.insertFacebookOnActivityResult(requestCode, responseCode, data);
        }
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
     * Called on register start, success or fail, and after Facebook authentication
     */
    public BroadcastReceiver mMIGNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
            // A broadcast with no action is ignored.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(PAAppConstants.DID_REGISTER_START)) {
                // Show progress dialog
                AMViewUtils.showProgressDialog(activity);
            } else if (action.equals(PAAppConstants.DID_REGISTER_SUCCESS)) {
                PAUserManager.saveCurrentUser();
                AMViewUtils.dismissProgressDialog();
                // Close activity
                SignUp_Activity.this.finish();
            } else if (action.equals(PAAppConstants.DID_REGISTER_FAILURE)) {
                AMViewUtils.dismissProgressDialog();
                // Show error UI
                String error = (String) intent.getSerializableExtra("NotificationObject");
                showError(error);
            } else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK)) {
                //  After authenticate from Facebook, begin the user registration process to PA server
                PAFBProfile fbUser = AMFacebookManager.fbUser;
                // The profile is read from the Facebook manager's static fbUser field, and its
                // email is also copied into this class's static email field.
                email = fbUser.email;
                // Registration proceeds only with a non-empty email. Without one, the dialog is
                // dismissed and the error is shown.
                if (email != null && email.length() != 0 ) {
                    // check the validation of FB account by checking the socialId
                    if (fbUser.socialId != null) {
                        //  Registered by FB account
                        PACloudService_User.registerWithSocial("facebook", fbUser.socialId, email, fbUser.fullName, fbUser.picture);
                    }
                    else {
                        // A profile that has an email but no socialId only closes the dialog: no
                        // error is shown and no registration starts.
                        AMViewUtils.dismissProgressDialog();
                    }
                } else {
                    //  If exist no email address, return have an error
                    AMViewUtils.dismissProgressDialog();
                    showError(context.getString(R.string.generic_login_error));
                }

            }
        }
    };

    private void registerMIGReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On TIRAMISU and later, a receiver registered at runtime must declare whether it is
            // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(mMIGNotificationReceiver, makeMIGNotifsIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMIGNotificationReceiver, makeMIGNotifsIntentFilter());
        }
    }

    /**
     * Lists the four actions that onReceive handles. A new register broadcast has to be added both
     * here and in onReceive before this screen reacts to it.
     */
    public static IntentFilter makeMIGNotifsIntentFilter() {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        // Broadcast Receiver
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAAppConstants.DID_REGISTER_START);
        intentFilter.addAction(PAAppConstants.DID_REGISTER_SUCCESS);
        intentFilter.addAction(PAAppConstants.DID_REGISTER_FAILURE);
        intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK);
        return intentFilter;
    }

    /*
     *  Show an error UI
     */
    private void showError(String error){
        // Makes the error panel visible and sets its message. The panel stays up until hideError
        // runs at the start of the next attempt.
        FrameLayout layout = findViewById(R.id.layout_error);
        layout.setVisibility(View.VISIBLE);

        TextView errorView = findViewById(R.id.tv_signup_error);
        errorView.setText(error);
    }

    /*
     *  Hide error UI
     */
    private void hideError(){
        FrameLayout layout = findViewById(R.id.layout_error);
        // INVISIBLE rather than GONE keeps the panel's space in the layout, so the other views do
        // not shift.
        layout.setVisibility(View.INVISIBLE);
    }

    /*
     *  Skip the authenticate section by logging as anonymous user
     */
    public void skipAuthenticate(View view) {
        // Hide and dismiss progress dialog
        AMViewUtils.dismissProgressDialog();
        // An existing user is kept. An anonymous user is set up and saved only when the session
        // has no user.
        if (PASession.getSharedInstance().currentUser == null)  {
            PASession.getSharedInstance().setAnonymousUser();
            PAUserManager.saveCurrentUser();
        }
        // The onboarding flag is cleared in both cases before the screen closes.
        PASession.getSharedInstance().onOnboarding = false;
        SignUp_Activity.this.finish();
    }

    /*
     *  Start the user registration process with email
     */
    public void startRegister(View view) {
        // Clears any earlier error before the new input is checked.
        hideError();
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        TextView edtNameView = findViewById(R.id.a_signup_name);
        TextView edtPasswordView = findViewById(R.id.a_signup_password);
        TextView edtEmailView = findViewById(R.id.a_signup_email);
        // A null text becomes an empty string, so the length checks below always get a string.
        String name = "";
        if (edtNameView.getText() != null){
            name = edtNameView.getText().toString();
        }
        String password = "";
        if (edtPasswordView.getText() != null) {
            password = edtPasswordView.getText().toString();
        }
        String email = "";
        if (edtEmailView.getText() != null) {
            email = edtEmailView.getText().toString();
        }
        // The local email hides the static field of the same name, so the class name is needed to
        // assign the field.
        SignUp_Activity.email = email;
        Boolean emailOK = AMContactUtils.isEmailValid(email);
        // Checks run in the order name, password, email, and only the first failure is shown. For
        // example, a name of Ann with an empty password shows "Enter your password." even if the
        // email is also invalid.
        if(name.length()== 0)
        {
           showError("Enter your name.");
        }
        else if(password.length() == 0)
        {
            showError("Enter your password.");
        }
        else if (!emailOK)
        {
            showError("Please enter a valid email.");
        }
        else {
            // Reached only when all three checks pass. The result arrives later as register
            // broadcasts, not as a return value.
            PACloudService_User.registrationByEmail(email, name, password);
        }
    }

    /*
     *  Navigate to the Login Activity to log in instead of signup
     */
    public void startLogin(View view) {
        // Finishing after starting the login flow keeps this screen out of the back stack.
        FlowManager.startLogin(SignUp_Activity.this, null);
        SignUp_Activity.this.finish();
    }

    /*
     *  Start registering the user with Facebook account
     */
    public void startFBSignUp(View view) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName()); // flow tracking
        hideError();
        //  Show a progress dialog
        AMViewUtils.showProgressDialog(activity);
        // The dialog shown above stays up until something closes it: a cancelled result, a missing
        // email or socialId, or a failed or successful registration.
        AMFacebookManager.login(this);
    }

    /*
     *  Start registering the user with Google account
     */

    public void startGoogleSignUp(View view) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName()); // flow tracking
        hideError();
        // If a Google account is already signed in, the sign-in screen is skipped and registration
        // starts at once. Otherwise the result comes back through onActivityResult with code 1001.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if(account == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            processGoogleSignIn(account);
        }

    }

    /**
     * Builds the Google registration. A null photo gives an empty avatar, and a null or empty
     * display name falls back to the account email, so an account with no display name registers
     * with its email as its name.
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

}
