/*
 * Walks the essentials screen from Home, row by row. The rows are the wallet, three link rows that
 * open the web view on their address, and the baits, lures and rigs glossary with its groups and
 * detail screens. Then come the how-to video groups, whose first video opens the web view, and the
 * tell-a-friend row, which shares by email or shows a toast when no app can take it. A second test
 * checks that the video screen still lists its groups after one was opened, whether its rows are
 * rebuilt or the screen is created again. Lists are compared as their screen text joined by
 * vertical bars.
 */
package us.selnotix.proangler.activity.essentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.bait_details.BaitDetails_Activity;
import us.selnotix.proangler.activity.essentials.baits_lures_rigs.BLRigs_Activity;
import us.selnotix.proangler.activity.essentials.how_to_videos.Videos_Activity;
import us.selnotix.proangler.activity.fish_list.FromHome;
import us.selnotix.proangler.activity.wallet.Wallet_Activity;
import us.selnotix.proangler.activity.webview.WebView_Activity;

// A tall screen, so that all the rows are in sight.
@Config(qualifiers = "h1200dp")
public class EssentialsTest extends FromHome {

    @Test
    public void essentialsListsAndLinksOpenTheirScreens() {
        home().findViewById(R.id.toolbar_hometab_btn_essentials).performClick();
        ListView rows = follow(Essentials_Activity.class).findViewById(R.id.a_essentials_table);
        assertEquals("Fishing Wallet|Interactive Depth Charts|Government Fishing Info|Bill Fish Foundation Support|"
                + "Baits, Lures & Rigs Glossary|How To Videos|Tell a Friend about this App", lines(rows));

        clickRow(rows, 0);
        assertTrue(screenText(follow(Wallet_Activity.class).getWindow().getDecorView()).contains("Not signed in"));
        String[] links = {"http://www.nauticalcharts.noaa.gov/ENCOnline/enconline.html",
                "https://fishing-rules.example/swfl", "https://billfish-support.example/swfl"};
        // Rows 1 to 3 match links 0 to 2, hence links[row - 1].
        for (int row = 1; row <= 3; row++) {
            clickRow(rows, row);
            assertEquals(links[row - 1], webPage());
        }

        // Baits, Lures, Rigs: the database's rows; the second one opens its details.
        clickRow(rows, 4);
        ListView groups = follow(BLRigs_Activity.class).findViewById(R.id.a_baitslures_table);
        String[] lists = {"Live Shrimp|Pinfish|Scaled Sardine|Cut Mullet", "Soft Plastic Jerkbait|Gold Spoon|Topwater Plug",
                "Popping Cork Rig|Knocker Rig|Fish-Finder Rig"};
        // Each group row opens another BLRigs screen listing that group's items; the second item
        // then opens the bait details, whose first line must be that item's name.
        for (int g = 0; g < 3; g++) {
            groups.getChildAt(g).performClick();
            ListView list = follow(BLRigs_Activity.class).findViewById(R.id.a_baitslures_table);
            assertEquals(lists[g], lines(list));
            list.getChildAt(1).performClick();
            String details = lines(follow(BaitDetails_Activity.class).findViewById(R.id.a_card_table));
            // split takes a regex, so the bar is escaped; the bar appended after the name makes
            // the match cover the whole first line, not a prefix of a longer name.
            assertTrue(details.startsWith(lists[g].split("\\|")[1] + "|"));
        }

        // Knots, Cleaning, Releasing: their videos; the first one's link opens in the web view.
        clickRow(rows, 5);
        groups = follow(Videos_Activity.class).findViewById(R.id.a_videos_table);
        // Each row holds video titles followed, last, by the path of the first video's link, so
        // length - 1 is the group's video count: 3, 2 and 2.
        String[][] videos = {{"Palomar Knot", "Improved Clinch Knot", "Double Uni Knot", "knots/palomar-knot"},
                {"Filleting a Red Drum", "Cleaning Snapper", "cleaning/red-drum-on-the-half-shell"},
                {"Using a Dehooker", "Using a Descending Device", "releasing/dehooker"}};
        for (int g = 0; g < 3; g++) {
            groups.getChildAt(g).performClick();
            ListView list = follow(Videos_Activity.class).findViewById(R.id.a_videos_table);
            assertEquals(videos[g].length - 1, list.getAdapter().getCount());
            // The first title must lead the list, and the second must appear as a whole line, with
            // bars on both sides.
            assertTrue(lines(list).startsWith(videos[g][0] + "|"));
            assertTrue(lines(list).contains("|" + videos[g][1] + "|"));
            list.getChildAt(0).performClick();
            assertEquals("https://videos.example/" + videos[g][videos[g].length - 1], webPage());
        }

        clickRow(rows, 6);
        // The started intent wraps the email intent in its EXTRA_INTENT extra, as a chooser does;
        // the checks read the inner one.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are joined into one string, so one assertion reports both.
        assertEquals(Intent.ACTION_SEND + " message/rfc822", share.getAction() + " " + share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("us.selnotix.proangler"));
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent; the second click must answer that with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app to take it
        clickRow(rows, 6);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoGroupsStayListedAfterAGroupWasOpened() {
        home().findViewById(R.id.toolbar_hometab_btn_essentials).performClick();
        clickRow(follow(Essentials_Activity.class).findViewById(R.id.a_essentials_table), 5);
        ListView groups = follow(Videos_Activity.class).findViewById(R.id.a_videos_table);
        groups.getChildAt(1).performClick();
        Videos_Activity cleaning = follow(Videos_Activity.class);
        // The group screen's rows, built again as on a scroll, are still the groups.
        assertEquals("Cleaning and Preparation", screenText(groups.getAdapter().getView(1, null, groups)).trim());

        // Back, then the group screen built anew (as on a rotation): the groups again.
        cleaning.onBackPressed();
        // A fresh screen with an empty intent must list the three groups again.
        Videos_Activity again = open(Videos_Activity.class, new Intent());
        assertEquals("Knots|Cleaning and Preparation|Releasing Fish", lines(again.findViewById(R.id.a_videos_table)));
    }

    /**
     * Turns a list's text into one line, with a bar for each line break, for whole-list
     * comparisons.
     */
    private static String lines(ListView list) {
        return screenText(list).trim().replace('\n', '|');
    }

    /**
     * Follows the web view screen the click started and returns the URL its WebView last loaded.
     */
    private static String webPage() {
        WebView_Activity web = follow(WebView_Activity.class);
        return shadowOf((WebView) web.findViewById(R.id.a_webview_webview)).getLastLoadedUrl();
    }
}
