/*
 * Makes location 1 of the SWFL region current in the shared session, opens its details and renders
 * the Places tile, then checks its summary text, its map markers and where it leads. A tap on the
 * tile row and a tap on the map must both start the same screen. That screen, opened with the
 * tile's intent, lists each place type with its count.
 */
package us.selnotix.proangler.activity.location_details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.places.Places_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;

public class LocationDetailsPlacesTest extends AppHarness {

    @Test
    public void placesTileMarksThePlacesByTypeAndOpensTheGroupList() {
        PASession session = PASession.getSharedInstance();
        session.setCurrentRegion(new PARegion("Southwest Florida", "SWFL", PARegion.PAWaterType.SaltWater));
        for (PALocation location : session.locationsDataManager.getLocations()) {
            if (location.ID == 1) session.setCurrentLocation(location);
        }
        LocationDetails_Activity details = open(LocationDetails_Activity.class, new Intent());
        ListView list = details.findViewById(R.id.a_locationdetails_table);
        ListAdapter adapter = list.getAdapter();
        // The scan below stops at the first row of the Places view type, so the list is expected
        // to hold one.
        int position = 0;
        while (adapter.getItemViewType(position) != LocationDetails_ArrayItem.EItemType.Places.getValue()) position++;
        View tile = adapter.getView(position, null, list);

        assertEquals("PLACES\n2 Bait Shops, 1 Boat Launch, 1 Charter, 1 Marina\n", screenText(tile));
        // The lines right after read map[0] at once, so they rely on the callback having run
        // within getMapAsync.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tile.findViewById(R.id.tc_location_places_map)).getMapAsync(m -> map[0] = m);
        List<String> markers = new ArrayList<>();
        // Each marker is reduced to its title and icon hue; places of one type share a hue, as the
        // two bait shops both show 180.0.
        for (Marker marker : map[0].getMarkers()) markers.add(marker.getTitle() + " " + marker.getIcon().getHue());
        assertEquals(List.of("Bayfront Bait & Tackle 180.0", "Longboat Tackle Shack 180.0", "Ken Thompson Park Boat Ramp 120.0",
                "Marina Jack 270.0", "Sarasota Bay Charters 30.0"), markers);

        list.performItemClick(tile, position, position);
        Intent groups = nextStarted();
        map[0].performMapClick(new LatLng(27.38, -82.6));
        assertEquals(groups.getComponent(), nextStarted().getComponent());

        ListView groupList = open(Places_Activity.class, groups).findViewById(R.id.a_places_table);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < groupList.getAdapter().getCount(); i++) rows.append(screenText(groupList.getAdapter().getView(i, null, groupList)));
        // The counts add up to five places, which matches the five markers and the tile's summary
        // of 2 + 1 + 1 + 1.
        assertEquals("Bait Shops\n2\nBoat Launch\n1\nCharter\n1\nMarina\n1\n", rows.toString());
    }
}
