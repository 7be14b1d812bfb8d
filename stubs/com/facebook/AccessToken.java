// Stand-in for the Facebook SDK's AccessToken: names the logged-in user, whose profile fields (as a
// Graph "me" answer would give them) it carries for the GraphRequest stand-in.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final JSONObject user;

    public AccessToken(JSONObject user) {
        this.user = user;
    }

    public String getUserId() {
        return user.optString("id");
    }

    JSONObject getUser() {
        return user;
    }
}
