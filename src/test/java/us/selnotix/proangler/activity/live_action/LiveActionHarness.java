package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;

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
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Live Action tests start as the app does (Launch: billing client and regions), find Live Action
 * behind the subscription screen, buy the yearly subscription through the billing stand-in, then
 * pick a location as the home list's location
 * rows do (its region, then the location).
 */
public abstract class LiveActionHarness extends AppHarness {

    /** A screen of the caller's to start the app's screens from. */
    protected static Activity host;

    protected static PALocation subscribedAt(int locationId) {
        // A device creates the manifest's content providers at start, Robolectric when first asked
        // for: ask for Picasso's, which hands Picasso.get() its context.
        RuntimeEnvironment.getApplication().getContentResolver().getType(Uri.parse("content://us.selnotix.proangler.com.squareup.picasso"));
        open(Launch_Activity.class, new Intent());
        waitUntil("regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        nextStarted();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        FlowManager.startLiveReports(host, null, false);
        openNext(SubscriptionProductsActivity.class);
        BillingClient.addTestPurchase("us.selnotix.proangler.subscription.heavy.tackle");
        waitUntil("the purchase", () -> PABillingClient.getInstance().isLiveActionAuthorized());

        PASession session = PASession.getSharedInstance();
        for (PARegion region : PARegion.getAllRegions()) {
            if (region.code.equals(locationId <= 4 ? "SWFL" : "NEFL")) session.setCurrentRegion(region);
        }
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == locationId) session.setCurrentLocation(location);
        }
        return session.getCurrentLocation();
    }

    /** The next screen the app started, opened; it must be of the given class. */
    protected static <T extends Activity> T openNext(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The row the list's adapter builds at this position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
