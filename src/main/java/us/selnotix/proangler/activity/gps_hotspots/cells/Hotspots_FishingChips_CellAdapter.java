/*
 * Fills a hotspot detail view with its description, its coordinates in a user-chosen format, a
 * button that reveals either the coordinates or a URL block, and a grid of up to nine fish. The
 * coordinate seek bar works as in the artificial hotspot adapter. setupCell resets every fish
 * slot, then fills slots in order from the hotspot's fish ids as found in the session's fish map.
 * setupClickImage binds one slot's image, name, status label and tap action. A tap opens fish
 * details through FlowManager with the static context, so init must run before any fish button is
 * tapped.
 */
package us.selnotix.proangler.activity.gps_hotspots.cells;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.PAFishingChipsManager;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAMarineGpsCoordinate;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.service.flow.FlowManager;

public class Hotspots_FishingChips_CellAdapter {
    public static Context context;
    private static final String CLASSTAG = Hotspots_FishingChips_CellAdapter.class.getSimpleName();

    /**
     * Stores the context in a static field shared by every cell; setupClickImage's listeners read
     * it when tapped, so the latest init call decides which context opens fish details.
     */
    public static void init(Context __context) {
        context = __context;
    }

    /**
     * parent must contain every view looked up here. Each call resets the coordinate block and all
     * nine fish slots before filling them.
     */
    public static void setupCell(final View parent, final PAHotspot hotspot) {
        final TextView descriptionTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_description);
        final TextView longitudeTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_longitude);
        final TextView latitudeTV = (TextView) parent.findViewById(R.id.tc_hotspots_details_latitude);
        descriptionTV.setText(hotspot.descriptionFC);
        final TextView gpsUnitTV = (TextView) parent.findViewById(R.id.tc_gpsunit_label);
        SeekBar mSeekBar = (SeekBar) parent.findViewById(R.id.tc_gpsunit_seekbar);
        final PAMarineGpsCoordinate coordinate = new PAMarineGpsCoordinate(hotspot.latitude, hotspot.longitude);
        Integer savedIndex = PAMarineGpsCoordinate.getPreferredGpsUnit();
        // The saved index is restored before this call's listener is attached, so the listener
        // does not run and nothing is saved again; the branches below draw the labels.
        mSeekBar.setProgress(savedIndex);
        // 0 shows the raw decimal values, 1 degrees-minutes-seconds and 2 degrees-decimal-minutes,
        // and any other index leaves the labels as they were; the listener below repeats this
        // choice, so both copies must change together.
        if (savedIndex == 0) {
            longitudeTV.setText("" + hotspot.longitude);
            latitudeTV.setText("" + hotspot.latitude);
            gpsUnitTV.setText("decimal degrees");
        }
        else if (savedIndex == 1) {
            ArrayList<String> dms = coordinate.toDegreesMinutesSeconds();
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
                // fromUser is ignored, so any progress change, including one set from code, is
                // saved as the preferred unit.
                PAMarineGpsCoordinate.savePreferredGpsUnit(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each call starts with only the reveal button shown and both the coordinates block and
        // the URL block hidden, so a reused view returns to this state.
        final LinearLayout btnLL = (LinearLayout) parent.findViewById(R.id.tc_hotspots_details_buttoncoordinates_ll);
        btnLL.setVisibility(View.VISIBLE);

        final LinearLayout latLongLL = (LinearLayout) parent.findViewById(R.id.tc_hotspots_details_coordinates_ll);
        latLongLL.setVisibility(View.GONE);

        final LinearLayout urlLL = (LinearLayout) parent.findViewById(R.id.tc_hotspots_details_url_ll);
        urlLL.setVisibility(View.GONE);

        final Button showCoordinatesBtn = (Button) parent.findViewById(R.id.tc_hotspots_details_buttoncoordinates);
        // The listener keeps the three layouts of this parent, so a tap affects only this cell.
        showCoordinatesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time, not when the cell is set up. Either way the button
                // row hides until setupCell runs again, and when coordinates may not be shown the
                // URL block appears instead.
                if (PAFishingChipsManager.canShowCoordinates()) {
                    latLongLL.setVisibility(View.VISIBLE);
                    btnLL.setVisibility(View.GONE);
                } else {
                    latLongLL.setVisibility(View.GONE);
                    urlLL.setVisibility(View.VISIBLE);
                    btnLL.setVisibility(View.GONE);
                }
            }
        });

        // fish list
        ArrayList<String> fishids = hotspot.fishIdsFC;
        // fishids is iterated directly, so the hotspot must supply a non-null list. Ids with no
        // entry in the fish map are dropped and later fish move up a slot; for example, ids a, x,
        // b with x unknown fill slots 1 and 2 with a and b. A repeated id puts the same fish in
        // two slots.
        ArrayList<PAFish> fishObjs = new ArrayList<PAFish>();
        HashMap<String, PAFish> all = PASession.getSharedInstance().fishesDataManager.getAllFishes();
        for (String fishid : fishids) {
            PAFish f = all.get(fishid);
            if (f != null) {
                fishObjs.add(f);
            }
        }

        final LinearLayout llfish1 = (LinearLayout) parent.findViewById(R.id.tc_hotspots_fish_ll1);
        final LinearLayout llfish2 = (LinearLayout) parent.findViewById(R.id.tc_hotspots_fish_ll2);
        final LinearLayout llfish3 = (LinearLayout) parent.findViewById(R.id.tc_hotspots_fish_ll3);


        // The code treats slots 1-3, 4-6 and 7-9 as rows 1, 2 and 3, and shows each row when its
        // first slot is filled.
        final ImageButton fishbtn1 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn1);
        final ImageButton fishbtn2 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn2);
        final ImageButton fishbtn3 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn3);
        final ImageButton fishbtn4 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn4);
        final ImageButton fishbtn5 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn5);
        final ImageButton fishbtn6 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn6);
        final ImageButton fishbtn7 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn7);
        final ImageButton fishbtn8 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn8);
        final ImageButton fishbtn9 = (ImageButton) parent.findViewById(R.id.tc_hotspots_fish_btn9);

        final TextView fishName1 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt1);
        final TextView fishName2 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt2);
        final TextView fishName3 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt3);
        final TextView fishName4 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt4);
        final TextView fishName5 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt5);
        final TextView fishName6 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt6);
        final TextView fishName7 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt7);
        final TextView fishName8 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt8);
        final TextView fishName9 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_txt9);

        final TextView fishSeason1 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season1);
        final TextView fishSeason2 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season2);
        final TextView fishSeason3 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season3);
        final TextView fishSeason4 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season4);
        final TextView fishSeason5 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season5);
        final TextView fishSeason6 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season6);
        final TextView fishSeason7 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season7);
        final TextView fishSeason8 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season8);
        final TextView fishSeason9 = (TextView) parent.findViewById(R.id.tc_hotspots_fish_season9);

        // Empty rows are GONE so they take no space. Empty buttons and season labels are INVISIBLE
        // so filled buttons keep their column in a visible row, and empty name labels are cleared.
        llfish1.setVisibility(View.GONE);
        fishbtn1.setVisibility(View.INVISIBLE);
        fishbtn2.setVisibility(View.INVISIBLE);
        fishbtn3.setVisibility(View.INVISIBLE);

        llfish2.setVisibility(View.GONE);
        fishbtn4.setVisibility(View.INVISIBLE);
        fishbtn5.setVisibility(View.INVISIBLE);
        fishbtn6.setVisibility(View.INVISIBLE);

        llfish3.setVisibility(View.GONE);
        fishbtn7.setVisibility(View.INVISIBLE);
        fishbtn8.setVisibility(View.INVISIBLE);
        fishbtn9.setVisibility(View.INVISIBLE);

        fishSeason1.setVisibility(View.INVISIBLE);
        fishSeason2.setVisibility(View.INVISIBLE);
        fishSeason3.setVisibility(View.INVISIBLE);
        fishSeason4.setVisibility(View.INVISIBLE);
        fishSeason5.setVisibility(View.INVISIBLE);
        fishSeason6.setVisibility(View.INVISIBLE);
        fishSeason7.setVisibility(View.INVISIBLE);
        fishSeason8.setVisibility(View.INVISIBLE);
        fishSeason9.setVisibility(View.INVISIBLE);

        fishName1.setText("");
        fishName2.setText("");
        fishName3.setText("");
        fishName4.setText("");
        fishName5.setText("");
        fishName6.setText("");
        fishName7.setText("");
        fishName8.setText("");
        fishName9.setText("");

        // Slot n is filled when more than n-1 fish are present. For example, 5 fish show rows 1
        // and 2 with buttons 1 to 5, leave button 6 invisible in row 2 and keep row 3 gone. Fish
        // past the ninth are not shown.
        if (fishObjs.size() > 0 ) {
            llfish1.setVisibility(View.VISIBLE);
            fishbtn1.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn1, fishName1, fishSeason1, fishObjs.get(0));
        }
        if (fishObjs.size() > 1 ) {
            fishbtn2.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn2, fishName2, fishSeason2, fishObjs.get(1));
        }
        if (fishObjs.size() > 2 ) {
            fishbtn3.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn3, fishName3, fishSeason3, fishObjs.get(2));
        }
        if (fishObjs.size() > 3 ) {
            fishbtn4.setVisibility(View.VISIBLE);
            llfish2.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn4, fishName4, fishSeason4, fishObjs.get(3));
        }
        if (fishObjs.size() > 4 ) {
            fishbtn5.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn5, fishName5, fishSeason5, fishObjs.get(4));
        }
        if (fishObjs.size() > 5 ) {
            fishbtn6.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn6, fishName6, fishSeason6, fishObjs.get(5));
        }
        if (fishObjs.size() > 6 ) {
            fishbtn7.setVisibility(View.VISIBLE);
            llfish3.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn7, fishName7, fishSeason7, fishObjs.get(6));
        }
        if (fishObjs.size() > 7 ) {
            fishbtn8.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn8, fishName8, fishSeason8, fishObjs.get(7));
        }
        if (fishObjs.size() > 8 ) {
            fishbtn9.setVisibility(View.VISIBLE);
            setupClickImage(fishbtn9, fishName9, fishSeason9, fishObjs.get(8));
        }



    }


    /**
     * Binds one slot: the tap action, the image, the name, and at most one status label.
     */
    private static void setupClickImage(ImageButton fishBtn, TextView fishName, TextView fishSeason, PAFish f) {

        final PAFish fish = f;
        // The listener reads the session when tapped, so the pool location type current at tap
        // time sets the fish's properties. getRigsForFish then runs before the details screen
        // opens with the static context.
        fishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PASession session = PASession.getSharedInstance();
                fish.setPropertiesForPoolLocationType(session.currentPoolLocationType);
                session.fishesDataManager.getRigsForFish(fish);
                FlowManager.startFishDetails(context, FlowManager.ETransitionType.Left, fish);
            }
        });
        // Picasso loads the image asynchronously and sets it on the button when it arrives.
        Picasso.get().load(f.smallestImageURL()).into(fishBtn);
        fishName.setText(f.name);

        // Only the first matching status is shown, in the order prohibited, out of season,
        // dangerous; for example, a fish that is both prohibited and dangerous shows only
        // PROHIBITED. With no match, the label keeps the INVISIBLE state set by setupCell.
        if (!f.isAllowedForFishing()) {
            fishSeason.setVisibility(View.VISIBLE);
            fishSeason.setText("PROHIBITED");
        }
        else if (!f.isInFishingSeason()) {
            fishSeason.setVisibility(View.VISIBLE);
            fishSeason.setText("OUT OF SEASON");
        }
        else if (f.dangerous) {
            fishSeason.setVisibility(View.VISIBLE);
            fishSeason.setText("DANGEROUS");
        }
    }


}
