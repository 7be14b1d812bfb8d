package us.selnotix.proangler.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * This class is use to listen to Activity life cycle state changes.
 */
public final class AMActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final String APPLICATION_DID_ENTER_FOREGROUND = "example.appvendor.APPLICATION_DID_ENTER_FOREGROUND";
    public static final String APPLICATION_DID_ENTER_BACKGROUND = "example.appvendor.APPLICATION_DID_ENTER_BACKGROUND";

    public int counter = 0;

    private Boolean applicationStart = true;

    public Context context = null;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start after launch, or after a configuration change, only clears
        // applicationStart, so the foreground event fires on a return from background and never on
        // launch or rotation. The counter is still incremented on that first start.
        if (counter == 0 && !applicationStart){
            Log.i(applicationBundleID(), "applicationDidBecomeActive");
            PASession.getSharedInstance().enterForeground();
            AMNotificationCenter.postNotification(APPLICATION_DID_ENTER_FOREGROUND, null, null);
        }else{
            applicationStart = false;
        }
        counter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The counter holds the number of started, not yet stopped activities. Reaching zero means
        // none is visible, so background is posted once per transition. An activity stopped for a
        // configuration change is started again at once, so the app does not leave.
        counter--;
        if (activity.isChangingConfigurations()) {
            applicationStart = true;
        } else if (counter == 0) {
            Log.i(applicationBundleID(), "applicationDidEnterBackground");
            PASession.getSharedInstance().enterBackground();
            AMNotificationCenter.postNotification(APPLICATION_DID_ENTER_BACKGROUND, null, null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (counter == 0) {
            Log.e(applicationBundleID(), "onActivityDestroyed - APPLICATION QUIT");
        }
    }

    /**
     * "<= 0" also treats a negative count, from more stops than starts, as background.
     */
    public boolean isInBackground() {
        return counter <= 0;
    }

    public String applicationBundleID() {
        // Without a context a fixed tag is used. Otherwise the lookup uses PASession's context,
        // and a missing package yields an empty string.
        if (this.context == null) return "UNKNOWN APP";

        PackageManager manager = this.context.getPackageManager();

        String packageName = "";
        try {
            packageName = manager.getPackageInfo(
                    PASession.getSharedInstance().context.getPackageName(), 0).applicationInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
