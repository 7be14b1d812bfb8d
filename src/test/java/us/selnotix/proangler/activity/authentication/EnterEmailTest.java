/*
 * Follows a Facebook sign-in that returns no e-mail. The welcome screen shows its error, the
 * e-mail screen is opened directly, an invalid address raises the "Email invalid" alert, and a
 * valid one registers the user. The test then checks the stored user's e-mail, name, Facebook id
 * and user id, and that Home starts next.
 */
package us.selnotix.proangler.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.flow.FlowManager;

public class EnterEmailTest extends LaunchedAppHarness {

    @Test
    public void aGivenEmailRegistersTheFacebookUserAndABadOneShowsTheAlert() throws Exception {
        // The test user's JSON has an id and a name but no email, which sends the welcome screen
        // into its error layout.
        LoginManager.setTestUser(new JSONObject().put("id", "fb-400").put("name", "Nora Net"));
        Welcome_Activity welcome = show(Welcome_Activity.class, new Intent());
        click(welcome, "Continue with Facebook");
        waitUntil("no e-mail from Facebook", () -> welcome.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);

        // The e-mail screen is started through FlowManager, not a button. nextStarted then returns
        // the intent this call queued.
        FlowManager.startEnterEmail(welcome, null);
        EnterEmail_Activity enterEmail = show(EnterEmail_Activity.class, nextStarted());
        type(enterEmail, R.id.a_enteremail_email, "nora@");
        enterEmail.findViewById(R.id.a_enteremail_btnsignup).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Email invalid", shadowOf(alert).getTitle().toString());

        type(enterEmail, R.id.a_enteremail_email, "nora@example.com");
        enterEmail.findViewById(R.id.a_enteremail_btnsignup).performClick();
        // The screen finishes only after the registration succeeds, so isFinishing marks the end
        // of the round trip.
        waitUntil("registered", enterEmail::isFinishing);
        PAUser saved = PAUserManager.currentUser();
        assertEquals("nora@example.com", saved.email);
        assertEquals("Nora Net", saved.fullName);
        assertEquals("fb-400", saved.socialIds.get(PAUser.PALoginService.LoginServiceFacebook));
        assertEquals("3", saved.userId);
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
