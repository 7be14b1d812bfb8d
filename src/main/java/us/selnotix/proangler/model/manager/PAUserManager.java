/*
 * Keeps the session's current user across launches by storing it as Gson JSON in the
 * "AppPreferences" SharedPreferences, next to a registered flag set to 1. saveCurrentUser writes
 * both values from PASession, restoreLastUser reads them back into PASession, currentUser reads
 * them without touching the session, and deleteCurrentUser removes both keys. Every method reads
 * the static context captured when the class is first loaded, so PAApplicationDelegate.context
 * must already be set by then.
 */
package us.selnotix.proangler.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.log.AMLog;

public class PAUserManager
{
    /**
     * Read once at class initialization; a context assigned to PAApplicationDelegate later is not
     * picked up here.
     */
    public static Context context = PAApplicationDelegate.context;

    /**
     * Both keys are prefixed with the bundle ID, so save, restore and delete must all use these
     * same constants to address the same entries.
     */
    private static String USER_IS_REGISTERED = PAAppConstants.bundleID() + ".USER_IS_REGISTERED";
    private static String CURRENT_USER_KEY = PAAppConstants.bundleID() + ".CURRENT_USER_KEY";

    public static void saveCurrentUser()
    {
        Context context = PAUserManager.context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences appPreferences = context.getSharedPreferences("AppPreferences",0);

        SharedPreferences.Editor editor = appPreferences.edit();

        editor.putInt(USER_IS_REGISTERED,1);

        Gson gson = new Gson();
        // The whole session user object is serialized, so every field Gson can reach ends up in
        // preferences.
        String jsonLibraryFishes = gson.toJson(PASession.getSharedInstance().currentUser);

        editor.putString(CURRENT_USER_KEY,jsonLibraryFishes);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new values.
        editor.apply();
    }

    public static void deleteCurrentUser()
    {
        Context context = PAUserManager.context;
        SharedPreferences appPreferences = context.getSharedPreferences("AppPreferences",0);

        SharedPreferences.Editor editor = appPreferences.edit();

        editor.remove(USER_IS_REGISTERED);
        editor.remove(CURRENT_USER_KEY);

        editor.apply();

    }
    public static Boolean restoreLastUser()
    {
        Context context = PAUserManager.context;
        SharedPreferences appPreferences = context.getSharedPreferences("AppPreferences",0);

        Integer isRegistered = appPreferences.getInt(USER_IS_REGISTERED,0);

        // Only a stored value of exactly 1 counts as registered; a missing key reads as the
        // default 0 and returns false.
        if(isRegistered.equals(1))
        {
            String lastUserJson = appPreferences.getString(CURRENT_USER_KEY,null);

            Gson gson = new Gson();
            // Gson returns null for a null string, so a flag without stored JSON leaves the
            // session user null while the method still returns true.
            PAUser user = gson.fromJson (lastUserJson, PAUser.class);

            PASession.getSharedInstance().currentUser = user;

            return true;
        }
        return false;
    }

    /**
     * Returns a freshly deserialized copy each call; changes to it do not reach PASession until
     * saveCurrentUser runs.
     */
    public static  PAUser currentUser()
    {
        Context context = PAUserManager.context;
        SharedPreferences appPreferences = context.getSharedPreferences("AppPreferences",0);
        Integer isRegistered = appPreferences.getInt(USER_IS_REGISTERED,0);

        if(isRegistered.equals(1))
        {

            String lastUserJson = appPreferences.getString(CURRENT_USER_KEY,null);
            Gson gson = new Gson();
            PAUser user = gson.fromJson (lastUserJson, PAUser.class);

            return user;

        }

        return null;
    }

    public static Boolean isWithinTrialExpirationDate()
    {


        // Reads the flag from the session user, not from preferences, logs its state, then reads
        // it again for the return value.
        if(PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid)
        {
            AMLog.info("TRIAL SUBSCRIPTION","ACTIVE");
        }
        else
        {
            AMLog.info("TRIAL SUBSCRIPTION","INACTIVE");
        }

        return PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid;

    }
}
