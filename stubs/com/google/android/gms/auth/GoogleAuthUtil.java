// Stand-in for Play services' GoogleAuthUtil (tokens come from Google's servers, not reachable here):
// no token can be had, so getToken always fails with a GoogleAuthException.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        // Google's getToken returns an access token on success.
        throw new GoogleAuthException("no token service for " + accountName + " (" + scope + ")");
    }
}
