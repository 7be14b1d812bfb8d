// Stand-in for the Facebook SDK's GraphRequest (Facebook's servers are not reachable here): a "me"
// request answers, on the calling thread, with the requested fields of the user its access token
// carries, or with an error when there is no token.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The "fields" parameter (comma separated) limits the answer; without it every field is given. */
    public void executeAsync() {
        // Returns nothing, where the Facebook SDK's executeAsync returns a GraphRequestAsyncTask
        // and calls back later on the main thread.
        if (accessToken == null) {
            callback.onCompleted(null, new GraphResponse(null, new FacebookException("no access token")));
            return;
        }
        JSONObject user = accessToken.getUser();
        JSONObject answer = new JSONObject();
        String fields = parameters.getString("fields");
        try {
            if (fields == null) {
                answer = new JSONObject(user.toString());
            } else {
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    if (user.has(name)) {
                        answer.put(name, user.get(name));
                    }
                }
            }
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(null, new FacebookException(e.getMessage())));
            return;
        }
        callback.onCompleted(answer, new GraphResponse(answer.toString(), null));
    }
}
