/*
 * Runs once per process, before any activity, and performs its steps in a fixed order. It stores
 * itself in context, logs the call and initialises PABranchIOManager. Then it creates the session,
 * listens for connectivity broadcasts and starts the first cloud refresh.
 */
package us.selnotix.proangler.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import us.selnotix.proangler.service.BranchIO.PABranchIOManager;
import us.selnotix.proangler.service.cloud.api.PACloudService;
import us.selnotix.proangler.service.cloud.network.component.ConnectionChangeReceiver;
import us.selnotix.proangler.service.log.AMLog;

/**
 * The Application. Sets the app-wide context that other classes copy when they load, then starts
 * what the screens expect to be running before the first of them shows.
 */
public class PAApplicationDelegate extends Application {

    /**
     * Tag for the log lines; getSimpleName gives the class name without its package.
     */
    private static final String CLASSTAG = PAApplicationDelegate.class.getSimpleName();

    /**
     * This Application; set first thing in onCreate, before any class that copies it is loaded.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // The stack trace of an exception created here begins in this method, so the log names
        // onCreate; the exception is never thrown.
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        PABranchIOManager.initManager(this);

        // Creates the session, which registers the activity lifecycle callbacks, so the launch
        // screen's own start is already counted.
        PASession.getSharedInstance();

        // Connectivity changes refresh the cloud data while the app is in the foreground.
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // First load of the regions and their images; Launch_Activity waits for its
        // REGION_GET_IMAGES_COMPLETE.
        PACloudService.refreshCloudDataCache(true);
    }
}
