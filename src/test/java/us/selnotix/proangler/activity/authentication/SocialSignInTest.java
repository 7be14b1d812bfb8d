/*
 * Covers sign-in through Google and Facebook from the welcome screen, with test accounts set on
 * GoogleSignIn and LoginManager before the screen is shown. The Google flow is driven by taking
 * the activity the welcome screen starts for a result and feeding RESULT_OK back to it. The
 * Facebook flow completes from the click alone. Success is judged by assertSavedAndHome: the
 * welcome screen finishes, the saved user carries the provider's email and name with a non-empty
 * id, and Home is the next activity started. A Facebook profile without an email must instead end
 * on the error panel, on both the welcome and the sign-up screens.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;

public class SocialSignInTest extends LaunchedAppHarness {

    /**
     * Waits for the welcome screen to finish before reading the user; the Home intent is taken
     * here, so the later nextStarted in the Facebook test looks past it.
     */
    private static void assertSavedAndHome(Welcome_Activity welcome, String email, String name) {
        waitUntil("welcome closes", welcome::isFinishing);
        PAUser saved = PAUserManager.currentUser();
        assertEquals(email, saved.email);
        assertEquals(name, saved.fullName);
        assertFalse(saved.userId.isEmpty());
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void googleSignInRegistersTheGoogleUserAndGoesHome() {
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-200", "gina@example.com", "Gina Guide", Uri.parse("https://photos.example/gina.jpg")));
        Welcome_Activity welcome = show(Welcome_Activity.class, new Intent());
        click(welcome, "Continue with Google");
        // The Google sign-in intent the click started for a result; returning RESULT_OK with an
        // empty intent lets the screen continue with the test account.
        Intent signIn = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertSavedAndHome(welcome, "gina@example.com", "Gina Guide");
    }

    @Test
    public void facebookSignInRegistersTheFacebookUserAndGoesHome() throws Exception {
        LoginManager.setTestUser(new JSONObject().put("id", "fb-300").put("name", "Finn Fisher").put("email", "finn@example.com"));
        Welcome_Activity welcome = show(Welcome_Activity.class, new Intent());
        click(welcome, "Continue with Facebook");
        assertSavedAndHome(welcome, "finn@example.com", "Finn Fisher");
        // Null here means only one activity was started after sign-in, so a second Home launch
        // would fail the test.
        assertNull(nextStarted()); // home once
    }

    @Test
    public void aFacebookProfileWithoutEmailShowsTheErrorPanel() throws Exception {
        // This profile has no email key, the case that must stop on the error panel instead of
        // going on to Home.
        LoginManager.setTestUser(new JSONObject().put("id", "fb-301").put("name", "Quiet Fisher"));
        Welcome_Activity welcome = show(Welcome_Activity.class, new Intent());
        click(welcome, "Continue with Facebook");
        waitUntil("error panel", () -> welcome.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertFalse(welcome.isFinishing());
        // The error path must also leave the latest dialog hidden; the sign-up screen below is
        // held to the same rule.
        assertFalse("the loading dialog is left showing", ShadowDialog.getLatestDialog().isShowing());

        SignUp_Activity signUp = show(SignUp_Activity.class, new Intent());
        click(signUp, "Sign up with Facebook");
        waitUntil("sign-up error panel", () -> signUp.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertFalse("the loading dialog is left showing", ShadowDialog.getLatestDialog().isShowing());
    }
}
