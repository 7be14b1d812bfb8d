/*
 * Extends the base harness with an app that has already run its launcher, and with a stack of
 * screens whose lifecycles behave as on a device. launchApp runs before each test; show records
 * the controllers in order; leave pauses and stops each screen once; leaveScreens destroys them
 * all after the test. The @Config shadow makes receivers declared inside screens get their own
 * screen as context.
 */
package us.selnotix.proangler.activity.authentication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;

/**
 * The account screens are reached after the launcher has run: it gives the session its user (the
 * stored one or an anonymous one), tells the support chat who it is and loads the regions. This
 * starts the app that way and drops the screens Launch asked to start. As on a device, a screen
 * shown with {@link #show} is paused and stopped when the next one shows over it, and all are
 * destroyed after each test (their receivers and the static flags that track them are released).
 */
@Config(shadows = ShadowReceiverContext.class)
public abstract class LaunchedAppHarness extends AppHarness {

    /**
     * Every screen shown in the test, oldest first; they are destroyed in this order afterwards.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();
    /**
     * Screens already paused and stopped, so leave never pauses a screen twice.
     */
    private final List<ActivityController<?>> left = new ArrayList<>();

    @Before
    public void launchApp() {
        // The flag lives in the session singleton, so after the first launch in a JVM the launcher
        // is skipped.
        if (PASession.getSharedInstance().regionImagesLoaded) return;
        open(Launch_Activity.class, new Intent());
        waitUntil("region images", () -> PASession.getSharedInstance().regionImagesLoaded);
        // Empties the started-activity queue so that a test's first nextStarted sees only what the
        // test itself caused.
        while (nextStarted() != null) { }
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> screen : shown) {
            leave(screen);
            screen.destroy();
        }
    }

    private void leave(ActivityController<?> screen) {
        if (!left.contains(screen)) {
            screen.pause().stop();
            left.add(screen);
        }
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        shown.forEach(this::leave);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        shown.add(screen);
        return screen.get();
    }

    /** Clicks the view of the screen that shows this text (the welcome buttons have no ids). */
    protected static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match. It throws IndexOutOfBoundsException when no view shows the text.
        found.get(0).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
