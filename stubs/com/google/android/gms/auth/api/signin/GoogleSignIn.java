// Stand-in for Google Sign-In (a sign-in service no machine here has): no account is signed in
// unless a test calls GoogleSignIn.setTestAccount(account). Then the sign-in result (whatever intent
// comes back) carries that account, and it is the last signed-in account from then on; without
// one the result fails with ApiException(SIGN_IN_CANCELLED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount testAccount;
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** For tests: the account the sign-in gives (null: none). Forgets any earlier sign-in. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
        lastSignedInAccount = null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored here, whereas Google Sign-In reads the account or the failure
        // status from it.
        if (testAccount == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedInAccount = testAccount;
        return new Task<>(testAccount, null);
    }
}
