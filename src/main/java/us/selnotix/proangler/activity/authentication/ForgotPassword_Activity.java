/*
 * Sends a password reset email and switches the screen between its entry, sent and not-found
 * states, driven by broadcasts that follow PACloudService_User.forgotPassword. onCreate hides the
 * sent panel and the not-found message. sendPassword validates the address, remembers it in
 * userEmail and starts the request. The receiver, live only between onResume and onPause, reacts
 * to the start, success, social-account and failure actions, and resendPassword repeats the
 * request for the remembered address.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_User;
import us.selnotix.proangler.utils.AMContactUtils;
import us.selnotix.proangler.utils.AMViewUtils;

//Activity view that manages logic surrounding retrieving forgotten passwords
public class ForgotPassword_Activity extends Activity {

  private final Context context = this;
  private final Activity activity = this;

  /**
   * Starts empty and changes only when a valid address is submitted, so calling resendPassword
   * before any valid submit sends an empty string.
   */
  private String userEmail = "";

  private static final String CLASSTAG = ForgotPassword_Activity.class.getSimpleName();

  //  Broadcast receiver that receives the different notifications posted in the view
  private BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context ctx, Intent intent) {
      // Writes the receiving method's name to the debug log on every broadcast.
      Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
      Serializable notifObj;

      String action = intent.getAction();
      // A broadcast without an action is dropped before any dialog or view changes.
      if (action == null) {
        return;
      }

      //If the activity is sending the password
      if (action.equals(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_START)) {
        // The progress dialog stays up until one of the success, social or failure broadcasts
        // dismisses it.
        AMViewUtils.showProgressDialog(activity);
      }
      //Password was sent succesfully, logs the success, displays all the fields in the view as necessary
      else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_SUCCESS)) {
        // On success the entry panel is replaced by the found panel that onCreate hid, and a
        // separate screen name is then sent to analytics.
        LinearLayout linear = (LinearLayout) findViewById(R.id.a_password_enterpw);
        linear.setVisibility(View.GONE);
        LinearLayout linearfound = (LinearLayout) findViewById(R.id.a_password_found);
        linearfound.setVisibility(View.VISIBLE);

        PAGoogleAnalyticsManager.sendScreenName("Authentication_ForgotPasswordSuccess");
        AMViewUtils.dismissProgressDialog();
        AMViewUtils.showAlert("Password Sent", "Check your email", activity);
      }
      //If the user is using social to sign in, we don't need to send a password so let the user know, dismiss the progress dialog, and show the user an alert
      else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_ACCOUNT_IS_SOCIAL)) {
        // A social account has no password to reset, so the dialog is closed and the user is told
        // which login was used, with no change to the panels.
        AMViewUtils.dismissProgressDialog();
        notifObj = intent.getSerializableExtra("NotificationObject");
        // The extra is cast to String and inserted into the message after "logged in with"; a null
        // extra would appear as the text null.
        String name = (String) notifObj;
        AMViewUtils.showAlert("Password Not Sent", "Hey Pro Angler! You did not forget your password, you actually never set one since you logged in with "+name+".", activity);
      }
      //If the password could not be sent

      else if (action.equals(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE)) {
        AMViewUtils.dismissProgressDialog();
        // Failure hides the intro text and shows the not-found message, then shows the server's
        // error string in an alert.
        TextView tvIntro = (TextView) findViewById(R.id.a_password_intro);
        tvIntro.setVisibility(View.GONE);
        TextView tvNotFound = (TextView) findViewById(R.id.a_password_notfound);
        tvNotFound.setVisibility(View.VISIBLE);
        notifObj = intent.getSerializableExtra("NotificationObject");
        // The failure payload must be a String, or the cast throws inside the receiver.
        String error = (String) notifObj;
        AMViewUtils.showAlert("Password Retrieval Error", error, activity);
      }
    }
  };


  //Loads the screen, does basic setup once opened up
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);

    //Logging to Google Analytics
    PAGoogleAnalyticsManager.sendScreenName("Authentication_ForgotPassword");

    Button btnPasswordSend = (Button) findViewById(R.id.a_password_send);
    Button btnPasswordResend = (Button) findViewById(R.id.a_password_resend);
    // Null transformation keeps both button labels in their written case.
    btnPasswordSend.setTransformationMethod(null);
    btnPasswordResend.setTransformationMethod(null);

    // Both result views start hidden, so the screen always opens in the entry state whatever the
    // layout's defaults.
    LinearLayout linearfound = (LinearLayout) findViewById(R.id.a_password_found);
    linearfound.setVisibility(View.GONE);
    TextView tvNotFound = (TextView) findViewById(R.id.a_password_notfound);
    tvNotFound.setVisibility(View.GONE);
  }

  // When the activity resumes, register the broadcast receiver and logs the view load
  @Override
  protected void onResume() {
    super.onResume();
    Log.e("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    // Receives password broadcasts only while this screen is in the foreground.
    registerReceiver(mAMNotificationReceiver, makeMIGNotifsIntentFilter());
  }

  //On pause of the activity, unregister the broadcast receiver and log when the view is paused
  @Override
  protected void onPause() {
    super.onPause();
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
    // Must pair with the registration in onResume; unregistering a receiver that was never
    // registered throws IllegalArgumentException.
    unregisterReceiver(mAMNotificationReceiver);
  }

  //Helper method to initialize the intent filter for the broadcast receiver, displays when the view is loaded
  public static IntentFilter makeMIGNotifsIntentFilter() {
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    final IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_START);
    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_SUCCESS);
    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE);
    // The social-account action is listed too; without it that broadcast would never arrive and
    // the progress dialog would stay open.
    intentFilter.addAction(PAAppConstants.ACTION_NOTIF_USER_ACCOUNT_IS_SOCIAL);


    return intentFilter;
  }

  //Sends the password to the user's specified email address
  public void sendPassword(View view){
    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

    //Finds the forgot password email
    TextView temail = (TextView) findViewById(R.id.a_password_email);
    // A null text is treated as an empty string, which then fails validation and shows the
    // invalid-email alert.
    String email = (temail.getText() != null ? temail.getText().toString() : "");
    Boolean emailIsValid = AMContactUtils.isEmailValid(email);

    //If the email address is valid, sends the email otherwise displays an error
    if( !emailIsValid ) {
      AMViewUtils.showAlert("Email invalid", "There is an error in the email address", this);
    } else {
      // The address is stored before the request, so resendPassword reuses exactly what was
      // validated here.
      userEmail = email;
      PACloudService_User.forgotPassword(email);
    }
  }

  public void resendPassword(View view){
    // No validation happens here; the address was already checked in sendPassword, or is still
    // empty if no valid address was ever submitted.
    PACloudService_User.forgotPassword(userEmail);
  }
}
