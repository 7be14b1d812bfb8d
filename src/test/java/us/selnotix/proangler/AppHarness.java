/*
 * Gives the Robolectric tests one shared local server and helpers that drive the app the way a
 * user and the system would. startServer runs once per JVM and publishes the server's address as a
 * system property. waitUntil advances the main looper in 20 ms steps so background work and posted
 * callbacks make progress. open builds activities, waitForStarted takes intents off the
 * started-activity queue, and pickRegion chains these into the path from Home to the location
 * list. screenText and received let tests see what the app shows and broadcasts.
 */
package us.selnotix.proangler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.AppServer;
import us.selnotix.proangler.activity.data_loading.DataLoading_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.activity.location_list.LocationList_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PARegion;

/**
 * Base of the app's Robolectric tests: the server replacement on a loopback port, with the app's
 * addresses pointed at it before the Application loads them (each test class runs in a JVM of its
 * own, see the pom), and helpers to wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Static and created once, so every test class in one JVM shares the same server and its
     * state.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        // Thanks to the null check, a later test class in the same JVM reuses the running server
        // instead of starting another.
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty(PAAppConstants.SERVER_PROPERTY, server.baseUrl());
        }
    }

    /**
     * Frames follow the clock, as on a device: the app's endless animations (Home's slideshow)
     * then run a frame per 16 ms instead of spinning the looper.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper (and the app's requests) until the condition holds; fails after 60 s (a loaded machine). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not looper time, so it measures real waiting.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Each round advances the paused looper's clock by 20 ms and runs the tasks due in
            // that time before checking the condition. A condition that is already true on entry
            // still costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The check comes before the time test, so a condition that becomes true in the last
            // round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // A real sleep gives background threads, such as network requests, time to post
                // their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The actions of the app's broadcasts of these kinds, in the order they arrive from now on. */
    protected static List<String> received(String... actions) {
        // The list fills as broadcasts are delivered on the main looper, so entries appear only
        // after waitUntil or another idle. The receiver is never unregistered, so the list keeps
        // growing for the rest of the test.
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this class (others started meanwhile are passed over). */
    protected static Intent waitForStarted(Class<? extends Activity> type) {
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // store its result.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // Each call takes intents off the queue, so intents that do not match are lost for
            // good. The loop stops at the first match, which leaves later intents queued.
            for (Intent next = nextStarted(); next != null && found[0] == null; next = nextStarted()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a list row through the list's own item click, as a finger would. */
    protected static void clickRow(ListView list, int position) {
        // getView builds a fresh row for the position. performItemClick then calls the list's
        // OnItemClickListener with that row, position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * A new user's way to a region's location list: Home, the region's tile, then DataLoading
     * (update check and images) until it opens the list.
     */
    protected static LocationList_Activity pickRegion(String code) {
        Home_Activity home = open(Home_Activity.class, new Intent());
        ListView tiles = home.findViewById(R.id.a_home_table);
        // Every tile with the code is clicked. If none matches, the waitForStarted below fails at
        // its timeout.
        for (int i = 0; i < tiles.getCount(); i++) {
            Home_ArrayItem item = (Home_ArrayItem) tiles.getItemAtPosition(i);
            if (item.type == Home_ArrayItem.EItemType.TileRegion && ((PARegion) item.object).code.equals(code)) {
                clickRow(tiles, i);
            }
        }
        // DataLoading has to be built here because Robolectric records started activities without
        // creating them. The list it starts is picked up on the next line.
        open(DataLoading_Activity.class, waitForStarted(DataLoading_Activity.class));
        LocationList_Activity list = open(LocationList_Activity.class, waitForStarted(LocationList_Activity.class));
        // The adapter is set only once the locations have loaded, so its presence marks the list
        // as ready.
        waitUntil("the locations", () -> ((ListView) list.findViewById(R.id.a_location_table)).getAdapter() != null);
        return list;
    }

    /** Starts, resumes and lays out the activity of the intent, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A short idle lets work posted during creation run before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /** Every visible text of a view tree, one per line. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so the method returns before reaching
        // the children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so blank fields add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
