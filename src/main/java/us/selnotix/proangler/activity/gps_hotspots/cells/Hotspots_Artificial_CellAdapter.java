/*
 * Fills a hotspot detail view with its description, its coordinates and its deployed, depth, tons
 * and material values. setupCell reads the saved coordinate format index and draws latitude and
 * longitude in that format. It then attaches a seek bar listener that redraws them and saves the
 * new index whenever the bar moves. One PAMarineGpsCoordinate is built per call and serves both
 * the first draw and every later move.
 */
package us.selnotix.proangler.activity.gps_hotspots.cells;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.manager.PAMarineGpsCoordinate;
import us.selnotix.proangler.model.object.PAHotspot;

public class Hotspots_Artificial_CellAdapter {
    public static Context context;
    private static final String CLASSTAG = Hotspots_Artificial_CellAdapter.class.getSimpleName();

    /**
     * Stores the context in a static field, so every cell shares it and each call replaces the one
     * before.
     */
    public static void init(Context __context) {
        context = __context;
    }

    /**
     * Looks up each view under parent by id, so parent must hold all of them. The listener keeps
     * these views and this hotspot, so later slider moves write only to this parent's labels.
     */
    public static void setupCell(final View parent, final PAHotspot hotspot) {
        final TextView descriptionTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_description);
        final TextView longitudeTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_longitude);
        final TextView latitudeTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_latitude);
        descriptionTV.setText(hotspot.descriptionA);


        final TextView gpsUnitTV = (TextView) parent.findViewById(R.id.tc_gpsunit_label);
        SeekBar mSeekBar = (SeekBar) parent.findViewById(R.id.tc_gpsunit_seekbar);
        final PAMarineGpsCoordinate coordinate = new PAMarineGpsCoordinate(hotspot.latitude, hotspot.longitude);
        Integer savedIndex = PAMarineGpsCoordinate.getPreferredGpsUnit();
        // The listener is attached only further down, so restoring the saved index here does not
        // run it or save the preference again; the branches that follow fill the labels directly.
        mSeekBar.setProgress(savedIndex);
        // Index 0 shows the raw decimal values, 1 shows degrees-minutes-seconds and 2 shows
        // degrees-decimal-minutes; any other index leaves the coordinate and unit labels
        // untouched.
        if (savedIndex == 0) {
            longitudeTV.setText("" + hotspot.longitude);
            latitudeTV.setText("" + hotspot.latitude);
            gpsUnitTV.setText("decimal degrees");
        }
        else if (savedIndex == 1) {
            ArrayList<String> dms = coordinate.toDegreesMinutesSeconds();
            // Element 0 of the converted list goes to the latitude label and element 1 to the
            // longitude label.
            latitudeTV.setText(dms.get(0));
            longitudeTV.setText(dms.get(1));
            gpsUnitTV.setText("degrees minutes seconds");
        }
        else if (savedIndex == 2) {
            ArrayList<String> ddm = coordinate.toDegreesDecimalMinutes();
            latitudeTV.setText(ddm.get(0));
            longitudeTV.setText(ddm.get(1));
            gpsUnitTV.setText("degrees decimal minutes");
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repeats the three-way format choice made above, so both copies must change
                // together.
                if (progress == 0) {
                    longitudeTV.setText("" + hotspot.longitude);
                    latitudeTV.setText("" + hotspot.latitude);
                    gpsUnitTV.setText("decimal degrees");
                }
                else if (progress == 1) {
                    ArrayList<String> dms = coordinate.toDegreesMinutesSeconds();
                    latitudeTV.setText(dms.get(0));
                    longitudeTV.setText(dms.get(1));
                    gpsUnitTV.setText("degrees minutes seconds");
                }
                else if (progress == 2) {
                    ArrayList<String> ddm = coordinate.toDegreesDecimalMinutes();
                    latitudeTV.setText(ddm.get(0));
                    longitudeTV.setText(ddm.get(1));
                    gpsUnitTV.setText("degrees decimal minutes");
                }
                // fromUser is not checked, so a progress change set from code is saved as the
                // preferred unit too.
                PAMarineGpsCoordinate.savePreferredGpsUnit(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final TextView deployedTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_deployed);
        final TextView depthTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_depth);
        final TextView tonsTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_tons);
        final TextView materialTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_material);

        // Prefixing with "" turns each value into its string form, so setText shows it as text
        // whatever its type, and a null reference shows as "null".
        deployedTV.setText("" + hotspot.deployedA);
        depthTV.setText("" + hotspot.depthA);
        tonsTV.setText("" + hotspot.tonsA);
        materialTV.setText(""+ hotspot.materialA);

    }

}
