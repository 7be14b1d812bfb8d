/*
 * Follows the radar screen through its cards and full-screen map. The map's options are applied on
 * return, kept for the next opening, and left unchanged when backed out of. A long press shows a
 * temperature marker, and both maps still get layers without a location permission. Layers are
 * read from the Aeris map once they appear, and option rows are read by building each row from the
 * adapter.
 */
package us.selnotix.proangler.activity.live_action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aerisweather.aeris.maps.AerisMapContainerView;
import com.aerisweather.aeris.tiles.AerisAmp;
import com.aerisweather.aeris.tiles.AerisAmpLayer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.live_action.radar.LiveRadarMap_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadarMap_Options_Activity;
import us.selnotix.proangler.activity.live_action.radar.LiveRadar_Activity;
import us.selnotix.proangler.activity.live_action.radar.TemperatureInfoData;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveRadarTest extends LiveActionHarness {

    @Test
    public void radarAndSstCardsMapLayerOptionsAndTemperatureMarker() {
        subscribedAt(1);
        FlowManager.startLiveReports(host, null, false);
        ListView reports = openNext(LiveReports_Activity.class).findViewById(R.id.a_liveaction_table);
        // The radar button is in the toolbar of the reports table's first row.
        row(reports, 0).findViewById(R.id.toolbar_top_liveaction_btn3).performClick();
        LiveRadar_Activity radar = openNext(LiveRadar_Activity.class);

        View radarCard = radar.findViewById(R.id.liveradar_aeris_mapview);
        assertEquals(List.of("radar"), layers(radarCard));
        WebView sst = radar.findViewById(R.id.liveradar_sst_chart).findViewById(R.id.tc_live_webview_view);
        // The SST card loads the region's first chart image from the test server into its web
        // view.
        assertEquals(server.baseUrl() + "/uploads/SWFL/images/sst/swfl_1.png", shadowOf(sst).getLastLoadedUrl());

        radarCard.performClick();
        // Built with a controller rather than through openNext, so the test can pause, resume and
        // destroy this screen itself.
        ActivityController<LiveRadarMap_Activity> map = Robolectric.buildActivity(LiveRadarMap_Activity.class, nextStarted(LiveRadarMap_Activity.class)).setup();
        assertEquals(List.of("radar"), layers(map.get().getWindow().getDecorView()));
        // Options: the active layer checked; Sea Surface Temps checked and closed: applied.
        ListView options = options(map.get());
        assertEquals(List.of("Radar"), checked(options));
        // Row 21 is Sea Surface Temps, and the position is passed as both the position and the id.
        options.performItemClick(row(options, 21), 21, 21);
        withText((Activity) options.getContext(), "Close").performClick();
        // The new layer appears only after the pause and resume, so that is when the map applies
        // the chosen options.
        map.pause().resume();
        assertEquals(List.of("radar", "sst-modis"), layers(map.get().getWindow().getDecorView()));
        // Destroying this screen means the next opening builds a fresh map that reads the saved
        // choice.
        map.pause().stop().destroy();

        // The next opening keeps them; Rivers checked, then back, changes nothing.
        radarCard.performClick();
        LiveRadarMap_Activity again = openNext(LiveRadarMap_Activity.class);
        options = options(again);
        // The choice made on the first map is saved and shown again on this one.
        assertEquals(List.of("Radar", "Sea Surface Temps"), checked(options));
        // Row 20 is Rivers. Leaving with back instead of Close must not apply it.
        options.performItemClick(row(options, 20), 20, 20);
        ((Activity) options.getContext()).onBackPressed();
        assertEquals(List.of("radar", "sst-modis"), layers(again.getWindow().getDecorView()));

        // A long press shows the temperature of the nearest observation (Tampa, 82 F).
        GoogleMap google = ((AerisMapContainerView) again.findViewById(R.id.tc_live_aeris_mapview)).getAerisMapView().getMap();
        // The marker comes from the nearest observation in the test data, whatever the exact point
        // pressed.
        google.performMapLongClick(new LatLng(27.38, -82.6));
        // The temperature marker is the last one added to the map.
        Marker marker = google.getMarkers().get(google.getMarkers().size() - 1);
        assertEquals("82", ((TemperatureInfoData) marker.getTag()).temperature);
        assertTrue(marker.isInfoWindowShown());

        // Without a location permission both maps still get their layers.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This reuses the reports table's row 0 from before. Each card must still load its layers
        // while the permission is denied.
        row(reports, 0).findViewById(R.id.toolbar_top_liveaction_btn3).performClick();
        radarCard = openNext(LiveRadar_Activity.class).findViewById(R.id.liveradar_aeris_mapview);
        // Only asks that radar is among the card's layers.
        assertTrue(layers(radarCard).contains("radar"));
        radarCard.performClick();
        assertEquals(List.of("radar", "sst-modis"), layers(openNext(LiveRadarMap_Activity.class).getWindow().getDecorView()));
    }

    /** The active layers of the Aeris map in the view, once they have come. */
    private static List<String> layers(View root) {
        AerisAmp[] amp = new AerisAmp[1];
        // Polls until the map view has an AerisAmp, keeping it in the array because a lambda can't
        // assign a local. Its active layers are then read once.
        waitUntil("the layers", () -> (amp[0] = ((AerisMapContainerView) root.findViewById(R.id.tc_live_aeris_mapview)).getAerisMapView().getAerisAmp()) != null);
        List<String> ids = new ArrayList<>();
        for (AerisAmpLayer layer : amp[0].getActiveMapLayers()) ids.add(layer.getLayerId());
        return ids;
    }

    private static ListView options(Activity map) {
        // Finds the button by its text, then opens the options screen that was started.
        withText(map, "Options").performClick();
        return openNext(LiveRadarMap_Options_Activity.class).findViewById(R.id.a_card_table);
    }

    private static List<String> checked(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            CheckBox box = row(rows, i).findViewById(R.id.list_view_item_checkbox);
            // Rows without a checkbox, such as headings, are skipped. A row's title is the text of
            // the checkbox's parent view.
            if (box != null && box.isChecked()) titles.add(screenText((View) box.getParent()).trim());
        }
        return titles;
    }

    private static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window and returns the first view found; get(0) throws when no view
        // has that text.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
