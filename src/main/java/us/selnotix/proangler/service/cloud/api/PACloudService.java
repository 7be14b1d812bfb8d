/*
 * Builds the shared login body used by the cloud requests in this package and starts a refresh of
 * regions, SST charts and user data when the device reports a network connection.
 */
package us.selnotix.proangler.service.cloud.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.cloud.network.AMReachabilityManager;

public class PACloudService
{
    private static final String CLASSTAG = "PACloudService";
    public static final String USER_LOGIN = "app_user";
    public static final String USER_PASSWORD = "YOUR_API_PASSWORD";

    /**
     * Read once at class initialization, so it keeps the value the application delegate held at
     * that moment.
     */
    public static Context context = PAApplicationDelegate.context;

    /**
     * Returns a new mutable map on each call with the login pair plus, only when a current region
     * is set, its code under "region"; callers add their own keys.
     */
    static public Map<String, String> initDicoBody()
    {
        Map<String, String> dico = new HashMap<String, String>();
        dico.put("login", USER_LOGIN);
        dico.put("password", USER_PASSWORD);
        if(null != PASession.getSharedInstance().getCurrentRegion())
        {
            dico.put("region", PASession.getSharedInstance().getCurrentRegion().code);
        }

        return dico;
    }

    public static void refreshCloudDataCache(Boolean force)
    {
        if (AMReachabilityManager.isNetworkOnline())
        {
            Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
            PASession session = PASession.getSharedInstance();
            session.regionImagesLoaded = false;
            PACloudService_Update.getRegions();
            if (null != session.getCurrentRegion())
            {
                PACloudService_LiveAction.UpdateSstCharts();
            }
            PAUser user = PASession.getSharedInstance().getCurrentUser();
            // A null user or an empty user id skips both user calls.
            if (null != user && user.userId.length() > 0)
            {
                PACloudService_User.getUserProfileDetails(user.userId);
                PACloudService_User.checkTrialSubscription(user.userId);
            }
        }
    }
}
