package us.selnotix.proangler.service.deeplink;

import android.content.Context;
import android.content.Intent;

import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Holds one pending deep link URL in static state; executeDeepLinkUrl acts on it once and clears
 * it, and a URL with no known keyword is just cleared.
 */
public class PADeepLinkManager {

    private static final String CLASSTAG = "PADeepLinkManager";

    // deep linking
    public static String deepLinkUrl = null;
    /**
     * Keywords are matched with contains, anywhere in the URL, and tested in this order, so a URL
     * holding both purchase and feedback takes the purchase branch.
     */
    public static String deepLinkUrlForTour = "purchase";
    public static String deepLinkUrlForFeedback = "feedback";
    public static String deepLinkUrlForHomewaterway = "homewaterway";

    // execute a deep link url
    public static void executeDeepLinkUrl(Context context)
    {
        // exit if null
        if (deepLinkUrl == null)
            return;

        // open up the subscription tour/validation page if the purchase keyword found
        if (deepLinkUrl.contains(deepLinkUrlForTour))
        {
            if (PABillingClient.getInstance().isLiveActionAuthorized())
            {
                Intent intent = new Intent(context, LiveReports_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            else
            {
                FlowManager.startSubscription(context, FlowManager.ETransitionType.Up);
            }
        }
        // open up the feedback page if the feedback keyword found
        else if (deepLinkUrl.contains(deepLinkUrlForFeedback))
        {
            FlowManager.startFeedback(context);
        }
        // open up the homewaterway page if the homewaterway keyword found
        else if (deepLinkUrl.contains(deepLinkUrlForHomewaterway))
        {
            // set current region (needed for homewaterway lookups)
            PASession.getSharedInstance().setCurrentRegion(PAHomewaterWayManager.getHomewaterWayRegion());
            // Returns without clearing deepLinkUrl, so the link stays pending and the next call
            // tries it again; the same holds for the location check below.
            if (PASession.getSharedInstance().getCurrentRegion() == null)
                return;

            // get the homewaterway location
            PALocation homewaterWayLocation = PAHomewaterWayManager.getHomewaterWayLocation();
            if (homewaterWayLocation == null)
                return;

            // set the current location and start the data-loading activity
            PASession.getSharedInstance().setCurrentLocation(homewaterWayLocation);
            // Region and location are put in the session before the start, so the loading screen
            // finds them already set.
            FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "LOCATION_DETAILS");
        }

        // reset deep link url
        deepLinkUrl = null;
    }
}
