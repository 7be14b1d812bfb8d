package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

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
        row(reports, 0).findViewById(R.id.toolbar_top_liveaction_btn2).performClick();
        ListView gps = openNext(LiveGps_Activity.class).findViewById(R.id.a_liveaction_table);

        View cell = row(gps, 1);
        assertEquals("3 Artificial Reefs, 2 Pro Spots, 1 FishingChips.com",
                ((TextView) cell.findViewById(R.id.tc_live_gpshotspots_number)).getText().toString());
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) cell.findViewById(R.id.tc_live_gpshotspots_map)).getMapAsync(ready -> map[0] = ready);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) titles.add(marker.getTitle());
        assertEquals(List.of("Lido Key Reef", "Longboat Key Reef", "Sarasota Freighter Reef", "Sarasota - Big Pass",
                "Sarasota - New Pass", "Chip 12 - Lido Ledge"), titles);

        map[0].performMarkerClick(map[0].getMarkers().get(0));
        Intent details = nextStarted();
        assertEquals(Hotspots_Activity.EActivityType.HotspotDetails, details.getSerializableExtra(PAAppConstants.INTENT_ENUM_OBJECT));
        map[0].performMapClick(new LatLng(27.38, -82.6));
        Intent groups = nextStarted();
        assertEquals(Hotspots_Activity.class.getName(), groups.getComponent().getClassName());
        assertEquals(Hotspots_Activity.EActivityType.GroupList, groups.getSerializableExtra(PAAppConstants.INTENT_ENUM_OBJECT));
    }
}
