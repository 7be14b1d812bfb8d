/*
 * Walks the places screens reached from location 1's details: the group list, a group's places,
 * and one place's detail. groupList() starts the places flow from a built details screen. next()
 * opens whatever screen the app started last and, when its intent carries a place, waits for that
 * place's rating and comments. place() chains two taps through next(), and rows() joins every
 * row's text with "|", so each list is checked as one string, header rows included.
 */
package us.selnotix.proangler.activity.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPlace;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.cloud.api.PACloudService_Comments;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.gps_location.PALocationManager;

public class PlacesTest extends AppHarness {

    /** Location 1's details, then its places screen (group list) as the places tile opens it. */
    private static ListView groupList() {
        PASession session = PASession.getSharedInstance();
        session.setCurrentRegion(new PARegion("Southwest Florida", "SWFL", PARegion.PAWaterType.SaltWater));
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == 1) session.setCurrentLocation(location);
        }
        ActivityController<LocationDetails_Activity> details = Robolectric.buildActivity(LocationDetails_Activity.class).setup();
        FlowManager.startLocationDetailsPlaces(details.get(), FlowManager.ETransitionType.Left);
        // The details screen is paused as it would be when the places screen takes over.
        details.pause();
        return next();
    }

    /** The places screen the app started last, with its rating and comments loaded in detail mode. */
    private static ListView next() {
        Intent intent = nextStarted();
        ListView list = open(Places_Activity.class, intent).findViewById(R.id.a_places_table);
        PAPlace place = (PAPlace) intent.getSerializableExtra(PAAppConstants.INTENT_PLACE_OBJECT);
        // Intents without a place extra skip the wait.
        if (place != null) {
            waitUntil("rating and comments", () -> place.isRated != null && place.commentsList != null);
            // Idling the main looper runs the UI updates posted once the rating and comments
            // arrived.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static View row(ListView list, int position) {
        // Each call gives a fresh view with the click listeners the adapter sets up.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) text.append(screenText(row(list, i))).append("|");
        return text.toString();
    }

    /** Opens the group of the given row, then the place of the given row in it. */
    private static ListView place(ListView groups, int group, int place) {
        row(groups, group).performClick();
        // Row 0 of a group is its header, so place index 1 is the first place.
        row(next(), place).performClick();
        return next();
    }

    @Test
    public void aGroupListsItsPlacesAndItsHeaderGoesBack() {
        // Group 0 is the bait shops group, first in the group list.
        row(groupList(), 0).performClick();
        ListView baitShops = next();
        assertEquals("<\nBait Shops\n|Bayfront Bait & Tackle\n1200 N Tamiami Trail, Sarasota, 34236\nNo user reviews so far\n|"
                + "Longboat Tackle Shack\n5350 Gulf of Mexico Dr, Longboat Key, 34228\nNo user reviews so far\n|", rows(baitShops));
        row(baitShops, 0).performClick();
        // Tapping the header row finishes the group screen, which returns to the previous one.
        assertTrue(((Activity) baitShops.getContext()).isFinishing());
    }

    @Test
    public void placeDetailsShowRatingAndCommentsNewestFirstOrTheNoCommentsRow() {
        // The same group list is reused, and each place() call starts its own group screen from
        // it.
        ListView groups = groupList(), shop = place(groups, 0, 1);
        // The detail row comes first, followed by the comments, newest first.
        assertEquals("Bayfront Bait & Tackle\n1200 N Tamiami Trail, Sarasota, 34236\n2 reviews\n(941) 555-0134\nGet Directions\n"
                + "Live shrimp, pinfish and frozen bait; rods and reels.\n|Social Angler\nBest live bait on the island.\n|"
                + "Sample Angler\nFriendly staff and fresh shrimp every morning.\n|", rows(shop));
        View detail = row(shop, 0);
        ImageView star4 = detail.findViewById(R.id.tc_places_placegroup_star4), star5 = detail.findViewById(R.id.tc_places_placegroup_star5);
        assertEquals(R.drawable.star_orange_full, shadowOf(star4.getDrawable()).getCreatedFromResId());
        // Star 4 is full and star 5 is not, so the rating fills four stars but not the fifth.
        assertTrue(R.drawable.star_orange_full != shadowOf(star5.getDrawable()).getCreatedFromResId());

        // A place without reviews shows a single "No comments yet" row after its detail.
        assertEquals("Longboat Tackle Shack\n5350 Gulf of Mexico Dr, Longboat Key, 34228\nNo user reviews so far\n(941) 555-0172\n"
                + "Get Directions\nBait, ice and tackle by the bridge.\n|No comments yet\n|", rows(place(groups, 0, 2)));
    }

    @Test
    public void callAndDirectionsNeedAPhoneAndALocationFix() {
        ListView groups = groupList();
        View ramp = row(place(groups, 1, 1), 0);
        assertTrue(screenText(ramp).contains("Phone Not Listed\nGet Directions\n"));
        ramp.findViewById(R.id.tc_places_placegroup_phone).performClick();
        // With no number to call, tapping the phone starts nothing.
        assertNull(nextStarted());
        ramp.findViewById(R.id.tc_places_placegroup_directions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a position, directions open a dialog titled Location Disabled and start nothing.
        assertEquals("Location Disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(nextStarted());

        View shop = row(place(groups, 0, 1), 0);
        shop.findViewById(R.id.tc_places_placegroup_phone).performClick();
        Intent dial = nextStarted();
        // The call intent holds only the digits of the listed number.
        assertEquals(Intent.ACTION_CALL + " tel:9415550134", dial.getAction() + " " + dial.getData());
        Location fix = new Location("gps");
        fix.setLatitude(27.38);
        fix.setLongitude(-82.6);
        // The position is passed straight to the manager's listener method, with no simulated
        // system service.
        PALocationManager.getInstance().onLocationChanged(fix);
        shop.findViewById(R.id.tc_places_placegroup_directions).performClick();
        Intent map = nextStarted();
        // The directions URL takes its start from the position just given and its end from the
        // place.
        assertEquals(Intent.ACTION_VIEW + " http://maps.google.com/maps?saddr=27.38,-82.6&daddr=27.345,-82.547", map.getAction() + " " + map.getData());
    }

    @Test
    public void aCreatedCommentIsListedOnItsPlaceWithItsRating() {
        List<String> created = received(PAAppConstants.DID_CREATE_COMMENT_SUCCESS);
        PACloudService_Comments.createComment("Test Angler", "tester@example.com", "https://profile.photos.example/tester.jpg", "Caught three reds on the flats.");
        // The comment is created in the cloud service before its place is opened, and the wait
        // holds until the success event is received.
        waitUntil("comment created", () -> !created.isEmpty());
        String charters = rows(place(groupList(), 2, 1));
        // The count now reads "1 review" in the singular, and the new comment is the last row.
        assertTrue(charters, charters.startsWith("Sarasota Bay Charters\n800 Blvd of the Arts, Sarasota, 34236\n1 review\n"));
        assertTrue(charters, charters.endsWith("|Test Angler\nCaught three reds on the flats.\n|"));
    }
}
