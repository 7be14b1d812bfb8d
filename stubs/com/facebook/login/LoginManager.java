// Stand-in for the Facebook SDK's LoginManager (Facebook login is a service no machine here has): no
// one is logged in unless a test calls LoginManager.setTestUser(me), me being the user's Graph "me"
// fields (id, name, email, ...). A login then answers at once: with a test user it sets the current
// Profile and hands a LoginResult to the registered callback's onSuccess; without one, onCancel.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static JSONObject testUser;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** For tests: the Facebook user a login gives (null: none). */
    public static void setTestUser(JSONObject me) {
        testUser = me;
    }

    /** The login answer goes to the callback of the manager registered last. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> callback = callbackManager == null ? null : callbackManager.getLoginCallback();
        if (testUser == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        Profile.setCurrentProfile(new Profile(testUser.optString("id"), testUser.optString("name")));
        if (callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken(testUser)));
        }
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
