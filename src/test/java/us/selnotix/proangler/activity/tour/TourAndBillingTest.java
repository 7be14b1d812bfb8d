/*
 * Opens the tour and the billing screen twice, first with billing unavailable and then with it
 * available. While billing is unavailable, the tour's plan page shows No thanks and both screens
 * show their plan buttons disabled, though the contest rules still open. Once billing is
 * available, Get it now jumps the tour to the plan page and both screens enable their plans.
 * Nothing is bought, so Live Action stays unauthorized.
 */
package us.selnotix.proangler.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.billing.Billing_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;

public class TourAndBillingTest extends SubscriptionHarness {

    private static boolean shown(View screen, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean plansEnabled(View screen, int first, int second) {
        return screen.findViewById(first).isEnabled() && screen.findViewById(second).isEnabled();
    }

    @Test
    public void tourAndBillingShowTheirPlansDisabledUntilBillingIsReady() {
        BillingClient.setTestUnavailable(true);
        // A tour page extra of 3 opens straight on the plan page, the last of four pages counted
        // from 0.
        View tour = open(Tour_Activity.class, new Intent().putExtra(PAAppConstants.INTENT_TOUR_PAGE, 3)).findViewById(R.id.RootView);
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.a_tour_viewpager)).getCurrentItem());
        assertTrue(screenText(tour).contains("1 YEAR\n1 MONTH\nContest rules\n"));
        // On the plan page only No thanks is visible; Get it now is hidden.
        assertTrue(shown(tour, R.id.toolbar_bottom_nav_nothanks_btn) && !shown(tour, R.id.toolbar_bottom_nav_getnow_btn));
        assertFalse(tour.findViewById(R.id.imagemid).isEnabled() || tour.findViewById(R.id.imagebot).isEnabled());
        tour.findViewById(R.id.imagemid).performClick();
        tap(tour, "Contest rules");
        assertEquals("CATCH BASS BOAT PRIZING OFFICIAL RULES", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        View billing = open(Billing_Activity.class, new Intent()).findViewById(android.R.id.content);
        assertEquals("Monthly\nYearly\n", screenText(billing));
        assertFalse(billing.findViewById(R.id.button_monthly_sub).isEnabled() || billing.findViewById(R.id.button_yearly_sub).isEnabled());
        billing.findViewById(R.id.button_monthly_sub).performClick();

        BillingClient.setTestUnavailable(false);
        tour = open(Tour_Activity.class, new Intent()).findViewById(R.id.RootView);
        // With four pages counted from 0, the plan page is index 3, which is where Get it now is
        // expected to land.
        assertEquals(4, ((ViewPager) tour.findViewById(R.id.a_tour_viewpager)).getAdapter().getCount());
        assertTrue(screenText(tour).contains("See what's biting: live reports from local captains.\n"));
        assertTrue(shown(tour, R.id.toolbar_bottom_nav_getnow_btn) && !shown(tour, R.id.toolbar_bottom_nav_nothanks_btn));
        tap(tour, "Get it now");
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.a_tour_viewpager)).getCurrentItem());
        assertTrue(shown(tour, R.id.toolbar_bottom_nav_nothanks_btn));
        assertTrue(plansEnabled(tour, R.id.imagemid, R.id.imagebot));
        billing = open(Billing_Activity.class, new Intent()).findViewById(android.R.id.content);
        assertTrue(plansEnabled(billing, R.id.button_monthly_sub, R.id.button_yearly_sub));
        // Enabled plan buttons grant no access by themselves; only a purchase would.
        assertFalse(PABillingClient.getInstance().isLiveActionAuthorized());
    }
}
