/*
 * Holds the app-wide session state: a lazily created singleton that sets up the data managers, a
 * shared readable SQLite database, a worker pool, activity lifecycle callbacks and location
 * start-up, and carries the current user, region, location, pool location type and tide map. The
 * getters for region, location, pool type and tides fall back to PASessionCache when their field
 * is null. Setters given null also remove the stored entry. enterBackground and destroy close the
 * database and persist state through PASessionCache.saveAll, and enterForeground reopens the
 * database before the app uses it again. The worker pool's queue is unbounded, so it runs at most
 * its 5 core threads and never grows toward 10.
 */
package us.selnotix.proangler.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;

import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.cloud.api.PACloudService;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.datacontrol.PABaitsLureRigsDataManager;
import us.selnotix.proangler.service.datacontrol.PAEssentialsVideoDataManager;
import us.selnotix.proangler.service.datacontrol.PAFishesDataManager;
import us.selnotix.proangler.service.datacontrol.PAGpsHotspotsDataManager;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;
import us.selnotix.proangler.service.datacontrol.PAPlacesDataManager;
import us.selnotix.proangler.service.datacontrol.PARegionsDataManager;
import us.selnotix.proangler.service.datacontrol.PARigsDataManager;
import us.selnotix.proangler.service.datacontrol.PAVersionDataManager;
import us.selnotix.proangler.service.gps_location.PALocationManager;
import us.selnotix.proangler.service.lifecycle.AMActivityLifeCycleCallbacks;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.social_login.AMFacebookManager;

/**
 * PASession is the data model used by other screens
 */
public class PASession {

    private static final String CLASSTAG = PASession.class.getSimpleName();

    /**
     * Assigned on the first getSharedInstance call and then reused for the life of the process.
     */
    protected static PASession sharedInstance;
    public Context context;

    // general
    public PAUser currentUser;
    public Map<String, String> socialNetworkInfo;
    public Boolean shouldShowPurchase = true;

    /**
     * Static, and set from the device's default time zone each time initSession runs.
     */
    public static DateTimeZone timeZone;

    /**
     * Closed by enterBackground and destroy and reopened by enterForeground, so callers that may
     * run in between should check isOpen, as isTableExists does.
     */
    public SQLiteDatabase db;
    public PAFishesDataManager fishesDataManager;
    public PALocationsDataManager locationsDataManager;
    public PAVersionDataManager versionDataManager;
    public PARigsDataManager rigsDataManager;
    public PARegionsDataManager regionsDataManager;
    public PAPlacesDataManager placesDataManager;
    public PAGpsHotspotsDataManager gpsHotspotsDataManager;
    public PAEssentialsVideoDataManager essentialsVideosDataManager;
    public PABaitsLureRigsDataManager essentialBaitsDataManager;

    // data collector
    public ExecutorService executorService;

    // lifecycle
    private AMActivityLifeCycleCallbacks activityLifecycleCallback;

    // location
    public PAPoolLocationType currentPoolLocationType;
    public PALocation currentLocation;
    /**
     * Starts as an empty map rather than null, so tidesMap() only reads the cache after something
     * has set this public field to null.
     */
    public HashMap<String, HashMap<String, PATide>> tidesMap = new HashMap<>();
    public PARegion currentRegion;

    /**
     * A null field is filled from the cache, and a null cache result is tried again on the next
     * call.
     */
    public synchronized PARegion getCurrentRegion() {
        if (currentRegion == null) {
            currentRegion = PASessionCache.getSelectedRegion();
        }
        return currentRegion;
    }

    /**
     * Clearing also deletes the saved region, so a later getCurrentRegion cannot bring back the
     * old one. A non-null region is only written out when PASessionCache.saveAll runs.
     */
    public synchronized void setCurrentRegion(PARegion currentRegion) {
        this.currentRegion = currentRegion;
        if (currentRegion == null) {
            PASessionCache.flushSelectedRegion();
        }
    }

    public synchronized PALocation getCurrentLocation() {
        if (currentLocation == null) {
            currentLocation = PASessionCache.getSelectedLocation();
        }
        return currentLocation;
    }

    /**
     * Same rule as setCurrentRegion: null also deletes the saved location, and non-null values
     * wait for saveAll.
     */
    public synchronized void setCurrentLocation(PALocation currentLocation) {
        this.currentLocation = currentLocation;
        if (currentLocation == null) {
            PASessionCache.flushSelectedLocation();
        }
    }

    /**
     * initSession sets InShore as the default, so the cache is read only after the public field
     * has been set to null.
     */
    public synchronized PAPoolLocationType getCurrentPoolLocationType() {
        if (currentPoolLocationType == null) {
            currentPoolLocationType = PASessionCache.getPoolLocationType();
        }
        return currentPoolLocationType;
    }

    public synchronized HashMap<String, HashMap<String, PATide>> tidesMap() {
        if (tidesMap == null) {
            tidesMap = PASessionCache.getTidesMap();
        }
        return tidesMap;
    }

    /**
     * Resolves in order: the loaded field, then the user kept by PAUserManager, then an anonymous
     * user.
     */
    public synchronized PAUser getCurrentUser() {
        if (currentUser == null) {
            currentUser = PAUserManager.currentUser();
        }
        if (currentUser == null) {
            currentUser = PAUser.anonymousUser();
        }
        return currentUser;
    }

    /**
     * Passing null also deletes the stored user, so the next getCurrentUser falls back to an
     * anonymous user.
     */
    public synchronized void setCurrentUser(PAUser currentUser) {
        this.currentUser = currentUser;
        if (currentUser == null) {
            PAUserManager.deleteCurrentUser();
        }
    }

    /**
     * Unlike setCurrentUser(null), this leaves the user stored by PAUserManager in place.
     */
    public synchronized void setAnonymousUser() {
        this.currentUser = PAUser.anonymousUser();
    }

    /**
     * Reads the field directly rather than getCurrentUser, so a user that has not been loaded yet
     * counts as logged out.
     */
    public Boolean isLoggedIn() {
        if (currentUser == null) {
            return false;
        }
        return currentUser.isAuthenticated();
    }

    /**
     * Purchase state comes from the billing client, not from shouldShowPurchase.
     */
    public Boolean hasPurchased() {
        return PABillingClient.getInstance().isLiveActionAuthorized();
    }

    /**
     * PAApplicationDelegate.context must be set before the first call. The instance is published
     * before initSession runs, so any reentrant call made during setup gets this same object
     * instead of building a second one.
     */
    public static PASession getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PASession();
            sharedInstance.initSession(PAApplicationDelegate.context);
        }
        return sharedInstance;
    }

    /**
     * Only the onboarding flags are set here; everything that needs a context is done in
     * initSession.
     */
    public PASession() {
        onOnboarding = false;
        regionImagesLoaded = false;
    }

    /**
     * The context is stored first because the data managers and the lifecycle callback take it.
     * The database is opened only after versionDataManager exists.
     */
    private void initSession(Context context) {
        // Element 0 of a fresh exception's stack trace is the current method, so the method name
        // is logged.
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        this.context = context;

        // update timezone when app init launched
        timeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());

        // data manager
        fishesDataManager = PAFishesDataManager.getInstance(context);
        locationsDataManager = PALocationsDataManager.getInstance(context);
        versionDataManager = PAVersionDataManager.getInstance(context);
        rigsDataManager = PARigsDataManager.getInstance(context);
        placesDataManager = PAPlacesDataManager.getInstance(context);
        regionsDataManager = PARegionsDataManager.getInstance(context);
        gpsHotspotsDataManager = PAGpsHotspotsDataManager.getInstance(context);
        essentialsVideosDataManager = PAEssentialsVideoDataManager.getInstance(context);
        essentialBaitsDataManager = PABaitsLureRigsDataManager.getInstance(context);

        db = versionDataManager.getReadableDatabase();

        // data collector
        executorService = new ThreadPoolExecutor(5, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        // default pool location type
        currentPoolLocationType = PAPoolLocationType.InShore;

        // Reset to null on every initialisation; nothing in this class assigns it otherwise.
        socialNetworkInfo = null;

        // lifecycle
        activityLifecycleCallback = new AMActivityLifeCycleCallbacks();
        activityLifecycleCallback.context = context;
        // The context must be the Application itself, or this cast throws ClassCastException.
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallback);

        // social login
        AMFacebookManager.init();

        // start location manager instance
        PALocationManager.getInstance().start();
    }

    /**
     * Reopens the database that enterBackground closed.
     */
    public void enterForeground() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        db = versionDataManager.getReadableDatabase();
        // Checks the raw field, so the last user is restored only when no user has been loaded
        // yet.
        if (PASession.getSharedInstance().currentUser == null)
            PAUserManager.restoreLastUser();

        PACloudService.refreshCloudDataCache(true);
    }

    /**
     * After this, isTableExists returns false until enterForeground reopens the database.
     */
    public void enterBackground() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        // The session state is saved after the database is closed. saveAll reads through the lazy
        // getters, which may load values from the cache before writing them back.
        db.close();
        PASessionCache.saveAll();
    }

    public void destroy() {
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        db.close();
        PASessionCache.saveAll();
    }

    public boolean isInBackground() {
        return activityLifecycleCallback.isInBackground();
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String bundleID() {
        PackageManager pm = PASession.getSharedInstance().context.getPackageManager();
        String packageName = "";
        try {
            packageName = pm.getPackageInfo(
                    PASession.getSharedInstance().context.getPackageName(),
                    0).applicationInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * The two Booleans are set to false in the constructor. The int counters start at zero and are
     * not changed anywhere in this class.
     */
    public Boolean onOnboarding;
    public Boolean regionImagesLoaded;
    public int regionImagesFetched;
    public int locationImagesToFetch;
    public int locationImagesFetched;
    public int essentialsVideosImagesToFetch;
    public int essentialsVideosImagesFetched;

    /**
     * If tableName is null, String.valueOf turns it into the text "null". The query is
     * parameterised, so no quoting is needed. The cursor is closed on both the found and the
     * not-found paths.
     */
    public boolean isTableExists(String tableName) {
        if (!db.isOpen()) {
            return false;
        }
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
