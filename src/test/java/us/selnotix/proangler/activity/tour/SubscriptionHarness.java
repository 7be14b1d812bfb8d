/*
 * Holds the steps the subscription tests share. launch() starts the app as the launcher would,
 * with location already granted. pickHomeWaterway() takes a new user through the region and
 * location lists. Both return the Home intent after draining every other started activity. tap()
 * finds a view by its text with a depth-first walk, and started() asserts the next started
 * activity, so each test reads as an ordered list of taps and the screens they start.
 */
package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.activity.location_list.LocationList_Activity;

/** What the subscription, gate and deep-link tests share: a launch, a home waterway, a tap by text. */
public abstract class SubscriptionHarness extends AppHarness {

    /** Picasso's provider gives Picasso.get() its context; a device creates it as the app starts, Robolectric does not. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Launches the app as the launcher does (location already allowed), with an optional link as
     * its data; the Home intent it starts (nothing else started is left waiting).
     */
    public static Intent launch(String link) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With a null link the intent carries no data, as a plain launcher start does.
        if (link != null) intent.setData(Uri.parse(link));
        open(Launch_Activity.class, intent);
        Intent home = waitForStarted(Home_Activity.class);
        // Drains the queue so that the next started() sees only what the test itself triggers.
        while (nextStarted() != null) { }
        return home;
    }

    /** A new user's home waterway: region SWFL, its first location by name; the Home intent that follows. */
    public static Intent pickHomeWaterway() {
        // The static tab mode is set before the list is built, so rows come in name order.
        LocationList_Activity.tabMode = "alphabetic";
        ListView list = pickRegion("SWFL").findViewById(R.id.a_location_table);
        // Positions count header rows first; with one header, position 1 is the first location.
        clickRow(list, list.getHeaderViewsCount());
        Intent home = waitForStarted(Home_Activity.class);
        while (nextStarted() != null) { }
        return home;
    }

    /** Clicks the view under root that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled or spanned text still
        // matches its plain characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Children are searched in order and depth first, so when two views show the same text the
        // one earlier in the layout wins.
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
