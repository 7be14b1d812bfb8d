/*
 * Wraps the Branch SDK in static calls. initManager creates the auto instance from a Context, and
 * the no-argument Branch.getInstance() calls later fetch that instance. initSession starts a
 * referral session from the activity's intent data and logs the referring parameters. trackEvent
 * and trackPurchaseEvent report named actions and revenue.
 */
package us.selnotix.proangler.service.BranchIO;

import android.app.Activity;
import android.content.Context;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.CommerceEvent;

import org.json.JSONObject;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.log.AMLog;

public class PABranchIOManager {
    ////////////// Public API <Start> ///////////////////////////
    static public void initManager(Context context) {
        // Branch object initialization
        Branch.getAutoInstance(context);
    }

    static public void initSession(Activity context) {
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // Only the referring parameters are logged, under an empty tag; the error argument
                // is not read.
                AMLog.info("", referringParams.toString());
            }
        }, context.getIntent().getData(), context);
    }

    static public void trackEvent(String pEventName) {
        // Uses the context stored in the PASession singleton, so that session must already hold
        // one.
        Branch branch = Branch.getInstance(PASession.getSharedInstance().context);
        branch.userCompletedAction(pEventName);
    }

    static public void trackPurchaseEvent(Double amount) {
        CommerceEvent purchaseEvent = new CommerceEvent();
        purchaseEvent.setRevenue(amount);
        // Only revenue is set on the event, and both trailing arguments are passed as null.
        Branch.getInstance().sendCommerceEvent(purchaseEvent, null, null);
    }
    ////////////// Public API <End> ///////////////////////////
}
