/*
 * Builds an explicit Intent for each app screen, adds any extras or a CLEAR_TOP flag, starts it
 * from the given context, and then plays a slide or zoom animation through setActivityTransition.
 * Since that helper casts the context to Activity, every caller must pass an Activity; an
 * application context would throw ClassCastException only after the new screen had already been
 * started. Two map screens get their input through the static fields mapLocation and mapOptions,
 * set just before launch, rather than through Intent extras. The live reports, GPS and radar
 * screens check billing authorization first and send users without it to the subscription products
 * screen instead.
 */
package us.selnotix.proangler.service.flow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aerisweather.aeris.maps.AerisMapOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.advertising.Advertising_Activity;
import us.selnotix.proangler.activity.authentication.EnterEmail_Activity;
import us.selnotix.proangler.activity.authentication.ForgotPassword_Activity;
import us.selnotix.proangler.activity.authentication.SignIn_Activity;
import us.selnotix.proangler.activity.authentication.SignUp_Activity;
import us.selnotix.proangler.activity.authentication.Welcome_Activity;
import us.selnotix.proangler.activity.bait_details.BaitDetails_Activity;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.essentials.Essentials_Activity;
import us.selnotix.proangler.activity.essentials.baits_lures_rigs.BLRigs_Activity;
import us.selnotix.proangler.activity.essentials.how_to_videos.Videos_Activity;
import us.selnotix.proangler.activity.fish_details.Fish_Details_Activity;
import us.selnotix.proangler.activity.fish_list.Fish_List_Activity;
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_Activity;
import us.selnotix.proangler.activity.histograms_daily.WaveDetails_Activity;
import us.selnotix.proangler.activity.histograms_daily.WindDetails_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.live_action.gps.LiveGps_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadarMap_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadarMap_Options_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadar_Activity;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details_month.LocationDetailsMonth_Activity;
import us.selnotix.proangler.activity.location_list.LocationList_Activity;
import us.selnotix.proangler.activity.places.Places_Activity;
import us.selnotix.proangler.activity.rig_details.RigDetails_Activity;
import us.selnotix.proangler.activity.search.Search_Activity;
import us.selnotix.proangler.activity.sst_chart.SSTChart_Activity;
import us.selnotix.proangler.activity.tour.SubscriptionFeaturesActivity;
import us.selnotix.proangler.activity.tour.SubscriptionProductsActivity;
import us.selnotix.proangler.activity.user_profile.Profile_Activity;
import us.selnotix.proangler.activity.wallet.Wallet_Activity;
import us.selnotix.proangler.activity.webview.WebView_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PABaitCommon;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.freshchat.PAFreshchatManager;

public class FlowManager {

    /**
     * Read-only lookup from a destination key to an activity class. It is built once in the static
     * block and then wrapped, so any put on it throws UnsupportedOperationException.
     */
    public static final Map<String, Class> destinationMap;

    static {
        // The entries go into a temporary map first, so the published field never refers to a
        // mutable map. Its one key, "HOME", is the same string sent below as the
        // BACK_BUTTON_DESTINATION extra.
        Map<String, Class> aMap = new HashMap<>();
        aMap.put("HOME", Home_Activity.class);
        destinationMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Hand-off slot written by startLiveRadarMap in place of an Intent extra. Nothing in this
     * class clears it, so it keeps the last location passed, including null.
     */
    public static PALocation mapLocation = null;
    /**
     * Same hand-off pattern as mapLocation, written only by startLiveRadarMapOptions and never
     * cleared here.
     */
    public static AerisMapOptions mapOptions = null;

    /**
     * Chooses the enter and exit animation pair in setActivityTransition. Every start method
     * except startFeedback and startChat takes one.
     */
    public enum ETransitionType { Down, Up, Left, Right, Zoom }

    // set activity transition
    public static void setActivityTransition(Activity activity, ETransitionType eType) {
        // overridePendingTransition only affects the transition that was just requested, which is
        // why every start method calls this right after startActivity. Each type maps to an in/out
        // animation pair. Zoom fades the new screen in slowly while the old one zooms. A null
        // eType matches no branch, so the system default animation plays.
        if (eType == ETransitionType.Down) {
            activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        }
        else if (eType == ETransitionType.Up) {
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        else if (eType == ETransitionType.Left) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else if (eType == ETransitionType.Right) {
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        else if (eType == ETransitionType.Zoom) {
            activity.overridePendingTransition(R.anim.fadein_slow, R.anim.zoom_in);
        }
    }

    // activity starts
    public static void startHome(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Home_Activity.class);
        // With CLEAR_TOP, if Home_Activity is already in the task, the activities above it are
        // removed instead of a second home screen being stacked on top. This is how callers return
        // to home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // Must come after startActivity so the animation applies to this launch. The cast fails
        // for any context that is not an Activity.
        setActivityTransition((Activity)context, eType);
    }
    public static void startDataLoading(Context context, ETransitionType eType, String destination) {
        Intent intent = new Intent(context, DataLoading_Activity.class);

        // A null destination leaves the extra out entirely. For example, the deep-link
        // homewaterway path passes "LOCATION_DETAILS" here after it has set the session region and
        // location.
        if (destination != null) {
            intent.putExtra("destination", destination);
        }

        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startSearch(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Search_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startEssentials(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Essentials_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startWallet(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Wallet_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startBLRigs(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, BLRigs_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startBaitsDetails (Context context, ETransitionType eType, PABait bait) {
        Intent intent = new Intent(context, BaitDetails_Activity.class);
        // The bait object travels inside the Intent, so the receiving screen gets a copy through
        // the extras and not a shared reference.
        intent.putExtra(PAAppConstants.INTENT_BAIT_OBJECT, bait);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startRigsDetails(Context context, ETransitionType eType, PABait bait, PABaitCommon rig) {
        Intent intent = new Intent(context, RigDetails_Activity.class);
        intent.putExtra(PAAppConstants.INTENT_BAIT_OBJECT, bait);
        // Both the bait and the rig are attached under separate keys, so the rig screen needs both
        // values present.
        intent.putExtra(PAAppConstants.INTENT_RIG_OBJECT, rig);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startVideos(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Videos_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLocationList(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, LocationList_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLocationDetails(Context context, ETransitionType eType, Boolean clearStack) {

        // if Live Action is available, start loading biting fishes
        if (PABillingClient.getInstance().isLiveActionAuthorized()) {
            // The biting-fish request starts before the screen opens and uses the session's
            // current location, so that location must already be set. Users without authorization
            // trigger no request.
            PACloudService_LiveAction.getBitingFishes(PASession.getSharedInstance().getCurrentLocation());
        }

        Intent intent = new Intent(context, LocationDetails_Activity.class);
        // clearStack is a boxed Boolean and is auto-unboxed here, so passing null throws
        // NullPointerException before the activity starts.
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLocationDetailsMonth(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, LocationDetailsMonth_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLocationDetailsPlaces(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Places_Activity.class);
        // Opens the places screen in its GroupList mode. The mode is passed as an enum extra under
        // the shared INTENT_ENUM_OBJECT key.
        intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Places_Activity.EActivityType.GroupList);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startWaveDetails(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, WaveDetails_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startWindDetails(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, WindDetails_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startFishList(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Fish_List_Activity.class);
        // Reuses an existing fish list in the task by clearing the screens above it, the same as
        // startHome.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startFishDetails(Context context, ETransitionType eType, PAFish fish) {
        Intent intent = new Intent(context, Fish_Details_Activity.class);
        intent.putExtra(PAAppConstants.INTENT_FISH_OBJECT, fish);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startFishListForHomewaterWay(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Fish_List_Activity.class);
        // Marks this launch as coming from the homewaterway path. The value "HOME" is the one key
        // present in destinationMap.
        intent.putExtra("BACK_BUTTON_DESTINATION", "HOME");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLocationDetailsForHomewaterWay(Context context, ETransitionType eType) {
        // if Live Action is available, start loading biting fishes
        if (PABillingClient.getInstance().isLiveActionAuthorized())
            PACloudService_LiveAction.getBitingFishes(PASession.getSharedInstance().getCurrentLocation());

        // Unlike startLocationDetails, no CLEAR_TOP flag is set, so a new instance is always
        // pushed on top. It carries the same "HOME" back destination as the fish list variant.
        Intent intent = new Intent(context, LocationDetails_Activity.class);
        intent.putExtra("BACK_BUTTON_DESTINATION", "HOME");
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startSubscription(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, SubscriptionProductsActivity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startSubscriptionNext(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, SubscriptionFeaturesActivity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLiveReports(Context context, ETransitionType eType, Boolean finishActivity) {
        // Live reports are gated on billing authorization, the same check that PADeepLinkManager
        // makes before opening this screen directly.
        if (PABillingClient.getInstance().isLiveActionAuthorized()) {
            Intent intent = new Intent(context, LiveReports_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            setActivityTransition((Activity)context, eType);

            // finishActivity is auto-unboxed, so null throws. When it is true, the calling
            // activity is closed after the transition is set, so back navigation skips it.
            if (finishActivity) {
                ((Activity)context).finish();
            }
        }
        else {
            // Users without authorization get the subscription products screen with the same
            // transition type they asked for.
            startSubscription(context, eType);
        }
    }
    public static void startLiveGps(Context context, ETransitionType eType) {
        if (PABillingClient.getInstance().isLiveActionAuthorized()) {
            Intent intent = new Intent(context, LiveGps_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            setActivityTransition((Activity)context, eType);
        }
        else {
            // Same fallback as live reports: no GPS screen is started without authorization.
            startSubscription(context, eType);
        }
    }
    public static void startLiveRadar(Context context, ETransitionType eType) {
        if (PABillingClient.getInstance().isLiveActionAuthorized()) {
            Intent intent = new Intent(context, LiveRadar_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            setActivityTransition((Activity)context, eType);
        }
        else {
            startSubscription(context, eType);
        }
    }
    public static void startLiveActionHotspots(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Hotspots_Activity.class);
        // Opens hotspots in GroupList mode through the shared enum extra key, as
        // startLocationDetailsPlaces does.
        intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Hotspots_Activity.EActivityType.GroupList);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLiveActionSSTCharts(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, SSTChart_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLiveRadarMap(Context context, ETransitionType eType, PALocation mapLocation) {
        // The static field is set before startActivity, so it already holds the new location when
        // the launched screen is created.
        FlowManager.mapLocation = mapLocation;
        Intent intent = new Intent(context, LiveRadarMap_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLiveRadarMapOptions(Context context, ETransitionType eType, AerisMapOptions mapOptions) {
        // Options are stored statically and not put in the Intent. A later call overwrites the
        // value from an earlier one.
        FlowManager.mapOptions = mapOptions;
        Intent intent = new Intent(context, LiveRadarMap_Options_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startWelcome(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Welcome_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startLogin(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, SignIn_Activity.class);
        // CLEAR_TOP lets sign-in reuse an existing instance and drop the screens stacked above it.
        // Sign-up below does the same.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startSignUp(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, SignUp_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startEnterEmail(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, EnterEmail_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startForgotPassword(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, ForgotPassword_Activity.class);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startProfile(Context context, ETransitionType eType) {
        Intent intent = new Intent(context, Profile_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startWebView(Context context, ETransitionType eType, String url) {
        Intent intent = new Intent(context, WebView_Activity.class);
        // The url is passed as a plain string extra with no check, so a null url is sent as-is.
        intent.putExtra("url", url);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
    public static void startFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email.
        // The recipient and subject come pre-filled.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pro Angler - User Feedback");
        try {
            // No setActivityTransition is called here, because control goes to an external app
            // through the system chooser.
            context.startActivity(Intent.createChooser(emailIntent, "ProAngler loves feedback! Send through..."));
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the send. The cast means this path also needs an
            // Activity context.
            Toast.makeText((Activity)context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public static void startChat() {
        // Chat has no Intent or transition here; it is handed off entirely to PAFreshchatManager.
        PAFreshchatManager.startChat();
    }
    public static void startAdvertising(Context context, ETransitionType eType, String type, Integer productType) {
        Intent intent = new Intent(context, Advertising_Activity.class);
        intent.putExtra(PAAppConstants.INTENT_ADVERTISING_TYPE, type);
        // productType is an Integer, so Java picks the Serializable putExtra overload, and a null
        // value is stored instead of being unboxed.
        intent.putExtra(PAAppConstants.INTENT_ADVERTISING_PRODUCT_TYPE, productType);
        context.startActivity(intent);

        setActivityTransition((Activity)context, eType);
    }
}
