/*
 * Runs the launcher under Robolectric against the local server and waits until the session has
 * loaded the region images. It then builds the activity the launcher started next and prints the
 * texts of both screens, plus the names of any region tiles. Only the first activity started after
 * the launch is followed.
 */
package us.selnotix.proangler;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.activity.launch.Launch_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PARegion;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app under Robolectric with the
 * server replacement, from the launcher to Home, and prints each screen it shows. Not part of the
 * test suite (its name matches no test pattern).
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        System.out.println("server replacement at " + server.baseUrl());
        // ACTION_MAIN matches a start from the launcher. setup takes the activity through create,
        // start, resume and layout.
        Activity launch = Robolectric.buildActivity(Launch_Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        show(launch);
        waitUntil("the region images", () -> PASession.getSharedInstance().regionImagesLoaded);
        // The launcher must have started an activity by now; its intent names the class to build.
        Intent next = nextStarted();
        show(Robolectric.buildActivity(activityClass(next), next).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class name from the intent is resolved by reflection, so the test does not need
            // to know which screen the launcher chose.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        System.out.print(screenText(activity.getWindow().getDecorView()));
        // On screens without the home table this is null, and the loop condition then prints no
        // tiles.
        ListView tiles = activity.findViewById(R.id.a_home_table);
        for (int i = 0; tiles != null && i < tiles.getCount(); i++) {
            Home_ArrayItem item = (Home_ArrayItem) tiles.getItemAtPosition(i);
            if (item.type == Home_ArrayItem.EItemType.TileRegion) {
                System.out.println("[region tile] " + ((PARegion) item.object).name);
            }
        }
    }
}
