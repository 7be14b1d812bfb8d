/*
 * Checks that rotating Home_Activity to landscape sends neither the background nor the foreground
 * notice. Pausing and stopping the activity then sends exactly one background notice. Listening
 * starts after the region images have loaded and before the activity is built, so only notices
 * from these steps are counted.
 */
package us.selnotix.proangler.service.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.application.PASession;

public class AMActivityLifeCycleCallbacksTest extends AppHarness {

    @Test
    public void aRotatedScreenKeepsTheAppInTheForeground() {
        // Waiting for startup first keeps its activity changes out of the counts taken below.
        waitUntil("the regions", () -> PASession.getSharedInstance().regionImagesLoaded);
        List<String> background = received(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_BACKGROUND);
        List<String> foreground = received(AMActivityLifeCycleCallbacks.APPLICATION_DID_ENTER_FOREGROUND);
        ActivityController<Home_Activity> home = Robolectric.buildActivity(Home_Activity.class, new Intent()).setup();
        Configuration landscape = new Configuration(home.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        home.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, background.size());
        // A zero foreground count means neither the first setup nor the rotation is counted as
        // entering the foreground.
        assertEquals(0, foreground.size());

        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // A single pause and stop must give exactly one background notice, not one per callback.
        assertEquals(1, background.size());
    }
}
