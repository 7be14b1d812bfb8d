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
        assertEquals("Fishing Wallet\nInteractive Depth Charts\nGovernment Fishing Info\nBill Fish Foundation Support\n"
                + "Baits, Lures & Rigs Glossary\nHow To Videos\nTell a Friend about this App\n", screenText(rows));

        click(rows, 0);
        assertTrue(screenText(follow(Wallet_Activity.class).getWindow().getDecorView()).contains("Not signed in"));
        assertEquals("http://www.nauticalcharts.noaa.gov/ENCOnline/enconline.html", webPage(rows, 1));
        assertEquals("https://fishing-rules.example/swfl", webPage(rows, 2));
        assertEquals("https://billfish-support.example/swfl", webPage(rows, 3));

        // Baits, Lures and Rigs: each list from the database, its second row opens its details.
        click(rows, 4);
        ListView groups = follow(BLRigs_Activity.class).findViewById(R.id.a_baitslures_table);
        String[] lists = {"Live Shrimp|Pinfish|Scaled Sardine|Cut Mullet", "Soft Plastic Jerkbait|Gold Spoon|Topwater Plug",
                "Popping Cork Rig|Knocker Rig|Fish-Finder Rig"};
        for (int g = 0; g < 3; g++) {
            groups.getChildAt(g).performClick();
            ListView list = follow(BLRigs_Activity.class).findViewById(R.id.a_baitslures_table);
            assertEquals(lists[g], screenText(list).trim().replace('\n', '|'));
            list.getChildAt(1).performClick();
            ListView card = follow(BaitDetails_Activity.class).findViewById(R.id.a_card_table);
            assertTrue(screenText(card).startsWith(lists[g].split("\\|")[1] + "\n"));
        }

        // Knots, Cleaning, Releasing: their videos, the first one's link in the web view.
        click(rows, 5);
        groups = follow(Videos_Activity.class).findViewById(R.id.a_videos_table);
        String[] firsts = {"Palomar Knot", "Filleting a Red Drum", "Using a Dehooker"};
        String[] links = {"knots/palomar-knot", "cleaning/red-drum-on-the-half-shell", "releasing/dehooker"};
        int[] counts = {3, 2, 2};
        for (int g = 0; g < 3; g++) {
            groups.getChildAt(g).performClick();
            ListView list = follow(Videos_Activity.class).findViewById(R.id.a_videos_table);
            assertEquals(counts[g], list.getAdapter().getCount());
            assertTrue(screenText(list.getChildAt(0)).startsWith(firsts[g] + "\n"));
            list.getChildAt(0).performClick();
            assertEquals("https://videos.example/" + links[g], lastUrl(follow(WebView_Activity.class)));
        }

        click(rows, 6);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("us.selnotix.proangler"));
        // No app to take it:
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(rows, 6);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    private static void click(ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    private static String webPage(ListView rows, int position) {
        click(rows, position);
        return lastUrl(follow(WebView_Activity.class));
    }

    private static String lastUrl(WebView_Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.a_webview_webview)).getLastLoadedUrl();
    }
}
