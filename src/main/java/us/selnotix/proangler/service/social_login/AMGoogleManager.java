/*
 * Runs Google+ sign-in through a GoogleApiClient held in static fields. initGooglePlusLogin must
 * run first with an Activity context; then connectGoogle connects. A failure that has a resolution
 * starts it under request code RC_SIGN_IN. The activity's result, forwarded to
 * insertGoogleOnActivityResult, triggers a new connect. onConnected stores the person and account
 * email, starts a token fetch, fills the session user and posts
 * ACTION_NOTIF_USER_AUTHENTICATE_GOOGLE.
 */
package us.selnotix.proangler.service.social_login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 *  Helper around the Google+ sign-in
 */
public class AMGoogleManager {

    private static final String CLASSTAG = AMGoogleManager.class.getSimpleName();
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set while a resolution activity is open, so a second failure callback does not start
     * another; cleared on its result or when starting it fails.
     */
    private static boolean mIntentInProgress;
    private static final int RC_SIGN_IN = 0;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    /**
     * The permission result reaches the activity's onRequestPermissionsResult with this code.
     */
    public static final int permissionRequestCode = 101;

    /**
     * Set only in onConnected and not cleared by disconnectGoogle, so it keeps the last signed-in
     * person.
     */
    private static Person currentPerson;
    public static String userEmail = "";

    /**
     * Must be an Activity, because onConnectionFailed casts it to start the resolution.
     */
    public static Context context;

    public static Boolean contactsPermissionsGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static void requestContactsPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, permissionRequestCode);
    }

    public static void insertGoogleOnActivityResult(int requestCode, int responseCode, Intent intent) {
        // Frame 0 of a fresh exception's trace is the enclosing method, so the flow log gets that
        // method's name; the same idiom is used in each method here.
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        // The response code is not checked: after any result for RC_SIGN_IN, even a cancel, the
        // client reconnects unless a connect is already under way.
        if (requestCode == RC_SIGN_IN ) {
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }


    private static GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks(){

        @Override
        public void onConnected(Bundle connectionHint) {
            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
            // With no current person nothing is stored and no notification is posted.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                // Get user's information
                currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String personName = currentPerson.getDisplayName();
                String personPhotoUrl = currentPerson.getImage().getUrl();
                // The account name is the email string passed to the token task and kept in
                // userEmail.
                userEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);

                Log.d("User Logged In", "Name : " + personName + " Email : " + userEmail + " Profile URL : " + personPhotoUrl);
                // The task runs in the background; the token is only logged as received or null
                // and is not kept.
                new GetTokenTask(context, userEmail, Plus.SCOPE_PLUS_LOGIN.toString()).execute();

                PASession.getSharedInstance().currentUser.populateUserDataWithGoogle();
                AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_GOOGLE, null, null);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
            // Reconnects at once, whatever the cause.
            mGoogleApiClient.connect();
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener(){
        @Override
        public void onConnectionFailed(final ConnectionResult result) {
            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
            // A failure without a resolution is dropped, as is any failure while a resolution is
            // already open.
            if (!mIntentInProgress && result.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    ((Activity)context).startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // Starting the resolution failed, so the flag is cleared and a plain reconnect
                    // is tried.
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        }
    };

    /**
     * Fetches an OAuth token in the background for the stored email and scope; execute passes no
     * arguments and the result is always null.
     */
    private static class GetTokenTask extends AsyncTask<String,Integer,Double> {
        Context mActivity;
        String mScope;
        String mEmail;

        GetTokenTask(Context activity, String email, String scope) {
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = email;
        }

        @Override
        protected Double doInBackground(String... params) {
            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
            try {
                String token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
                Log.d("Token : ", token != null ? "received" : "null");
            } catch (IOException transientEx) {
                // Network or server error
                transientEx.printStackTrace();
            } catch (GoogleAuthException e) {
                // Authentication failure is ignored
            }
            return null;
        }
    }

    /**
     * Records only a flow entry; the given exception is not logged.
     */
    public void handleException(Exception ex) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
    }

    /**
     * Builds the client but does not connect it, so connectGoogle must follow. Calling this again
     * replaces both the client and the context.
     */
    public static void initGooglePlusLogin(Context activityContext) {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        context = activityContext;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    public static void connectGoogle() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        mGoogleApiClient.connect();
    }

    public static void disconnectGoogle() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        // A client that is still connecting is left connecting.
        if (mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }
    }

    public static Boolean isLoggedIn() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        // Throws before initGooglePlusLogin has run, since the client is still null.
        return mGoogleApiClient.isConnected();
    }

    public static Person getGoogleProfile() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        return currentPerson;
    }

    public static String getUserEmail() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        return userEmail;
    }


    public static String getGoogleProfilePictureURL() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
        if (currentPerson == null) return null;
        // Swaps the size query from 50 to 200, so "...photo.jpg?sz=50" becomes
        // "...photo.jpg?sz=200"; a URL with any other size comes back unchanged.
        String profileImageURL = currentPerson.getImage().getUrl().replace("?sz=50", "?sz=200");
        return profileImageURL;
    }

}
