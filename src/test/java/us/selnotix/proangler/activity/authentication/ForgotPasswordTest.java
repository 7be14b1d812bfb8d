/*
 * Drives the password reset screen with a malformed address, which is rejected before any request,
 * and with three kinds of valid address: one the server knows, one it does not, and one registered
 * through Facebook. The results show either as an alert's title and message or as which layouts
 * are visible.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;

public class ForgotPasswordTest extends LaunchedAppHarness {

    private static void send(ForgotPassword_Activity screen, String email) {
        type(screen, R.id.a_password_email, email);
        screen.findViewById(R.id.a_password_send).performClick();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the newest dialog shown in the test, so an earlier alert still counts in later
        // checks until another dialog replaces it.
        return dialog == null ? "" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    private static boolean shown(ForgotPassword_Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aKnownEmailShowsPasswordSent() {
        ForgotPassword_Activity screen = show(ForgotPassword_Activity.class, new Intent());
        send(screen, "angler@example.com");
        waitUntil("password sent", () -> alert().startsWith("Password Sent"));
        assertTrue(shown(screen, R.id.a_password_found));
        assertTrue(!shown(screen, R.id.a_password_enterpw));
    }

    @Test
    public void forgotPasswordInputChecks() {
        ForgotPassword_Activity screen = show(ForgotPassword_Activity.class, new Intent());
        send(screen, "not-an-email");
        // There is no wait here because the malformed address is rejected on the click itself,
        // before any request.
        assertEquals("Email invalid: There is an error in the email address", alert());

        send(screen, "nobody@example.com");
        waitUntil("not found", () -> shown(screen, R.id.a_password_notfound));
        assertTrue(!shown(screen, R.id.a_password_intro));

        send(screen, "social@example.com");
        waitUntil("social account", () -> alert().startsWith("Password Not Sent"));
        // The alert text serves as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(alert(), alert().contains("you logged in with Facebook."));
    }
}
