/*
 * Every Live Action test in this package first calls subscribedAt. It leaves a host screen for the
 * tests to start screens from, a yearly Live Action purchase, and a current region and location
 * with SST charts loaded.
 */
package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.activity.tour.SubscriptionProductsActivity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Live Action tests: the app launched, Live Action behind the subscription screen, the yearly one
 * bought through the billing stand-in, then a location picked as the home list and the loading
 * screen do (its region, the location, the region's SST charts).
 */
public abstract class LiveActionHarness extends AppHarness {

    /** A screen of the test's own to start the app's screens from. */
    protected static Activity host;

    /**
     * Must run before any use of host, and it resets host on every call. Location ids up to 4
     * choose the SWFL region, and any higher id chooses NEFL.
     */
    protected static void subscribedAt(int locationId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A device creates the manifest's providers at start, Robolectric when first asked: ask for
        // Picasso's, which hands Picasso.get() its context.
        RuntimeEnvironment.getApplication().getContentResolver().getType(Uri.parse("content://us.selnotix.proangler.com.squareup.picasso"));
        // Launch runs until the region images are in. The home screen it starts is consumed
        // without being opened.
        open(Launch_Activity.class, new Intent());
        waitUntil("regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        nextStarted();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting Live Reports while not subscribed leads to the subscription screen, which must
        // be open to take the purchase.
        FlowManager.startLiveReports(host, null, false);
        openNext(SubscriptionProductsActivity.class);
        // Registers a purchase of the yearly product, then waits until the app's billing client
        // reports Live Action as authorized.
        BillingClient.addTestPurchase("us.selnotix.proangler.subscription.heavy.tackle");
        waitUntil("the purchase", () -> PABillingClient.getInstance().isLiveActionAuthorized());

        PASession session = PASession.getSharedInstance();
        // Region and location are set directly on the session, skipping the home list and the
        // loading screen. If nothing matches, the current values stay as they were.
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(locationId <= 4 ? "SWFL" : "NEFL")) session.setCurrentRegion(region);
        }
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == locationId) session.setCurrentLocation(location);
        }
        // The charts belong to the current region, so they are requested only after that region is
        // set.
        PACloudService_LiveAction.UpdateSstCharts();
        waitUntil("the SST charts", () -> session.getCurrentRegion().sstChartList != null);
    }

    /** The next screen the app started, which must be of this class. */
    protected static Intent nextStarted(Class<?> type) {
        // Consumes the intent, so the same intent cannot be opened twice.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static <T extends Activity> T openNext(Class<T> type) {
        // Opens the screen the app most recently started, and fails if that screen is of another
        // class.
        return open(type, nextStarted(type));
    }

    /** The row the list's adapter builds at this position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
