/*
 * Keeps the Freshchat support chat tied to the session's current user. initManager creates the SDK
 * instance from an activity and sends the user's details, registerUserInformation resends them,
 * and startChat opens the conversation list. Every call after initManager gets the instance
 * through the application context instead of an activity.
 */
package us.selnotix.proangler.service.freshchat;

import android.app.Activity;

import com.freshchat.consumer.sdk.Freshchat;

import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAUser;

/**
 * Static wrappers over the support chat: the chat knows the current user by name and e-mail, and
 * startChat opens the user's conversation with support.
 */
public class PAFreshchatManager {

    /**
     * Sets the chat up from the launch screen and tells it who the current user is.
     */
    public static void initManager(Activity activity) {
        Freshchat.getInstance(activity);
        registerUserInformation();
    }

    /**
     * Called again after each sign-up or sign-in, so the chat follows the signed-in user.
     */
    public static void registerUserInformation() {
        PAUser user = PASession.getSharedInstance().getCurrentUser();
        // The user is read from the session on every call, so the chat gets whoever is signed in
        // at that moment, not whoever was signed in at launch.
        Freshchat.getInstance(PAApplicationDelegate.context).setUser(user.fullName, user.email);
    }

    public static void startChat() {
        Freshchat.getInstance(PAApplicationDelegate.context).showConversations();
    }
}
