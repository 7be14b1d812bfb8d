/*
 * Checks the welcome screen's Skip button. With onOnboarding set beforehand, skipping must finish
 * the screen at once, clear that flag, and leave an anonymous current user that does not count as
 * logged in.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAUser;

public class WelcomeSkipTest extends LaunchedAppHarness {

    @Test
    public void skipLeavesAnAnonymousUserAndCloses() {
        PASession session = PASession.getSharedInstance();
        session.onOnboarding = true;
        Welcome_Activity welcome = show(Welcome_Activity.class, new Intent());
        click(welcome, "Skip");

        // No wait is used: the screen must already be finishing when the click returns.
        assertTrue(welcome.isFinishing());
        assertFalse(session.onOnboarding);
        assertEquals(PAUser.PALoginService.LoginServiceAnonymous, session.currentUser.loginService);
        assertFalse(session.isLoggedIn());
    }
}
