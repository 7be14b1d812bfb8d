/*
 * Opens the SST chart screen through the flow manager and checks its list of region charts, each
 * shown as type then region. It also checks that the web view loads the chosen chart's image from
 * the test server.
 */
package us.selnotix.proangler.activity.sst_chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.live_action.LiveActionHarness;
import us.selnotix.proangler.service.flow.FlowManager;

public class SSTChartTest extends LiveActionHarness {

    @Test
    public void regionChartsListedAsTypeAndNamePickedOneLoadsItsImage() {
        subscribedAt(1);
        FlowManager.startLiveActionSSTCharts(host, FlowManager.ETransitionType.Left);
        SSTChart_Activity charts = openNext(SSTChart_Activity.class);
        ListView list = charts.findViewById(R.id.a_sstchart_table);
        assertEquals(3, list.getAdapter().getCount());
        // trim() removes the surrounding whitespace, including the line break the row's text ends
        // with.
        assertEquals("SST - SOUTHWEST FLORIDA", screenText(row(list, 0)).trim());
        assertEquals("CHLOROPHYLL - SOUTHWEST FLORIDA", screenText(row(list, 1)).trim());
        assertEquals("SST - FLORIDA KEYS", screenText(row(list, 2)).trim());
        WebView image = charts.findViewById(R.id.a_sstchart_webview);
        assertEquals(server.baseUrl() + "/uploads/SWFL/images/sst/swfl_1.png", shadowOf(image).getLastLoadedUrl());

        list.performItemClick(row(list, 2), 2, 2);
        // Picking position 2, the third chart, should load swfl_3.png. The wait polls because the
        // new URL is only checked for after the click.
        waitUntil("the picked chart", () -> shadowOf(image).getLastLoadedUrl().endsWith("/sst/swfl_3.png"));
    }
}
