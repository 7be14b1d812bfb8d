/*
 * Signs the user in by email and password, by Facebook or by Google; each path ends in a cloud
 * call whose outcome comes back as a broadcast. The receiver shows or hides the progress dialog,
 * shows errors in the inline error panel, and turns a Facebook authenticate broadcast into
 * registerWithSocial. It finishes the activity once registration succeeds or profile details
 * arrive. Google results return through onActivityResult with RC_SIGN_IN, and every other result
 * is handed to AMFacebookManager. A static flag tracks whether the receiver is registered, because
 * registration can happen in onResume or in onActivityResult.
 */
package us.selnotix.proangler.activity.authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import java.io.Serializable;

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

//SignIn activity view that will handle the logic for one to sign in to the app
public class SignIn_Activity extends Activity {
  private final Context context = this;
  private final Activity activity = this;
  /**
   * Request code that lets onActivityResult tell the Google sign-in result apart from results that
   * are forwarded to Facebook handling.
   */
  private final int RC_SIGN_IN = 1001;

  /**
   * Static fields keep the last submitted credentials; the Facebook branch of the receiver also
   * overwrites email with the profile's address.
   */
  private static String email;
  private static String password;

  private static final String CLASSTAG = SignIn_Activity.class.getSimpleName();

  /**
   * Static flag shared by all instances of this activity, recording whether registerReceiver has
   * run without a matching unregister, so that onResume, onPause and onActivityResult do not
   * register twice or unregister when not registered.
   */
  private static Boolean receiverRegistered = false;


  //Google sign in setup
  private GoogleSignInClient mGoogleSignInClient;

  //When the view opens, loads the screen and does basic setups
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signin);


    //  Configure sign-in to request the user's ID, email address, and basic
    //  profile. ID and basic profile are included in DEFAULT_SIGN_IN.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();

    //  Build a GoogleSignInClient with the options specified by gso.
    mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    //Logging to Google Analytics
    PAGoogleAnalyticsManager.sendScreenName("Authentication_SignIn");

    EditText editpassword = (EditText)findViewById(R.id.a_signin_password);
    // Masks the typed password characters in the field.
    editpassword.setTransformationMethod(new PasswordTransformationMethod());

    //Setting up the buttons
    Button btnFB = (Button) findViewById(R.id.a_signin_btnfb);
    // Null transformation keeps the three button labels in their written case rather than all
    // caps.
    btnFB.setTransformationMethod(null);

    Button btnGG = (Button) findViewById(R.id.a_signin_btngg);
    btnGG.setTransformationMethod(null);

    Button btnSignIn = (Button) findViewById(R.id.a_signin_btnsignin);
    btnSignIn.setTransformationMethod(null);

  }

  //  Broadcast receiver that receives the different notifications posted in the view
  public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context ctx, Intent intent) {
      Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

      String action = intent.getAction();
      if (action ==  null) {
        return;
      }
      //If the user is authenticating, displays the progress dialog
      if (action.equals(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_START)) {
        // Shown when any authentication starts; the failure, register and profile branches below
        // dismiss it.
        AMViewUtils.showProgressDialog(activity);
      }
      //If the authentication failed, then dismiss the progress dialog, retrieve the relevant error message, and display the error
      else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE)) {
        AMViewUtils.dismissProgressDialog();
        Serializable notifObj = intent.getSerializableExtra("NotificationObject");
        // The failure payload must be a String under NotificationObject, otherwise the cast
        // throws.
        String message = (String) notifObj;
        showError(message);
      }
      //If the authentication is from Facebook, get the user's email, full name, facebook ID and picture, and sign them in if no error
      else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK)) {

        // Reads the profile that AMFacebookManager keeps in its static fbUser field; it has to be
        // filled before this broadcast is sent, or the next line throws.
        PAFBProfile fbUser = AMFacebookManager.fbUser;

        email = fbUser.email;
        // A Facebook profile with no email, null or empty, cannot be registered, so the attempt
        // stops with the generic login error.
        if ((email == null) || (email.length() == 0)) {
          showError(ctx.getString(R.string.generic_login_error));
          return;
        }
        // Without a social id nothing is registered; only the dialog is dismissed and no error is
        // shown.
        if ( fbUser.socialId  != null) {
          PACloudService_User.registerWithSocial(
              "facebook",
              fbUser.socialId,
              email,
              fbUser.fullName,
              fbUser.picture
          );
        } else {
          AMViewUtils.dismissProgressDialog();
        }
      }
      //If the registration is successful, then save the relevant information for the person and dismiss the relevant dialogs
      else if (action.equals(PAAppConstants.DID_REGISTER_SUCCESS) || action.equals(PAAppConstants.DID_GET_PROFILE_DETAILS)) {
        // A new registration and a profile-details response end the flow the same way: save the
        // current user, close the dialog and close this screen.
        PAUserManager.saveCurrentUser();
        AMViewUtils.dismissProgressDialog();
        finish();
      }
      //If there is an error in the registration, then dismiss the dialog and display the relevant error
      else if (action.equals(PAAppConstants.DID_REGISTER_FAILURE)) {
        AMViewUtils.dismissProgressDialog();
        Serializable notifObj = intent.getSerializableExtra("NotificationObject");
        String message = (String) notifObj;
        showError(message);
      }
    }
  };

  //When the activity resumes, register the broadcast receiver and logs when the view is loaded
  @Override
  protected void onResume() {
    super.onResume();
    Log.e("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    // The check prevents a second registration when onActivityResult has already registered the
    // receiver before onResume runs.
    if (receiverRegistered == false) {
      registerReceiver(mAMNotificationReceiver, makeMIGNotifsIntentFilter());
      // The ternary flips the flag; after the check above it always sets it to true.
      receiverRegistered = receiverRegistered ? false:true;
    }
  }

  //On pause of the activity, unregister the broadcast receiver and logs when the view is left
  @Override
  protected void onPause() {
    super.onPause();
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    if (receiverRegistered == true) {
      unregisterReceiver(mAMNotificationReceiver);
      // Here the flip always sets the flag back to false, matching the unregister just done.
      receiverRegistered = receiverRegistered ? false:true;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent data) {
    super.onActivityResult(requestCode, responseCode, data);
    // Google results are handled here and return early, so they never reach the receiver
    // registration or the Facebook forwarding below.
    if (requestCode == RC_SIGN_IN) {

      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // getResult throws ApiException when sign-in did not complete, including a user
        // cancellation; the status code is only logged and the user sees the generic error.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        processGoogleSignIn(account);
      } catch (ApiException e) {
        showError(context.getString(R.string.generic_login_error));
        Log.w("------> Signin activity", "signInResult:failed code=" + e.getStatusCode());
      }
      return;
    }


    // onActivityResult runs before onResume, so the receiver is registered here to catch any
    // broadcast sent while the Facebook result is handled.
    if (receiverRegistered == false) {
      registerReceiver(mAMNotificationReceiver, makeMIGNotifsIntentFilter());
      receiverRegistered = receiverRegistered ? false:true;
    }

    // A cancelled result is treated as a failed sign-in and is not passed on to AMFacebookManager.
    if (responseCode == Activity.RESULT_CANCELED) {
      // Cancelled by user
      showError(context.getString(R.string.generic_login_error));
      AMViewUtils.dismissProgressDialog();
      return;
    }

    // Every other result goes to AMFacebookManager with the original request and response codes.
    AMFacebookManager.insertFacebookOnActivityResult(requestCode, responseCode, data);


  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  //Helper function to store intent filter for activity
  public static IntentFilter makeMIGNotifsIntentFilter() {
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    final IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_START);
    // DID_GET_PROFILE_DETAILS is included so that a login which returns profile details also
    // closes this screen.
    intentFilter.addAction(PAAppConstants.DID_GET_PROFILE_DETAILS);
    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE);
    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK);
    intentFilter.addAction(PAAppConstants.DID_REGISTER_SUCCESS);
    intentFilter.addAction(PAAppConstants.DID_REGISTER_FAILURE);

    return intentFilter;
  }

  private void showError(String msg){
    // Errors appear inline in the error panel rather than in a dialog, and stay visible until
    // hideError runs at the start of the next attempt.
    FrameLayout error = (FrameLayout) findViewById(R.id.layout_error);
    error.setVisibility(View.VISIBLE);

    TextView errorText = (TextView) findViewById(R.id.tv_signin_error);
    errorText.setText(msg);

  }

  private void hideError(){
    FrameLayout error = (FrameLayout) findViewById(R.id.layout_error);
    // INVISIBLE keeps the panel's space in the layout, so the form does not shift when the error
    // appears or goes away.
    error.setVisibility(View.INVISIBLE);
  }

  public void skipAuthenticate(View view) {
    AMViewUtils.dismissProgressDialog();

    // An anonymous user is created and saved only when there is no current user; an existing user
    // is kept as it is.
    if(PASession.getSharedInstance().currentUser == null){
      PASession.getSharedInstance().setAnonymousUser();
      PAUserManager.saveCurrentUser();
    }


    // Clears the session's onOnboarding flag before closing, whether or not a user already
    // existed.
    PASession.getSharedInstance().onOnboarding = false;
    finish();
  }

  //Authenticates the user once the user clicks the submit button and logs the view screen when the activity is displayed
  public void startAuthenticate(View view) {
    hideError();
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    //Starts the user authentication of their email and password
    TextView tvpassword = (TextView) findViewById(R.id.a_signin_password);
    TextView temail = (TextView) findViewById(R.id.a_signin_email);
    password = (tvpassword.getText() != null ? tvpassword.getText().toString() : "");
    email = (temail.getText() != null ? temail.getText().toString() : "");
    Boolean emailIsValid = AMContactUtils.isEmailValid(email);

    // The password is checked before the email, so with both fields empty the message asks for the
    // password.
    if( password.length() == 0) {
      showError("Enter your password.");

    } else if( !emailIsValid ) {
      showError("Please enter a valid email.");
    } else {
      // The result comes back through the receiver's authenticate broadcasts, not as a return
      // value.
      PACloudService_User.validateLogin(email, password);
    }
  }

  //Helper function to handle if the user clicks on forgot password link
  public void startForgotPassword(View view) {
    hideError();
    // Forgot password opens on top of this screen, which stays open beneath it.
    FlowManager.startForgotPassword(this, null);
  }

  //Helper function to handle logic when the user clicks on signup link
  public void startSignup(View view) {
    FlowManager.startSignUp(this, null);
    // Sign-up replaces this screen instead of stacking on it, so pressing back from sign-up does
    // not return here.
    finish();
  }

  //Handles the facebook sign in logic when the user clicks on the facebook sign in button
  public void startFBSignIn(View view){
    AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
    hideError();
    // The Facebook result returns through onActivityResult, which forwards it to
    // AMFacebookManager.
    AMFacebookManager.login(this);
  }

  public void startGoogleSignIn(View view) {
    AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
    hideError();

    // A Google account that is already signed in is reused without showing the account picker;
    // otherwise the sign-in intent is started with RC_SIGN_IN.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    if (account == null) {
      startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    } else {
      processGoogleSignIn(account);
    }
  }

  private void processGoogleSignIn(GoogleSignInAccount account) {
    Uri photoUrl = account.getPhotoUrl();
    // A missing photo becomes an empty string, so an account without a picture registers with
    // imageUrl "".
    String imageUrl = photoUrl != null ? account.getPhotoUrl().toString() : "";
    String fullName = account.getDisplayName() != null ? account.getDisplayName() :"";
    //Falls back to the email when there is no display name
    if (fullName.isEmpty()) {
      fullName = account.getEmail();
    }
    // The Google account id becomes the social id under the provider name google, and the result
    // arrives as the same register broadcasts used by Facebook.
    PACloudService_User.registerWithSocial("google",
        account.getId(),
        account.getEmail(),
        fullName,
        imageUrl);
  }
}
