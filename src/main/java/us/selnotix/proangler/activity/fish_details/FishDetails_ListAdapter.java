/*
 * Turns a list of typed fish-detail items into list rows. Each item type gets its own inflated
 * layout, filled from the PAFish carried in the item. getView picks the branch by the item's
 * EItemType, and helper methods fill the shared header, the bait and lure tiles and the regulation
 * check. Rows read shared mutable state: the static fish, tabMode and currentTabPosition on
 * Fish_Details_Activity, and the pool location type in PASession. Controls inside a row change
 * that state and then post REFRESH_TABLE_CONTENT instead of editing other rows, so a later getView
 * pass renders the new state.
 */
package us.selnotix.proangler.activity.fish_details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.fish_details.FishDetails_ArrayItem.EItemType;
import us.selnotix.proangler.activity.fish_zoom.Fish_Zoom_Activity;
import us.selnotix.proangler.activity.fish_zoom.TouchImageView;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PAFishLocationType;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PARig;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMParseUtils;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * Adapter over the same list handed to ArrayAdapter. getCount and getItem read that list directly,
 * while item ids come from a map frozen at construction.
 */
public class FishDetails_ListAdapter extends ArrayAdapter<FishDetails_ArrayItem> {
    /**
     * Same list instance given to the superclass. Positions in getView and getItemViewType index
     * straight into it.
     */
    private ArrayList<FishDetails_ArrayItem> items;
    /**
     * Used to inflate layouts and load resources, and, cast to Activity, to start screens. It must
     * therefore be an Activity whenever a fish image is tapped.
     */
    final Context context;
    /**
     * Id that getItemId returns for positions outside the range recorded at construction.
     */
    final int INVALID_ID = -1;
    private static final String CLASSTAG = "FishDetails_ListAdapter";

    /**
     * Maps each item to the index it had when the adapter was built. If one item object sits at
     * two positions, the later index wins and the map holds fewer entries than the list.
     */
    HashMap<FishDetails_ArrayItem, Integer> mIdMap = new HashMap<FishDetails_ArrayItem, Integer>();

    /**
     * Obtained once from the context's system service and reused for every row inflated by
     * getView.
     */
    private LayoutInflater inflater;

    /**
     * Fills mIdMap once, so items added or removed later get no entry and ids describe the initial
     * order only. Example: items [A, B, C] give A→0, B→1, C→2.
     */
    public FishDetails_ListAdapter(Context context, ArrayList<FishDetails_ArrayItem> items) {
        super(context, R.layout.tablecell_fish_info, items);
        this.items = items;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < items.size(); ++i) {
            mIdMap.put(items.get(i), i);
        }

    }

    /**
     * Bounds are checked against mIdMap.size(), not getCount(), so only positions below the size
     * recorded at construction get an id. Such a position returns the constructor index of the
     * item now found there; anything else gets INVALID_ID.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        FishDetails_ArrayItem item = getItem(position);
        return mIdMap.get(item);
    }

    /**
     * ListView recycles views per type and expects getItemViewType to stay in 0..10, so every
     * EItemType value must fall in that range.
     */
    @Override
    public int getViewTypeCount() {
        return 11;
    }

    /**
     * The type number comes straight from the enum's own value, which the count of 11 above has to
     * cover.
     */
    @Override
    public int getItemViewType(int position) {
        EItemType item = items.get(position).type;
        return item.getValue();
    }

    /**
     * Declared stable because ids come from mIdMap rather than from the current position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FishDetails_ArrayItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds the row from the item's type, and every type handled below inflates its own layout,
     * so convertView is never filled in place. A type with no branch returns whatever convertView
     * was passed in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EItemType type = items.get(position).type;
        View rowView = null;
        // The angling row shows the header, the fish image, a shore-distance spinner and two rig
        // tabs that switch currentTabPosition.
        if (type == EItemType.Angling) {
            PAFish fish = (PAFish) getItem(position).object;
            rowView = inflater.inflate(R.layout.tablecell_fish_angling, null);

            // setupHeader also wires the three top tabs, so the angling, info and regulations rows
            // can each switch tabMode.
            setupHeader(rowView, fish, PASession.getSharedInstance().getCurrentLocation());

            ImageView imgView = (ImageView) rowView.findViewById(R.id.tc_fish_angling_image);
            PASession session = PASession.getSharedInstance();
            // Applies the session's current pool type to the activity's static fish each time this
            // row is built, before the spinner and tabs below are set up.
            Fish_Details_Activity.fish.setPropertiesForPoolLocationType(session.currentPoolLocationType);
            Picasso.get().load(fish.biggestImageURL()).into(imgView);

            // Tapping the picture opens Fish_Zoom_Activity with the whole fish as an Intent extra,
            // so PAFish has to be storable in an Intent.
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    Activity activity = (Activity) context;
                    Intent myIntent = new Intent(context, Fish_Zoom_Activity.class);
                    myIntent.putExtra(PAAppConstants.INTENT_FISH_OBJECT, fish);
                    activity.startActivity(myIntent);
                }

            });

            final Spinner tideLocationSpinner = (Spinner) rowView.findViewById(R.id.tc_fish_angling_spinner);

            // Options are only the pool types the fish has angling data for, always in InShore,
            // NearShore, OffShore order. Example: data only near and off shore gives [NearShore,
            // OffShore], so spinner position 0 means NearShore.
            final ArrayList<PAPoolLocationType> itemsSpinner = new ArrayList<>();

            if (fish.hasAnglingDataAtPoolLocationType(PAPoolLocationType.InShore)) {
                itemsSpinner.add(PAPoolLocationType.InShore);
            }
            if (fish.hasAnglingDataAtPoolLocationType(PAPoolLocationType.NearShore)) {
                itemsSpinner.add(PAPoolLocationType.NearShore);
            }
            if (fish.hasAnglingDataAtPoolLocationType(PAPoolLocationType.OffShore)) {
                itemsSpinner.add(PAPoolLocationType.OffShore);
            }

            // The spinner adapter is built from the same list the listener indexes, so spinner
            // position i and itemsSpinner.get(i) name the same type.
            tideLocationSpinner.setAdapter(new ShoreDistance_SpinnerAdapter(context, itemsSpinner));

            // indexOf returns -1 when the session's pool type is not among the options.
            tideLocationSpinner.setSelection(itemsSpinner.indexOf(session.currentPoolLocationType));

            // Attach the listener after the initial selection so it does not fire for it
            tideLocationSpinner.post(new Runnable() {
                @Override
                public void run() {
                    tideLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            PASession session = PASession.getSharedInstance();
                            PAPoolLocationType selectedType = itemsSpinner.get(position);
                            // Only a real change updates the session and posts a refresh. The
                            // refresh builds a new row that sets its selection again, and this
                            // check keeps that reselection of the current type from posting
                            // another refresh.
                            if (session.currentPoolLocationType != selectedType) {
                                Fish_Details_Activity.fish.setPropertiesForPoolLocationType(selectedType);
                                session.currentPoolLocationType = selectedType;
                                Fish_Details_Activity.fish.setPropertiesForPoolLocationType(selectedType);
                                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, 0, null);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            });

            Button positionbtn1 = (Button) rowView.findViewById(R.id.tc_fish_angling_positionbtn1) ;
            Button positionbtn2 = (Button) rowView.findViewById(R.id.tc_fish_angling_positionbtn2) ;

            // Rig names label the two tabs. fish.rigTypeIds is read at index 0 and index 1, so it
            // must hold at least two rigs.
            final PARig[] rigs = fish.rigTypeIds;
            positionbtn1.setText(rigs[0].name);
            positionbtn2.setText(rigs[1].name);

            positionbtn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Posts a refresh only when the tab actually changes, so tapping the tab
                    // already shown does nothing.
                    if (Fish_Details_Activity.currentTabPosition!=1) {
                        Fish_Details_Activity.currentTabPosition=1;
                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }

            });

            positionbtn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (Fish_Details_Activity.currentTabPosition!=2) {
                        // Treats the second tab as empty unless some value is non-null and of a
                        // class other than exactly ArrayList; a subclass of ArrayList still counts
                        // as data. Example: {"Bait": an ArrayList, "Rod Type": null} leaves
                        // isDataNull true.
                        Boolean isDataNull = true;
                        for(Object value : fish.fishDetailsSecondTabData.values()){
                            if(value != null&& value.getClass() != ArrayList.class) {
                                isDataNull = false;
                            }
                        }
                        // A "Trolling" second rig with no usable data shows an alert and leaves
                        // currentTabPosition unchanged. Any other rig name switches tabs even when
                        // the data is empty.
                        if(rigs[1].name.equals("Trolling") && isDataNull) {
                            AMViewUtils.showAlert("Not recommended", "Trolling for this species at this depth is not recommended. Best to stay with the Anchored/Drift Tips for this fish", context);
                        }
                        else {
                            Fish_Details_Activity.currentTabPosition=2;
                            AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                        }
                    }
                }

            });

            View bar1 = rowView.findViewById(R.id.tc_fish_angling_positionbtntab1);
            View bar2 = rowView.findViewById(R.id.tc_fish_angling_positionbtntab2);

            // The underline bars follow the current tab. For any value other than 1 or 2, both
            // bars keep their layout colors.
            if (Fish_Details_Activity.currentTabPosition==1) {
                bar1.setBackgroundColor(context.getResources().getColor(R.color.oo_blue));
                bar2.setBackgroundColor(context.getResources().getColor(R.color.clear));
            }

            if (Fish_Details_Activity.currentTabPosition==2) {
                bar1.setBackgroundColor(context.getResources().getColor(R.color.clear));
                bar2.setBackgroundColor(context.getResources().getColor(R.color.oo_blue));
            }

        } else {
            // Non-angling rows start from convertView, which each branch below replaces with a
            // newly inflated layout.
            rowView = convertView;
        }

        if (type == EItemType.HowToFind) {
            rowView = inflater.inflate(R.layout.tablecell_fish_generic, null);
            TextView mainTitle = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_title);
            mainTitle.setText("HOW TO FIND");
            PAFish fish = (PAFish) getItem(position).object;
            TextView mainText = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_text);
            mainText.setText(fish.howToFind);
        }

        // The gear row shows four fixed fields plus one extra field whose label and source key
        // depend on the tab and the pool type.
        if (type == EItemType.Gear) {
            rowView = inflater.inflate(R.layout.tablecell_fish_gear, null);

            TextView rodlen = (TextView) rowView.findViewById(R.id.tc_fish_gear_rodlength);
            TextView linet = (TextView) rowView.findViewById(R.id.tc_fish_gear_linetype);
            TextView rodt = (TextView) rowView.findViewById(R.id.tc_fish_gear_rodtype);
            TextView leader = (TextView) rowView.findViewById(R.id.tc_fish_gear_leader);

            PAFish fish = (PAFish) getItem(position).object;

            // Empty default, so a tab position other than 1 or 2 still yields "n/a" for every
            // field below and leaves the extra field's label as in the layout.
            HashMap<String, Object> fishDetail = new HashMap<String, Object>();

            // On tab 1, InShore shows trolling speed and other pool types show the special rig;
            // tab 2 swaps them. Example: tab 2 with OffShore shows "trolling speed" read from
            // fishDetailsSecondTabData.
            if (Fish_Details_Activity.currentTabPosition==1) {
                fishDetail = fish.fishDetailsFirstTabData;

                TextView label = (TextView) rowView.findViewById(R.id.tc_fish_gear_extrainfo_title);
                TextView info = (TextView) rowView.findViewById(R.id.tc_fish_gear_extrainfo);

                if (PASession.getSharedInstance().currentPoolLocationType == PAPoolLocationType.InShore) {
                    label.setText("trolling speed");
                    info.setText((fishDetail.get("Trolling Speed") == null)?"n/a":fishDetail.get("Trolling Speed").toString());
                }
                else {
                    label.setText("special rig");
                    info.setText((fishDetail.get("Live Rig") == null)?"n/a":fishDetail.get("Live Rig").toString());
                }
            }
            else if (Fish_Details_Activity.currentTabPosition==2) {
                fishDetail = fish.fishDetailsSecondTabData;

                TextView label = (TextView) rowView.findViewById(R.id.tc_fish_gear_extrainfo_title);
                TextView info = (TextView) rowView.findViewById(R.id.tc_fish_gear_extrainfo);

                if (PASession.getSharedInstance().currentPoolLocationType == PAPoolLocationType.InShore) {
                    label.setText("special rig");
                    info.setText((fishDetail.get("Live Rig") == null)?"n/a":fishDetail.get("Live Rig").toString());
                }
                else {
                    label.setText("trolling speed");
                    info.setText((fishDetail.get("Trolling Speed") == null)?"n/a":fishDetail.get("Trolling Speed").toString());
                }
            }

            // Each missing key prints "n/a"; present values are shown through toString.
            String rt = (fishDetail.get("Rod Type") == null)?"n/a":fishDetail.get("Rod Type").toString();
            String lt = (fishDetail.get("Line Type") == null)?"n/a":fishDetail.get("Line Type").toString();
            String rl = (fishDetail.get("Rod Length") == null)?"n/a":fishDetail.get("Rod Length").toString();
            String lead = (fishDetail.get("Leader") == null)?"n/a":fishDetail.get("Leader").toString();

            rodlen.setText(rl);
            linet.setText(lt);
            rodt.setText(rt);
            leader.setText(lead);
        }

        if (type == EItemType.Bait) {
            PAFish fish = (PAFish) getItem(position).object;
            rowView = inflater.inflate(R.layout.tablecell_fish_bait, null);

            // Bait and lure lists come from the current tab's map. A missing key leaves an empty
            // list, so setupBaitButtons always receives non-null lists.
            HashMap<String, Object> fishDetail = new HashMap<String, Object>();
            if (Fish_Details_Activity.currentTabPosition==1) {
                fishDetail = fish.fishDetailsFirstTabData;
            }
            else if (Fish_Details_Activity.currentTabPosition==2) {
                fishDetail = fish.fishDetailsSecondTabData;
            }

            ArrayList<PABait> baits = new ArrayList<>();
            ArrayList<PABait> lures = new ArrayList<>();
            if(fishDetail.get("Bait") != null) {
                // Values under "Bait" and "Lure" are taken as ArrayList<PABait>. The cast is
                // unchecked, so a wrong element type only fails where an element is used.
                baits = (ArrayList<PABait>)fishDetail.get("Bait") ;
            }
            if(fishDetail.get("Lure") != null) {
                lures = (ArrayList<PABait>)fishDetail.get("Lure") ;
            }
            setupBaitButtons(rowView, fish, baits, lures);
        }

        if (type == EItemType.HowToCatch) {
            rowView = inflater.inflate(R.layout.tablecell_fish_generic, null);
            TextView mainTitle = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_title);
            mainTitle.setText("HOW TO CATCH");

            TextView mainText = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_text);
            PAFish fish = (PAFish) getItem(position).object;
            HashMap<String, Object> fishDetail = new HashMap<>();
            if (Fish_Details_Activity.currentTabPosition==1) {
                fishDetail = fish.fishDetailsFirstTabData;
            }
            else if (Fish_Details_Activity.currentTabPosition==2) {
                fishDetail = fish.fishDetailsSecondTabData;
            }
            // Uses the same tab choice as the gear row, and a missing "How To Catch" entry shows
            // "n/a".
            String howTo = (fishDetail.get("How To Catch") == null)?"n/a":fishDetail.get("How To Catch").toString();
            mainText.setText(howTo);
        }

        // The info row shows the header, a zoomable image, average weight and length, a five-star
        // food quality rating, state and world records and the names.
        if (type == EItemType.Info) {
            final PAFish fish = (PAFish) getItem(position).object;
            rowView = inflater.inflate(R.layout.tablecell_fish_info, null);

            setupHeader(rowView, fish, PASession.getSharedInstance().getCurrentLocation());

            TouchImageView imageView = (TouchImageView) rowView.findViewById(R.id.tc_fishdetails_info_image);
            TextView weight = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_weight);
            TextView length = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_length);

            ImageView star1 = (ImageView) rowView.findViewById(R.id.tc_fishdetails_info_star1);
            ImageView star2 = (ImageView) rowView.findViewById(R.id.tc_fishdetails_info_star2);
            ImageView star3 = (ImageView) rowView.findViewById(R.id.tc_fishdetails_info_star3);
            ImageView star4 = (ImageView) rowView.findViewById(R.id.tc_fishdetails_info_star4);
            ImageView star5 = (ImageView) rowView.findViewById(R.id.tc_fishdetails_info_star5);

            TextView recordTag = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_record_place);
            TextView recordState = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_record_value);
            TextView recordWorld = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_record_world);
            TextView sciName = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_sciname);
            LinearLayout commonName = (LinearLayout) rowView.findViewById(R.id.tc_fishdetails_commonname);

            // The common-name block is shown only when otherName has at least one character;
            // otherwise it is removed from the layout.
            if (fish.otherName != null && fish.otherName.length() > 0) {
                commonName.setVisibility(View.VISIBLE);
                TextView otherName = (TextView) rowView.findViewById(R.id.tc_fishdetails_info_common_names);
                otherName.setText(fish.otherName);
            } else {
                commonName.setVisibility(View.GONE);
            }

            // Same image load and zoom behavior as the angling row, here on a TouchImageView.
            Picasso.get().load(fish.biggestImageURL()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) context;
                    Intent myIntent = new Intent(context, Fish_Zoom_Activity.class);
                    myIntent.putExtra(PAAppConstants.INTENT_FISH_OBJECT, fish);
                    activity.startActivity(myIntent);
                }

            });

            weight.setText(fish.avgWeight);
            length.setText(fish.avgLength);

            // Stars are emptied from the top down: each star whose threshold is above foodQuality
            // is set empty, and the rest keep the layout image. Example: 3.5 empties star5 and
            // star4 only, and 0 empties all five.
            if (fish.foodQuality < 5.0) {
                star5.setImageResource(R.drawable.star_empty);
            }
            if (fish.foodQuality < 4.0) {
                star4.setImageResource(R.drawable.star_empty);
            }
            if (fish.foodQuality < 3.0) {
                star3.setImageResource(R.drawable.star_empty);
            }
            if (fish.foodQuality < 2.0) {
                star2.setImageResource(R.drawable.star_empty);
            }
            if (fish.foodQuality < 1.0) {
                star1.setImageResource(R.drawable.star_empty);
            }

            PASession session = PASession.getSharedInstance();

            // The label reads the current region's code followed by " record".
            String tagString = session.getCurrentRegion().code + " record";
            recordTag.setText(tagString);

            // When a record value is null, the view keeps its layout text instead of being
            // cleared.
            if (fish.recordWeightState != null) {
                recordState.setText(fish.recordWeightState);
            }
            if (fish.recordWeight != null) {
                recordWorld.setText(fish.recordWeight);
            }
            sciName.setText(fish.scientificName);
        }

        // Four text-only types share the generic layout; the switch only picks the title and the
        // fish field.
        if (type == EItemType.Description || type == EItemType.HabitBehavior || type == EItemType.NaturalPrey || type == EItemType.HandlingTips) {
            PAFish fish = (PAFish) getItem(position).object;
            rowView = inflater.inflate(R.layout.tablecell_fish_generic, null);

            TextView title = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_title);
            TextView text = (TextView) rowView.findViewById(R.id.tc_fishdetails_generic_text);

            switch (type) {
                case Description:
                    title.setText("DESCRIPTION");
                    text.setText(fish.description);
                    break;
                case HabitBehavior:
                    title.setText("HABIT & BEHAVIOR");
                    text.setText(fish.habitatBehavior);
                    break;
                case NaturalPrey:
                    title.setText("NATURAL PREY");
                    text.setText(fish.naturalPrey);
                    break;
                case HandlingTips:
                    title.setText("HANDLING TIPS");
                    text.setText(fish.handlingTips);
                    break;
            }


        }

        // The regulations row fills its plain texts through AMParseUtils.setSafeText and builds
        // both season lines from the fish's allowance checks.
        if (type == EItemType.Regulations) {
            PAFish fish = (PAFish) getItem(position).object;
            rowView = inflater.inflate(R.layout.tablecell_fish_regulations, null);
            setupHeader(rowView, fish, PASession.getSharedInstance().getCurrentLocation());

            TextView limit = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_dailyRec);
            AMParseUtils.setSafeText(limit, fish.dailyRec);

            TextView size = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_minSize);
            AMParseUtils.setSafeText(size, fish.minimumSizeLimits);

            TextView seasonText = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_closedseason);
            // "Prohibited" takes priority over dates. If both ends are null the text is "No Closed
            // season"; otherwise start and end are joined with a dash, so start S and end E show
            // "S-E".
            if (!fish.isAllowedForFishing()) {
                seasonText.setText("Prohibited");
            } else if (fish.closedSeasonStart == null && fish.closedSeasonEnd == null) {
                seasonText.setText("No Closed season");
            } else {
                seasonText.setText(fish.closedSeasonStart + "-" + fish.closedSeasonEnd);
            }

            TextView remarksText = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_remarks);
            AMParseUtils.setSafeText(remarksText, fish.remarks);

            TextView federalExplanationText = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_text);
            AMParseUtils.setSafeText(federalExplanationText, fish.federalRegulations);

            TextView federalClosedSeasonText = (TextView) rowView.findViewById(R.id.tc_fishdetails_regulations_federalclosedseason);
            // The federal season follows the same three-way rule using the federal fields.
            if (!fish.isAllowedForFishingFederal()) {
                federalClosedSeasonText.setText("Prohibited");
            } else if (fish.federalClosedSeasonEnd == null && fish.federalClosedSeasonStart == null) {
                federalClosedSeasonText.setText("No Closed season");
            } else {
                federalClosedSeasonText.setText(fish.federalClosedSeasonStart + "-" + fish.federalClosedSeasonEnd);
            }
        }

        return rowView;
    }

    /**
     * Shows up to six tiles in two rows of three, baits first and then lures. Items past the sixth
     * are not shown.
     */
    private void setupBaitButtons(View v, PAFish fish, ArrayList<PABait> baitTypeIds, ArrayList<PABait> lureTypeIds) {
        // Logs this method's name, taken from the top frame of a fresh exception's stack trace.
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        AMLog.flow(CLASSTAG, "Baits : " + baitTypeIds.size() + " Lures : " + lureTypeIds.size());

        // The combined order fixes each tile's index. Example: with 2 baits and 3 lures, tiles 1–2
        // are baits and tiles 3–5 are lures.
        final ArrayList<PABait> allItems = new ArrayList<PABait>();
        allItems.addAll(baitTypeIds);
        allItems.addAll(lureTypeIds);

        LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.tc_fish_bait_ll1);
        LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.tc_fish_bait_ll2);

        ImageView btn1 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn1);
        ImageView btn2 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn2);
        ImageView btn3 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn3);
        ImageView btn4 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn4);
        ImageView btn5 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn5);
        ImageView btn6 = (ImageView) v.findViewById(R.id.tc_fish_bait_btn6);

        // All tiles start invisible and setupClickImage reveals only the filled ones, so empty
        // slots still keep their place in the row.
        btn1.setVisibility(View.INVISIBLE);
        btn2.setVisibility(View.INVISIBLE);
        btn3.setVisibility(View.INVISIBLE);
        btn4.setVisibility(View.INVISIBLE);
        btn5.setVisibility(View.INVISIBLE);
        btn6.setVisibility(View.INVISIBLE);

        TextView bait1 = (TextView) v.findViewById(R.id.tc_fish_bait_txt1);
        TextView bait2 = (TextView) v.findViewById(R.id.tc_fish_bait_txt2);
        TextView bait3 = (TextView) v.findViewById(R.id.tc_fish_bait_txt3);
        TextView bait4 = (TextView) v.findViewById(R.id.tc_fish_bait_txt4);
        TextView bait5 = (TextView) v.findViewById(R.id.tc_fish_bait_txt5);
        TextView bait6 = (TextView) v.findViewById(R.id.tc_fish_bait_txt6);

        // Both rows are made visible first, then hidden by count: 0 items hides both, 1–3 hides
        // only the second, and 4 or more shows both. Example: 5 items show both rows with tiles
        // 1–5 visible and tile 6 invisible.
        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.VISIBLE);

        if (allItems.size() < 1) {
            ll1.setVisibility(View.GONE);
        }

        if (allItems.size() < 4) {
            ll2.setVisibility(View.GONE);
        }

        // Each tile is filled only when the list reaches its index, so get(index) inside
        // setupClickImage stays in range.
        if (allItems.size() > 0) {

            setupClickImage(btn1, bait1, 0, allItems);
        }
        if (allItems.size() > 1) {
            setupClickImage(btn2, bait2, 1, allItems);
        }
        if (allItems.size() > 2) {
            setupClickImage(btn3, bait3, 2, allItems);
        }
        if (allItems.size() > 3) {
            setupClickImage(btn4, bait4, 3, allItems);
        }
        if (allItems.size() > 4) {
            setupClickImage(btn5, bait5, 4, allItems);
        }
        if (allItems.size() > 5) {
            setupClickImage(btn6, bait6, 5, allItems);
        }

    }

    /**
     * Makes one tile visible, loads the bait's smallest image and its name, and opens bait details
     * on tap. index must be below allItems.size().
     */
    private void setupClickImage(ImageView slotImage, TextView slotName, final int index, final ArrayList<PABait> allItems) {
        slotImage.setVisibility(View.VISIBLE);
        slotImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Looks up the bait at tap time from the list captured by the closure.
                startBaits(allItems.get(index));
            }

        });
        slotImage.setFocusable(false);
        slotImage.setLongClickable(false);

        PABait bait = allItems.get(index);
        Picasso.get().load(bait.smallestImageURL()).into(slotImage);

        slotName.setText(allItems.get(index).name);
    }


    /**
     * Calls getRigs on the bait, then opens the bait details flow with null as the second
     * argument.
     */
    private void startBaits(PABait bait) {
        // The tiles rebuild the fish's baits for the pool type without their hooks and rigs.
        bait.getRigs();
        FlowManager.startBaitsDetails(context, null, bait);
    }

    /**
     * Fills the fish name in upper case and the location, highlights the tab that matches tabMode,
     * and wires the three top tabs. Each tab click restyles this row's three buttons, updates
     * tabMode and posts a refresh.
     */
    public void setupHeader(View rowView, PAFish fish, PALocation loc) {
        TextView fishName = (TextView) rowView.findViewById(R.id.a_fishdetails_top_fishname);
        fishName.setText(fish.name.toUpperCase());

        TextView in = (TextView) rowView.findViewById(R.id.a_fishdetails_top_in);
        TextView in2 = (TextView) rowView.findViewById(R.id.a_fishdetails_top_location);
        // Without a location, both the "in" label and the location name are removed from the
        // layout.
        if (loc == null) {
            in.setVisibility(View.GONE);
            in2.setVisibility(View.GONE);
        } else {
            in.setVisibility(View.VISIBLE);
            in2.setVisibility(View.VISIBLE);
            in2.setText(loc.name);
        }

        final Button btn1 = (Button) rowView.findViewById(R.id.toolbar_top_fishdetails_btn1);
        final Button btn2 = (Button) rowView.findViewById(R.id.toolbar_top_fishdetails_btn2);
        final Button btn3 = (Button) rowView.findViewById(R.id.toolbar_top_fishdetails_btn3);

        final View tabbtn1 = rowView.findViewById(R.id.toolbar_top_fishdetails_tab_btn1);
        final View tabbtn2 = rowView.findViewById(R.id.toolbar_top_fishdetails_tab_btn2);
        final View tabbtn3 = rowView.findViewById(R.id.toolbar_top_fishdetails_tab_btn3);

        // A tabMode outside the three known strings highlights no tab. tabMode must be non-null
        // because equals is called on it.
        if (Fish_Details_Activity.tabMode.equals("angling")) {
            btn1.setTextColor(Color.WHITE);
            tabbtn1.setBackgroundColor(Color.WHITE);
        } else if (Fish_Details_Activity.tabMode.equals("fishinfo")) {
            btn2.setTextColor(Color.WHITE);
            tabbtn2.setBackgroundColor(Color.WHITE);
        } else if (Fish_Details_Activity.tabMode.equals("regulations")) {
            btn3.setTextColor(Color.WHITE);
            tabbtn3.setBackgroundColor(Color.WHITE);
        }

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the active tab returns early, so it causes no refresh.
                if (Fish_Details_Activity.tabMode.equals("angling")) {
                    return;
                }
                btn1.setTextColor(Color.WHITE);
                tabbtn1.setBackgroundColor(Color.WHITE);

                // Inactive tabs use grey text and a transparent underline.
                btn2.setTextColor(Color.parseColor("#bbbbbb"));
                tabbtn2.setBackgroundColor(Color.TRANSPARENT);

                btn3.setTextColor(Color.parseColor("#bbbbbb"));
                tabbtn3.setBackgroundColor(Color.TRANSPARENT);

                Fish_Details_Activity.tabMode = "angling";
                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fish_Details_Activity.tabMode.equals("fishinfo")) {
                    return;
                }

                btn1.setTextColor(Color.parseColor("#bbbbbb"));
                tabbtn1.setBackgroundColor(Color.TRANSPARENT);

                btn2.setTextColor(Color.WHITE);
                tabbtn2.setBackgroundColor(Color.WHITE);

                btn3.setTextColor(Color.parseColor("#bbbbbb"));
                tabbtn3.setBackgroundColor(Color.TRANSPARENT);

                Fish_Details_Activity.tabMode = "fishinfo";
                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);

            }
        });

        // The regulations tab first applies a fish location type to the activity's static fish,
        // then refuses to switch if the fish has no regulation data.
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = PAFishLocationType.getFishLocationTypes().size();
                // A single location type is applied directly, several open a chooser, and zero
                // does nothing.
                if (count == 1) {
                    if (Fish_Details_Activity.tabMode.equals("regulations")) {
                        return;
                    }
                    // firstKey shows the location types form a sorted map; with one entry this is
                    // that entry's key.
                    String key = PAFishLocationType.getFishLocationTypes().firstKey();
                    Fish_Details_Activity.fish.setPropertiesForFishLocationType(key);
                    // Checks the fish passed to setupHeader after the location type was applied.
                    // On empty data the alert shows and tabMode stays unchanged.
                    if (isRegulationDataNull(fish)) {
                        AMViewUtils.showAlert("No current regulations for this fish", " For updates check Essentials > Government Fishing Info.", context);
                        return;
                    }
                    btn1.setTextColor(Color.parseColor("#bbbbbb"));
                    tabbtn1.setBackgroundColor(Color.TRANSPARENT);

                    btn2.setTextColor(Color.parseColor("#bbbbbb"));
                    tabbtn2.setBackgroundColor(Color.TRANSPARENT);

                    btn3.setTextColor(Color.WHITE);
                    tabbtn3.setBackgroundColor(Color.WHITE);

                    Fish_Details_Activity.tabMode = "regulations";
                    AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);

                } else if (count > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.icon_fish);
                    builder.setTitle("Choose a location type:");

                    // add a list
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
                    // ids and arrayAdapter are filled in the same loop, so the index the user
                    // picks matches the key at that index. Example: entries {k1: "L1", k2: "L2"},
                    // picking "L2" (which = 1), yield k2.
                    final ArrayList<String> ids = new ArrayList<>();
                    for (Map.Entry<String, String> loc : PAFishLocationType.getFishLocationTypes().entrySet()) {
                        ids.add(loc.getKey());
                        arrayAdapter.add(loc.getValue());
                    }
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Unlike the single-type path, there is no early return when regulations is
                    // already the active tab, so choosing again reapplies the location type and
                    // refreshes.
                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String key = ids.get(which);
                            Fish_Details_Activity.fish.setPropertiesForFishLocationType(key);
                            if (isRegulationDataNull(fish)) {
                                AMViewUtils.showAlert("No current regulations for this fish", " For updates check Essentials > Government Fishing Info.", context);
                                return;
                            }
                            btn1.setTextColor(Color.parseColor("#bbbbbb"));
                            tabbtn1.setBackgroundColor(Color.TRANSPARENT);

                            btn2.setTextColor(Color.parseColor("#bbbbbb"));
                            tabbtn2.setBackgroundColor(Color.TRANSPARENT);

                            btn3.setTextColor(Color.WHITE);
                            tabbtn3.setBackgroundColor(Color.WHITE);

                            Fish_Details_Activity.tabMode = "regulations";
                            AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                        }
                    });
                    builder.show();

                }

            }
        });

    }

    /**
     * Returns true only when all seven listed fields are null or empty; closed seasons are checked
     * through their start fields alone. Example: everything empty except dailyRec "2" returns
     * false.
     */
    private Boolean isRegulationDataNull(PAFish fish) {
        if ((fish.minimumSizeLimits != null && fish.minimumSizeLimits.length() != 0) ||
                (fish.closedSeasonStart != null && fish.closedSeasonStart.length() != 0) ||
                (fish.dailyRec != null && fish.dailyRec.length() != 0) ||
                (fish.remarks != null && fish.remarks.length() != 0) ||
                (fish.specialNotes != null && fish.specialNotes.length() != 0) ||
                (fish.federalRegulations != null && fish.federalRegulations.length() != 0) ||
                (fish.federalClosedSeasonStart != null && fish.federalClosedSeasonStart.length() != 0)
        ) {
            return false;
        } else {
            return true;
        }
    }

}
