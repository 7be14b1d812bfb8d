package us.selnotix.proangler.activity.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.freshchat.consumer.sdk.Freshchat;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.authentication.LaunchedAppHarness;
import us.selnotix.proangler.activity.authentication.SignUp_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

public class ProfileTest extends LaunchedAppHarness {

    @Test
    public void profileFromHomeShowsItsRowsOpensTheChatShowsCopyrightAndChangesTheHomeWaterway() {
        // As Home's region tile and the location list's first pick do
        PARegion region = PARegion.getAllRegions().get(0);
        // The first region is both made current and saved, so the locations read next and the
        // saved home waterway agree.
        PASession.getSharedInstance().setCurrentRegion(region);
        PAHomewaterWayManager.saveHomewaterWayRegion(region);
        // get() throws if the region has no location, which fails the test before sign-up.
        PALocation home = PASession.getSharedInstance().locationsDataManager.getLocations().stream()
                .filter(location -> location.regionCode.equals(region.code)).findFirst().get();
        PAHomewaterWayManager.saveHomewaterWayLocation(home);

        SignUp_Activity signUp = show(SignUp_Activity.class, new Intent());
        type(signUp, R.id.a_signup_name, "Pat Profile");
        type(signUp, R.id.a_signup_password, "redfish");
        type(signUp, R.id.a_signup_email, "pat@example.com");
        signUp.findViewById(R.id.a_signup_btnsignup).performClick();
        // The sign-up screen finishing marks the end of its request.
        waitUntil("signed up", signUp::isFinishing);

        // Home's live action tile fades its images forever: frames run as the clock moves, not at once
        ShadowChoreographer.setPaused(true);
        Home_Activity homeScreen = show(Home_Activity.class, new Intent());
        // Drains whatever Home starts on opening, so the next started intent is the one from the
        // user button.
        while (nextStarted() != null) { }
        homeScreen.findViewById(R.id.toolbar_hometab_btn_user).performClick();
        Intent next = nextStarted();
        assertEquals(Profile_Activity.class.getName(), next.getComponent().getClassName());
        Profile_Activity profile = show(Profile_Activity.class, next);
        // A hundred milliseconds on the paused clock lets Profile finish loading and dismiss its
        // dialog without running the endless fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("the loading dialog is left showing", ShadowDialog.getLatestDialog().isShowing());

        ListView rows = profile.findViewById(R.id.a_profile_table);
        String text = screenText(rows);
        // The home waterway name shown must be the one saved above.
        assertTrue(text, text.contains("HOME WATERWAY\n" + home.name + "\nChange Home Waterway"));
        assertTrue(text, text.contains("FEEDBACK\nChat With Us\nCopyright"));

        rows.findViewById(R.id.tc_profile_feedback_chat).performClick();
        Freshchat chat = Freshchat.getInstance(RuntimeEnvironment.getApplication());
        // The chat count, name and email are read back from the chat library's instance for this
        // application.
        assertEquals(1, chat.getChatsOpened());
        assertEquals("Pat Profile", chat.getUserName());
        assertEquals("pat@example.com", chat.getUserEmail());

        rows.findViewById(R.id.tc_profile_feedback_copyright).performClick();
        assertEquals("Copyright", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        rows.findViewById(R.id.tc_profile_homewaterway_change).performClick();
        // Changing the home waterway clears the saved one and sends the user back to Home, instead
        // of opening a picker in Profile.
        assertFalse(PAHomewaterWayManager.isHomewaterWaySetup());
        assertTrue(profile.isFinishing());
        assertEquals(Home_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
