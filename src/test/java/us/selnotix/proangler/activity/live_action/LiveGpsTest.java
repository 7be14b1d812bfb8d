/*
 * Opens the Live GPS screen from the reports toolbar and checks its hotspots card. The card shows
 * a count per group and one map marker for each hotspot. A tap on the map starts the hotspot group
 * list.
 */
package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.Hotspots_Activity;
import us.selnotix.proangler.activity.live_action.gps.LiveGps_Activity;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveGpsTest extends LiveActionHarness {

    @Test
    public void hotspotsMapHoldsAMarkerPerNearbyHotspotAndCountsThem() {
        subscribedAt(1);
        FlowManager.startLiveReports(host, null, false);
        ListView reports = openNext(LiveReports_Activity.class).findViewById(R.id.a_liveaction_table);
        // The toolbar lives in the first row of the reports table, so its button is found on row
        // 0.
        row(reports, 0).findViewById(R.id.toolbar_top_liveaction_btn2).performClick();
        View cell = row(openNext(LiveGps_Activity.class).findViewById(R.id.a_liveaction_table), 1);

        // Three reefs, two pro spots and one FishingChips spot add up to the six markers below.
        assertEquals("3 Artificial Reefs, 2 Pro Spots, 1 FishingChips.com",
                ((TextView) cell.findViewById(R.id.tc_live_gpshotspots_number)).getText().toString());
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) cell.findViewById(R.id.tc_live_gpshotspots_map)).getMapAsync(ready -> map[0] = ready);
        // Relies on getMapAsync having handed over the map before this line runs.
        assertEquals(6, map[0].getMarkers().size());
        // The first marker is the first reef in the hotspot data.
        assertEquals("Lido Key Reef", map[0].getMarkers().get(0).getTitle());

        // Any map tap opens the group list, so the point tapped does not matter. The screen type
        // comes back in the intent's enum extra.
        map[0].performMapClick(new LatLng(27.38, -82.6));
        assertEquals(Hotspots_Activity.EActivityType.GroupList,
                nextStarted(Hotspots_Activity.class).getSerializableExtra(PAAppConstants.INTENT_ENUM_OBJECT));
    }
}
