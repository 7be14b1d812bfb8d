/*
 * Checks start-up. The application sets its context and the session's version data before any
 * screen opens. The launch screen then starts the home screen once the region images have loaded.
 * Opening the launch screen again with an open-app link, after the images have already loaded,
 * starts home exactly once.
 */
package us.selnotix.proangler.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PASession;

public class LaunchTest extends AppHarness {

    @Test
    public void applicationStartsTheSessionAndLaunchGoesHomeOnceRegionImagesArrive() {
        // The application object, not any screen, is what sets the static context.
        assertSame(RuntimeEnvironment.getApplication(), PAApplicationDelegate.context);
        assertNotNull(PASession.getSharedInstance().versionDataManager);

        Launch_Activity launch = open(Launch_Activity.class, new Intent());
        assertNotNull(launch.findViewById(R.id.RootView));

        waitUntil("region images", () -> PASession.getSharedInstance().regionImagesLoaded);
        // nextStarted consumes the started intent, so the next call sees only screens started
        // after this point.
        Intent next = nextStarted();
        assertEquals(Home_Activity.class.getName(), next.getComponent().getClassName());

        // launched again by an open-app link, the images already loaded: home once
        open(Launch_Activity.class, new Intent().putExtra(PAAppConstants.INTENT_DEEPLINK_OPENAPP, "homewaterway"));
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());
        // Null means the link did not start a second screen.
        assertNull(nextStarted());
    }
}
