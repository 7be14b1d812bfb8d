/*
 * Collects an email address for a user who signed in with Facebook and completes social
 * registration with it. startRegister validates the typed address, stores it in the static email
 * field, and calls registerWithSocial with the session user's Facebook social id, name and picture
 * URL. Progress and results arrive as broadcasts handled by the receiver, which is registered only
 * between onResume and onPause. On success the receiver writes the stored email onto the session
 * user, saves it, opens home and closes this screen.
 */
package us.selnotix.proangler.activity.authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_User;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.social_login.AMFacebookManager;
import us.selnotix.proangler.utils.AMContactUtils;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * Activity view that manages logic to let users sign up with their emails
 */
public class EnterEmail_Activity extends Activity {

  // Variables that are necessary for communicating with the proper viewes and maintaining logs
  private final Context context = this;
  private final Activity activity = this;
  private static final String CLASSTAG = EnterEmail_Activity.class.getSimpleName();

  /**
   * Static so that the success broadcast can read the address typed in startRegister; it keeps the
   * last attempted value until the next attempt overwrites it.
   */
  private static String email;

  //  Broadcast receiver that receives the different notifications posted in the view
  private BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context ctx, Intent intent) {
      // Logs the current method's name by reading the top frame of the stack trace of a freshly
      // created exception.
      Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
      Serializable notifObj;
      String action = intent.getAction();
      // Broadcasts that carry no action are ignored.
      if (action == null) {
        return;
      }

      //For when the user registers, displays the progress dialog if necessary
      if (action.equals(PAAppConstants.DID_REGISTER_START)) {
        AMViewUtils.showProgressDialog(activity);
      }
      //For when the user successfully registers, displays whichever dialogs need to be displayed
      else if (action.equals(PAAppConstants.DID_REGISTER_SUCCESS)) {
        // The address is copied into the session user only after the server confirms, so a failed
        // attempt leaves the saved user's email as it was.
        PASession.getSharedInstance().currentUser.email = email;
        PAUserManager.saveCurrentUser();
        AMViewUtils.dismissProgressDialog();
        // Home is started before finishing, so closing this screen lands on home rather than on
        // whatever lies beneath it.
        FlowManager.startHome(ctx, null);
        finish();
      }
      //If there is any error in the registration
      else if (action.equals(PAAppConstants.DID_REGISTER_FAILURE)) {
        AMViewUtils.dismissProgressDialog();
        // The failure broadcast must carry a String under NotificationObject; any other
        // Serializable type makes the cast throw.
        notifObj = intent.getSerializableExtra("NotificationObject");
        String message = (String) notifObj;
        AMViewUtils.showAlert("Registration Error", message, activity);
      }
    }
  };

  //When the view opens, loads the screen and does basic setup
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enter_email);

    //Logging to Google Analytics
    PAGoogleAnalyticsManager.sendScreenName("Authentication_VerifyEmail");

    //Creating the sign up button
    Button btnRegister = (Button) findViewById(R.id.a_enteremail_btnsignup);
    // Null transformation keeps the sign-up label in its written case rather than all caps.
    btnRegister.setTransformationMethod(null);
  }

  //On back button pressed, don't do anything
  @Override
  public void onBackPressed() {
  }

  //On resume of the activity, register the broadcast receiver to catch notifications, displays which screen is displayed
  @Override
  protected void onResume() {
    super.onResume();
    Log.e("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    // Registering here and unregistering in onPause means broadcasts sent while this screen is in
    // the background are not received.
    registerReceiver(mAMNotificationReceiver, makeNotifsIntentFilter());
  }

  //On pause of the activity, unregister the broadcast receiver and display which screen is paused
  @Override
  protected void onPause() {
    super.onPause();
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    // This must pair with the registration in onResume, because unregistering a receiver that is
    // not registered throws IllegalArgumentException.
    unregisterReceiver(mAMNotificationReceiver);
  }

  //Helper method that initializes the intent filter for the broadcast receiver
  public static IntentFilter makeNotifsIntentFilter() {
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    final IntentFilter intentFilter = new IntentFilter();

    // Only these three registration actions reach onReceive; a broadcast with any other action is
    // never delivered to it.
    intentFilter.addAction(PAAppConstants.DID_REGISTER_START);
    intentFilter.addAction(PAAppConstants.DID_REGISTER_SUCCESS);
    intentFilter.addAction(PAAppConstants.DID_REGISTER_FAILURE);

    return intentFilter;
  }

  //Starts the registration process once the user clicks the sign up button and has entered a valid email address
  public void startRegister(View view) {
    //Displayed which view element was clicked on
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    //Finds the email form
    TextView etemail = (TextView) findViewById(R.id.a_enteremail_email);
    //Sets the necessary submission fields
    email = (etemail.getText() != null ? etemail.getText().toString() : "");
    // An empty field becomes an empty string, which is passed to isEmailValid as it is.
    Boolean emailIsValid = AMContactUtils.isEmailValid(email);

    //If the email address is valid, register social. Else, displays error
    if( !emailIsValid ) {
      AMViewUtils.showAlert("Email invalid", "There is an error in the email address", this);
    } else {
      // Relies on the session having a current user; its Facebook social id is used both as the
      // account key and to build the profile picture URL sent with the registration.
      PAUser user = PASession.getSharedInstance().getCurrentUser();
      String socialId = user.socialIds.get(PAUser.PALoginService.LoginServiceFacebook);
      PACloudService_User.registerWithSocial("facebook",
              socialId,
              email,
              user.fullName,
          AMFacebookManager.getFacebookProfilePictureURL(socialId)
      );
    }
  }

}
