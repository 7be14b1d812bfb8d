/*
 * Exercises the sign-up screen the same way: fill in name, password and email, press the button,
 * then read the saved user or the error panel. The success path is checked twice. First it goes
 * through PAUserManager and the session; then the same credentials are posted straight to the test
 * server's validateLogin endpoint with java.net.http. That second check shows the account exists
 * on the server and not only in local storage. The input test walks the checks field by field and
 * ends on a server-side rejection of the email that SignInTest signs in with.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;

public class SignUpTest extends LaunchedAppHarness {

    /**
     * Arguments run name, password, email, unlike the sign-in helper, whose email comes first.
     */
    private static void fill(SignUp_Activity signUp, String name, String password, String email) {
        type(signUp, R.id.a_signup_name, name);
        type(signUp, R.id.a_signup_password, password);
        type(signUp, R.id.a_signup_email, email);
        signUp.findViewById(R.id.a_signup_btnsignup).performClick();
    }

    /**
     * Null means no error panel is shown; the message view is read only while the panel is
     * visible.
     */
    private static String error(SignUp_Activity signUp) {
        boolean shown = signUp.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE;
        return shown ? ((TextView) signUp.findViewById(R.id.tv_signup_error)).getText().toString() : null;
    }

    @Test
    public void signUpWithEmailSavesTheServersNewUserAndCloses() throws Exception {
        SignUp_Activity signUp = show(SignUp_Activity.class, new Intent());
        fill(signUp, "New Angler", "tarpon&snook", "new.angler@example.com");
        waitUntil("sign-up closes", signUp::isFinishing);

        PAUser saved = PAUserManager.currentUser();
        // The server's id for the new account, distinct from the existing account's "1" checked in
        // SignInTest.
        assertEquals("3", saved.userId);
        assertEquals("New Angler", saved.fullName);
        assertEquals("new.angler@example.com", saved.email);
        assertTrue(PASession.getSharedInstance().isLoggedIn());

        // The form body is URL-encoded by hand: %40 is the at sign, and %26 is the ampersand in
        // the password, which unencoded would split the body into a new field.
        String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api.php/validateLogin"))
                .POST(HttpRequest.BodyPublishers.ofString("user_email=new.angler%40example.com&user_password=tarpon%26snook"))
                .header("Content-Type", "application/x-www-form-urlencoded").build(), HttpResponse.BodyHandlers.ofString()).body();
        // The reply is the assertion's message, so a failed match shows the whole server answer.
        assertTrue(answer, answer.contains("\"user_id\":\"3\""));
    }

    @Test
    public void signUpInputChecks() {
        SignUp_Activity signUp = show(SignUp_Activity.class, new Intent());
        fill(signUp, "", "fish", "someone@example.com");
        assertEquals("Enter your name.", error(signUp));
        fill(signUp, "Someone", "", "someone@example.com");
        assertEquals("Enter your password.", error(signUp));
        fill(signUp, "Someone", "fish", "someone@example");
        assertEquals("Please enter a valid email.", error(signUp));

        fill(signUp, "Someone", "fish", "angler@example.com");
        // The duplicate-email error arrives only after the request, hence the wait, unlike the
        // three local checks above.
        waitUntil("server's answer", () -> error(signUp) != null);
        assertEquals("An account already exists for angler@example.com", error(signUp));
        assertTrue(!signUp.isFinishing());
    }
}
