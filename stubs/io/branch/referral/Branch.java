// Stand-in for Branch deep linking and attribution (it reports to Branch's servers): keeps the
// actions and commerce events it is given and sends nothing; a session init reports no referral
// (empty parameters, no error). Tests read getCompletedActions() and getCommerceEvents().
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.branch.referral.util.CommerceEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Branch {
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;

    private final List<String> completedActions = new ArrayList<>();
    private final List<CommerceEvent> commerceEvents = new ArrayList<>();

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /**
     * The SDK's getInstance() only returns an instance that getAutoInstance already made; this one
     * creates it.
     */
    public static Branch getInstance() {
        return getAutoInstance(null);
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    /** The app was opened by no Branch link here, so the listener gets empty parameters. */
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        if (callback != null) {
            callback.onInitFinished(new JSONObject(), null);
        }
        return true;
    }

    public void userCompletedAction(String action) {
        completedActions.add(action);
    }

    public void sendCommerceEvent(CommerceEvent event, JSONObject metadata, BranchReferralInitListener callback) {
        commerceEvents.add(event);
    }

    public List<String> getCompletedActions() {
        return completedActions;
    }

    public List<CommerceEvent> getCommerceEvents() {
        return commerceEvents;
    }
}
