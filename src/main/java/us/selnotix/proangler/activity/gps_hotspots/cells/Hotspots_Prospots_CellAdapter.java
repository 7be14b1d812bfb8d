/*
 * Fills one hotspot detail cell: the hotspot's coordinates in a chosen GPS format, its technique,
 * port distance and depth, and a grid of up to nine tappable fish. A seek bar switches the
 * coordinate format live and saves each new position as the preferred unit, so later cells open in
 * that format. Fish ids on the hotspot are resolved through the session's fish map, and each
 * resolved fish fills one button, name and status slot through setupClickImage. The static context
 * must be set by init before any fish button is clicked, because the click handler opens fish
 * details with it.
 */
package us.selnotix.proangler.activity.gps_hotspots.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAMarineGpsCoordinate;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.service.flow.FlowManager;

public class Hotspots_Prospots_CellAdapter {

    private final static String CLASSTAG = Hotspots_Prospots_CellAdapter.class.getSimpleName();

    /**
     * Shared by every cell this class sets up. It is read only inside the fish click handler, so
     * the last context passed to init is the one used for navigation.
     */
    public static Context context;

    /**
     * Must run before any fish button in a cell set up here is clicked. A later call replaces the
     * context for all cells, including ones already on screen.
     */
    public static void init(Context _context) {
        context = _context;
    }

    /**
     * Reads every field from hotspot and only writes into cellView's children. Every fish row,
     * button and status label is hidden first and then shown again for the fish present, so a
     * reused cell does not keep an earlier hotspot's slots.
     */
    public static void setupCell(View cellView, PAHotspot hotspot) {

        final TextView longitude = (TextView) cellView.findViewById(R.id.tc_hotspots_details_longitude);
        final TextView latitude = (TextView) cellView.findViewById(R.id.tc_hotspots_details_latitude);
        final TextView gpsunit = (TextView) cellView.findViewById(R.id.tc_gpsunit_label);

        final SeekBar seekbar = (SeekBar) cellView.findViewById(R.id.tc_gpsunit_seekbar);
        // Built once and captured by the listener below, so a seek bar change reformats the same
        // latitude and longitude without reading the hotspot again.
        final PAMarineGpsCoordinate coordinate = new PAMarineGpsCoordinate(hotspot.latitude, hotspot.longitude);

        //GPS Unit initialisation
        Integer preferredGpsUnit = PAMarineGpsCoordinate.getPreferredGpsUnit();
        // The progress is set before the listener is attached, so this initial value does not call
        // onProgressChanged and is not saved again.
        seekbar.setProgress(preferredGpsUnit);
        // Positions 0, 1 and 2 select decimal degrees, degrees minutes seconds and degrees decimal
        // minutes. Any other stored value leaves the three labels unchanged.
        if (preferredGpsUnit == 0) {
            longitude.setText("" + hotspot.longitude);
            latitude.setText("" + hotspot.latitude);
            gpsunit.setText("decimal degrees");
        } else if (preferredGpsUnit == 1) {
            // The converter's list holds latitude at index 0 and longitude at index 1, the reverse
            // of the field order used in the decimal branch.
            ArrayList<String> gpsunits = coordinate.toDegreesMinutesSeconds();
            latitude.setText(gpsunits.get(0));
            longitude.setText(gpsunits.get(1));
            gpsunit.setText("degrees minutes seconds");
        }
        else if (preferredGpsUnit == 2){
            ArrayList<String> gpsunits = coordinate.toDegreesDecimalMinutes();
            latitude.setText(gpsunits.get(0));
            longitude.setText(gpsunits.get(1));
            gpsunit.setText("degrees decimal minutes");
        }

        // The handler repeats the three branches used at setup, so a cell shows the same text for
        // a given position whether it was set at setup or by dragging.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    longitude.setText("" + hotspot.longitude);
                    latitude.setText("" + hotspot.latitude);
                    gpsunit.setText("decimal degrees");
                } else if (progress == 1) {
                    //Formats in Degrees Minutes Seconds
                    ArrayList<String> degreesMinutesSeconds = coordinate.toDegreesMinutesSeconds();
                    latitude.setText(degreesMinutesSeconds.get(0));
                    longitude.setText(degreesMinutesSeconds.get(1));
                    gpsunit.setText("degrees minutes seconds");
                }
                 else if (progress == 2){
                    //Formats in Degrees Decimal Minutes
                    ArrayList<String> degreesDecimalMinutes = coordinate.toDegreesDecimalMinutes();
                    latitude.setText(degreesDecimalMinutes.get(0));
                    longitude.setText(degreesDecimalMinutes.get(1));
                    gpsunit.setText("degrees decimal minutes");
                }
                // fromUser is not checked, so any progress change, whether from a user or set in
                // code after this listener is attached, becomes the stored preference. Cells set
                // up after that open with this position.
                PAMarineGpsCoordinate.savePreferredGpsUnit(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final TextView technique = (TextView) cellView.findViewById(R.id.tc_hotspots_details_technique);
        final TextView distancePort = (TextView) cellView.findViewById(R.id.tc_hotspots_details_distanceport);
        final TextView depth = (TextView) cellView.findViewById(R.id.tc_hotspots_details_depth);

        // Concatenating with an empty string turns each field into text whatever its type.
        technique.setText("" + hotspot.techniquePS);
        distancePort.setText("" + hotspot.distanceToPortPS);
        depth.setText("" + hotspot.depthPS);

        ArrayList<String> fishIds = hotspot.fishIdsPS;
        final ArrayList<PAFish> fishesToShow = new ArrayList<PAFish>();
        HashMap<String, PAFish> fishHash = PASession.getSharedInstance().fishesDataManager.getAllFishes();
        // Ids missing from the fish map are skipped, so the list stays packed. For ids [a, x, b]
        // where x is unknown, a fills slot 1 and b fills slot 2. A repeated id adds the same fish
        // twice.
        for (String fish_id : fishIds) {
            PAFish fish = fishHash.get(fish_id);
            if (fish != null) fishesToShow.add(fish);
        }

        LinearLayout fish_ll1 = (LinearLayout) cellView.findViewById(R.id.tc_hotspots_fish_ll1);
        LinearLayout fish_ll2 = (LinearLayout) cellView.findViewById(R.id.tc_hotspots_fish_ll2);
        LinearLayout fish_ll3 = (LinearLayout) cellView.findViewById(R.id.tc_hotspots_fish_ll3);
        ImageButton fish_btn1 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn1);
        ImageButton fish_btn2 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn2);
        ImageButton fish_btn3 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn3);
        ImageButton fish_btn4 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn4);
        ImageButton fish_btn5 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn5);
        ImageButton fish_btn6 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn6);
        ImageButton fish_btn7 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn7);
        ImageButton fish_btn8 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn8);
        ImageButton fish_btn9 = (ImageButton) cellView.findViewById(R.id.tc_hotspots_fish_btn9);
        TextView fish_txt1 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt1);
        TextView fish_txt2 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt2);
        TextView fish_txt3 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt3);
        TextView fish_txt4 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt4);
        TextView fish_txt5 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt5);
        TextView fish_txt6 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt6);
        TextView fish_txt7 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt7);
        TextView fish_txt8 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt8);
        TextView fish_txt9 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_txt9);
        TextView fish_status1 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season1);
        TextView fish_status2 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season2);
        TextView fish_status3 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season3);
        TextView fish_status4 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season4);
        TextView fish_status5 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season5);
        TextView fish_status6 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season6);
        TextView fish_status7 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season7);
        TextView fish_status8 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season8);
        TextView fish_status9 = (TextView) cellView.findViewById(R.id.tc_hotspots_fish_season9);

        // Rows use GONE so an empty row takes no space. Buttons use INVISIBLE so a partly filled
        // row keeps its three-column spacing. Status labels stay hidden unless setupClickImage
        // finds a status to show.
        fish_ll1.setVisibility(View.GONE);
        fish_btn1.setVisibility(View.INVISIBLE);
        fish_btn2.setVisibility(View.INVISIBLE);
        fish_btn3.setVisibility(View.INVISIBLE);

        fish_ll2.setVisibility(View.GONE);
        fish_btn4.setVisibility(View.INVISIBLE);
        fish_btn5.setVisibility(View.INVISIBLE);
        fish_btn6.setVisibility(View.INVISIBLE);
        
        fish_ll3.setVisibility(View.GONE);
        fish_btn7.setVisibility(View.INVISIBLE);
        fish_btn8.setVisibility(View.INVISIBLE);
        fish_btn9.setVisibility(View.INVISIBLE);

        fish_status1.setVisibility(View.INVISIBLE);
        fish_status2.setVisibility(View.INVISIBLE);
        fish_status3.setVisibility(View.INVISIBLE);
        fish_status4.setVisibility(View.INVISIBLE);
        fish_status5.setVisibility(View.INVISIBLE);
        fish_status6.setVisibility(View.INVISIBLE);
        fish_status7.setVisibility(View.INVISIBLE);
        fish_status8.setVisibility(View.INVISIBLE);
        fish_status9.setVisibility(View.INVISIBLE);

        // Each check reveals one slot once the list is long enough. With five fish, row 1 is full,
        // row 2 shows buttons 4 and 5 with button 6 still invisible, and row 3 stays gone.
        if (fishesToShow.size() > 0) {
            fish_ll1.setVisibility(View.VISIBLE);
            fish_btn1.setVisibility(View.VISIBLE);
            /* Set Images */
            setupClickImage(fish_btn1, fish_txt1, fish_status1, fishesToShow.get(0));
        }

        if (fishesToShow.size() > 1) {
            fish_btn2.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn2, fish_txt2, fish_status2, fishesToShow.get(1));
        }

        if (fishesToShow.size() > 2) {
            fish_btn3.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn3, fish_txt3, fish_status3, fishesToShow.get(2));
        }

        // The fourth fish is the first one that needs row 2, so that row is made visible here.
        if (fishesToShow.size() > 3) {
            fish_btn4.setVisibility(View.VISIBLE);
            fish_ll2.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn4, fish_txt4, fish_status4, fishesToShow.get(3));
        }

        if (fishesToShow.size() > 4) {
            fish_btn5.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn5, fish_txt5, fish_status5, fishesToShow.get(4));
        }

        if (fishesToShow.size() > 5) {
            fish_btn6.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn6, fish_txt6, fish_status6, fishesToShow.get(5));
        }

        // The seventh fish is the first one that needs row 3.
        if (fishesToShow.size() > 6) {
            fish_btn7.setVisibility(View.VISIBLE);
            fish_ll3.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn7, fish_txt7, fish_status7, fishesToShow.get(6));
        }

        if (fishesToShow.size() > 7) {
            fish_btn8.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn8, fish_txt8, fish_status8, fishesToShow.get(7));
        }

        // Nine slots is the limit. Fish after the ninth in the list are never shown.
        if (fishesToShow.size() > 8) {
            fish_btn9.setVisibility(View.VISIBLE);
            setupClickImage(fish_btn9, fish_txt9, fish_status9, fishesToShow.get(8));
        }

    }

    /**
     * Wires a single slot to one fish. The button opens that fish's details, the name label gets
     * its name, and the status label is shown only when the fish has a status. The status label
     * should already be hidden by the caller, because it is never hidden here.
     */
    private static void setupClickImage(ImageButton btn, TextView fishName, TextView statusText, final PAFish fish) {

        /* INITIALIZE LISTENER */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Prepare fish for the current pool location and load its rigs */
                PASession session = PASession.getSharedInstance();
                // The fish is first given the properties for the session's current pool location,
                // and its rigs are loaded, before the details screen opens with it.
                fish.setPropertiesForPoolLocationType(session.currentPoolLocationType);
                session.fishesDataManager.getRigsForFish(fish);
                // Uses the static context from init, with a left transition.
                FlowManager.startFishDetails(context, FlowManager.ETransitionType.Left, fish);
            }
        });

        /* SET IMAGE */
        Picasso.get().load(fish.smallestImageURL()).into(btn);

        /* SET NAME */
        fishName.setText(fish.name);

        /* SET STATUS */
        if (!fish.isAllowedForFishing()) {
            // Only one status is shown, checked in order: prohibited, then out of season, then
            // dangerous. A fish that is both prohibited and dangerous shows only PROHIBITED. If
            // none apply, the label stays as the caller left it.
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("PROHIBITED");
        }
        else if (!fish.isInFishingSeason()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("OUT OF SEASON");
        }
        else if (fish.dangerous) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("DANGEROUS");
        }
    }
}
