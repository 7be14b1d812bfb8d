/*
 * Runs Facebook login and keeps the resulting profile in static fields. init must run first: it
 * creates the CallbackManager and registers the login callback. The hosting activity must then
 * pass its results to insertFacebookOnActivityResult so the SDK can deliver them. login asks for
 * the email permission. On success a Graph me request runs asynchronously; it fills fbUser and
 * userEmail, copies them into the session's current user and posts
 * ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK. Errors are only logged and a cancel does nothing, so
 * listeners hear nothing in those cases.
 */
package us.selnotix.proangler.service.social_login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 *  Helper around the Facebook SDK login
 */
public class AMFacebookManager {

    private static final String TAG = AMFacebookManager.class.getSimpleName();
    public static CallbackManager callbackManager;

    /**
     * Shared and overwritten on each successful login; logout does not reset it.
     */
    public static PAFBProfile fbUser = new PAFBProfile();

    public static String userEmail = "";

    public static void init() {
        initLoginManager();
    }

    public static void initLoginManager() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The access token from the login result authorizes the me request, whose
                        // fields are set below before executeAsync.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                (object, response) -> {
                                            // On a Graph error nothing is stored and no
                                            // notification is posted.
                                            if (response.getError() != null) {
                                                Log.e(TAG, "Error during FB Login: " + response.getRawResponse());
                                            } else {
                                                Profile profile = Profile.getCurrentProfile();

                                                fbUser.setupWithMeGraph(object);
                                                // optString gives an empty string when the email is
                                                // absent from the response.
                                                userEmail = object.optString("email");

                                                PASession.getSharedInstance().currentUser.populateUserDataWithFacebook(fbUser);

                                                // A null profile is only logged; isLoggedIn and
                                                // getFacebookProfilePicture read this profile, so
                                                // they report logged out until the SDK fills it.
                                                if (profile == null) {
                                                    Log.w(TAG, "FACEBOOK PROFILE STILL NULL AT THIS POINT");
                                                }
                                                Log.d(TAG, "Facebook session opened with user name : " + fbUser.fullName +
                                                        " Email : " + userEmail);

                                                AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FACEBOOK, null, null);
                                            }

                                        });
                                    Bundle parameters = new Bundle();
                                    // These fields feed PAFBProfile.setupWithMeGraph; keys it
                                    // reads that are not requested here, such as last_name or
                                    // locale, end up empty.
                                    parameters.putString("fields", "id, name, picture, email, age_range, gender, birthday");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "Error during FB Login: " + exception.getMessage());
                    }
                });
    }

    public static void insertFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws if init has not run, since callbackManager is still null.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("email"));
    }

    public static void logout()
    {
        LoginManager manager = LoginManager.getInstance();
        manager.logOut();
        Log.d("Facebook", "User logged out");
    }

    /**
     * Logged-in status rests on the SDK's cached profile, not on the access token.
     */
    public static Boolean isLoggedIn() {
        Profile profile = Profile.getCurrentProfile();
        Log.d(TAG, "User logged in status = " + (profile != null));
        return (profile != null);
    }

    public static Profile getFacebookProfile() {
        return Profile.getCurrentProfile();
    }

    public static String getUserEmail() {
        return userEmail;
    }

    /**
     * Opens a blocking connection on the calling thread. Returns null when not logged in, on an
     * IOException, or when the stream cannot be decoded.
     */
    public static Bitmap getFacebookProfilePicture() {
        if ( !isLoggedIn() ) return null;

        String userID = Profile.getCurrentProfile().getId();
        String imgURL = "https://graph.facebook.com/"+userID+"/picture?type=large";
        Bitmap bitmap = null;
        try (InputStream stream = new URL(imgURL).openConnection().getInputStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds the same URL as above for any id, with no network access.
     */
    public static String getFacebookProfilePictureURL(String userID) {
        return "https://graph.facebook.com/"+userID+"/picture?type=large";
    }

}
