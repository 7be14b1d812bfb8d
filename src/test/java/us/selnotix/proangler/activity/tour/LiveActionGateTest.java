/*
 * Checks that every way into Live Action needs a purchase: Home's Live Action tile, the fish
 * list's Biting tab, the bottom bar's third button, and the flow manager's GPS and radar entries.
 * Without a purchase each of these starts the subscription offer instead. After a test purchase
 * the tile is gone and each entry opens its own screen. Each started() call consumes the next
 * started intent, so the checks must follow the order of the taps.
 */
package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_list.Fish_List_Activity;
import us.selnotix.proangler.activity.home.Home_Activity;
import us.selnotix.proangler.activity.home.Home_ArrayItem;
import us.selnotix.proangler.activity.live_action.gps.LiveGps_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadar_Activity;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveActionGateTest extends SubscriptionHarness {

    /** The Live Action tile's row on Home, or -1. */
    private static int liveActionTile(Home_Activity home) {
        ListView list = home.findViewById(R.id.a_home_table);
        // Scans every adapter item, not just the rows on screen, so a tile below the visible area
        // is still found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Home_ArrayItem) list.getAdapter().getItem(i)).type == Home_ArrayItem.EItemType.TileLiveAction) return i;
        }
        return -1;
    }

    /** Opens the fish list (home waterway) and taps its Biting tab once the list is built. */
    private static Fish_List_Activity tapBiting() {
        Fish_List_Activity fish = open(Fish_List_Activity.class, new Intent());
        // Waits until the Biting button has a click listener, which is the test's sign that the
        // list is built.
        waitUntil("the fish list", () -> fish.findViewById(R.id.toolbar_top_fishlist_btn3).hasOnClickListeners());
        fish.findViewById(R.id.toolbar_top_fishlist_btn3).performClick();
        return fish;
    }

    @Test
    public void liveActionOpensOnlyWithAPurchase() {
        launch(null);
        Intent homeIntent = pickHomeWaterway();
        Home_Activity home = open(Home_Activity.class, homeIntent);
        // Opening Home right after a home waterway is picked starts the offer by itself, before
        // any tap.
        started(SubscriptionProductsActivity.class);
        int tile = liveActionTile(home);
        ((ListView) home.findViewById(R.id.a_home_table)).performItemClick(null, tile, tile);
        started(SubscriptionProductsActivity.class);
        Fish_List_Activity fish = tapBiting();
        started(SubscriptionProductsActivity.class);
        // The tab mode is static, so it shows whether the refused tap switched the list.
        assertFalse(Fish_List_Activity.tabMode.equals("biting"));
        fish.findViewById(R.id.toolbar_bottom_nav_t3).performClick();
        started(SubscriptionProductsActivity.class);
        FlowManager.startLiveGps(fish, null);
        started(SubscriptionProductsActivity.class);
        FlowManager.startLiveRadar(fish, null);
        started(SubscriptionProductsActivity.class);

        BillingClient.addTestPurchase("us.selnotix.proangler.subscription.light.tackle3");
        assertEquals(-1, liveActionTile(open(Home_Activity.class, homeIntent)));
        // Home is opened again only to look for the tile. Whatever it starts is drained, so the
        // check after the Biting tap can expect nothing started.
        while (nextStarted() != null) { }
        fish = tapBiting();
        assertNull(nextStarted());
        assertEquals("biting", Fish_List_Activity.tabMode);
        FlowManager.startLiveGps(fish, null);
        started(LiveGps_Activity.class);
        FlowManager.startLiveRadar(fish, null);
        started(LiveRadar_Activity.class);
        fish.findViewById(R.id.toolbar_bottom_nav_t3).performClick();
        started(LiveReports_Activity.class);
        assertTrue(fish.isFinishing());
    }
}
