package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;

/** What the subscription, gate and deep-link tests share: a launch, a home waterway, a tap by text. */
public abstract class SubscriptionHarness extends AppHarness {

    /**
     * Launches the app as the launcher does (location already allowed), with an optional link as
     * its data; the Home intent it starts. View animations are left to drawing, as on a device:
     * Home's Live Action tile plays its slides forever, which Robolectric's own animation runner
     * would step through in one endless idle of the main looper.
     */
    public static Intent launch(String link) {
        ShadowView.setUseRealViewAnimations(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (link != null) intent.setData(Uri.parse(link));
        open(Launch_Activity.class, intent);
        Intent[] home = new Intent[1];
        waitUntil("Home", () -> (home[0] = nextStarted()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) { }
        return home[0];
    }

    /** The home waterway a new user picks, as the region tile and the location list save it: SWFL, location 1. */
    public static void setHomeWaterway() {
        PARegion region = PARegion.getAllRegions().stream().filter(r -> r.code.equals("SWFL")).findFirst().get();
        PASession.getSharedInstance().setCurrentRegion(region);
        PAHomewaterWayManager.saveHomewaterWayRegion(region);
        PAHomewaterWayManager.saveHomewaterWayLocation(PALocationsDataManager.getInstance(RuntimeEnvironment.getApplication())
                .getLocations().stream().filter(l -> l.ID == 1).findFirst().get());
    }

    /** Clicks the view under root that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Asserts that the next started activity is of this class, and returns its intent. */
    public static Intent started(Class<?> type) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
