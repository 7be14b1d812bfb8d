/*
 * Drives the live reports screen from the flow's own start intent and checks what the newest
 * date's reports show, where their fish and bait buttons lead, and how the History dialog switches
 * dates. Reports load asynchronously, so every step waits on the adapter count. That count is
 * always one more than the reports shown, because position 0 holds another row and reports start
 * at position 1. The same list view stays in use across reloads, and the newest date is captured
 * once and compared after each switch.
 */
package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.bait_details.BaitDetails_Activity;
import us.selnotix.proangler.activity.fish_details.Fish_Details_Activity;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveReportsTest extends LiveActionHarness {

    @Test
    public void newestDateReportsWithTilesAndHistoryOfDates() {
        subscribedAt(1);
        FlowManager.startLiveReports(host, null, false);
        // The intent the flow just started is handed to buildActivity, so the screen is created
        // with exactly the extras startLiveReports put in.
        ActivityController<LiveReports_Activity> screen = Robolectric.buildActivity(LiveReports_Activity.class, nextStarted(LiveReports_Activity.class)).setup();
        ListView list = screen.get().findViewById(R.id.a_liveaction_table);
        // A count of 3 means two reports, at positions 1 and 2.
        waitUntil("the reports", () -> list.getAdapter().getCount() == 3);

        View first = row(list, 1);
        String text = screenText(first);
        for (String shown : new String[] {"Capt. Sam Reed", "morning high tide", "10 miles out", "Common Snook", "Bull Shark", "Pinfish", "Cut Mullet"}) {
            assertTrue(shown + " in\n" + text, text.contains(shown));
        }
        assertTrue(screenText(row(list, 2)).contains("Capt. Lena Ortiz"));
        String newest = date(first);
        // Both newest reports share one date label, and that string is kept to check the History
        // list and the later screens.
        assertEquals(newest, date(row(list, 2)));

        first.findViewById(R.id.tc_live_report_inshore_btn1).performClick();
        Intent details = nextStarted(Fish_Details_Activity.class);
        // The fish travels as a serializable extra, so its name proves that the tapped tile's own
        // fish was sent.
        assertEquals("Common Snook", ((PAFish) details.getSerializableExtra(PAAppConstants.INTENT_FISH_OBJECT)).name);
        first.findViewById(R.id.tc_live_report_baits_btn2).performClick();
        details = nextStarted(BaitDetails_Activity.class);
        assertEquals("Cut Mullet", ((PABait) details.getSerializableExtra(PAAppConstants.INTENT_BAIT_OBJECT)).name);

        // History offers both dates, newest first; the older one holds the report without avatar.
        first.findViewById(R.id.tc_live_report_history).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dates.getListView().getCount());
        assertEquals(newest, dates.getListView().getItemAtPosition(0));
        String older = (String) dates.getListView().getItemAtPosition(1);
        // Picking position 1, the older date, reloads the list with a single report, so the count
        // falls to 2.
        shadowOf(dates).clickOnItem(1);
        waitUntil("the older report", () -> list.getAdapter().getCount() == 2);
        assertTrue(screenText(row(list, 1)).contains("Capt. Joe Marsh"));
        assertEquals(older, date(row(list, 1)));
        row(list, 1).findViewById(R.id.tc_live_report_history).performClick();
        // Position 0 of the reopened dialog is the newest date again, which brings back both
        // reports.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil("the newest reports again", () -> list.getAdapter().getCount() == 3);

        // Back on the screen with a single report left, History offers nothing.
        server.keepNewestReport(1);
        // Pausing and resuming reloads the reports from the server, which now holds only one.
        screen.pause().resume();
        waitUntil("the one report", () -> list.getAdapter().getCount() == 2);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        row(list, 1).findViewById(R.id.tc_live_report_history).performClick();
        // The latest dialog is still the one captured before the click, so History opened nothing
        // new.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(newest, date(row(list, 1)));
    }

    private static String date(View report) {
        return ((TextView) report.findViewById(R.id.tc_live_report_date)).getText().toString();
    }
}
