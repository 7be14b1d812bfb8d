/*
 * Drives the sign-in screen by typing into its email and password fields and pressing its button.
 * It then reads either the user saved in PAUserManager once the screen finishes, or the text of
 * the error panel. The local checks for an empty password and a malformed email show their message
 * at once, with no wait. A wrong password needs a wait for the server's reply and leaves the
 * screen open.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;

public class SignInTest extends LaunchedAppHarness {

    /**
     * Both fields are typed before every click, so each call replaces whatever the previous call
     * left in them.
     */
    private static void signIn(SignIn_Activity signIn, String email, String password) {
        type(signIn, R.id.a_signin_email, email);
        type(signIn, R.id.a_signin_password, password);
        signIn.findViewById(R.id.a_signin_btnsignin).performClick();
    }

    /**
     * Null while the error panel is hidden, so waitUntil can wait for null to turn into text; the
     * message is read only when the panel is visible.
     */
    private static String error(SignIn_Activity signIn) {
        boolean shown = signIn.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE;
        return shown ? ((TextView) signIn.findViewById(R.id.tv_signin_error)).getText().toString() : null;
    }

    @Test
    public void signInSavesTheUserWithItsIdAndProfileDetails() {
        SignIn_Activity signIn = show(SignIn_Activity.class, new Intent());
        signIn(signIn, "angler@example.com", "fish1234");
        // The user is read only after the screen finishes, because saving follows the server's
        // answer.
        waitUntil("sign-in closes", signIn::isFinishing);

        PAUser saved = PAUserManager.currentUser();
        assertEquals("1", saved.userId);
        assertEquals("Sample Angler", saved.fullName);
        assertEquals("angler@example.com", saved.email);
    }

    @Test
    public void signInInputChecks() {
        SignIn_Activity signIn = show(SignIn_Activity.class, new Intent());
        signIn(signIn, "angler@example.com", "");
        assertEquals("Enter your password.", error(signIn));
        signIn(signIn, "angler.example.com", "fish1234");
        assertEquals("Please enter a valid email.", error(signIn));

        signIn(signIn, "angler@example.com", "fish12345");
        // Unlike the two local checks above, this error depends on the server, so the test waits
        // for the panel before reading it.
        waitUntil("server's answer", () -> error(signIn) != null);
        assertEquals("Wrong password", error(signIn));
        assertFalse(signIn.isFinishing());
    }
}
