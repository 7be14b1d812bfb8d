// Stand-in for the Facebook SDK's CallbackManager: holds the login callback registered on it. The
// LoginManager stand-in answers a login at once, so no activity result is ever pending here.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public FacebookCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    /** Returns whether the result was one this manager was waiting for: never, see above. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
