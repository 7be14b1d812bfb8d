/*
 * Shows the Essentials tab as a list of seven shortcuts and sends each tap to a screen, a web page
 * or an email share chooser. onCreate builds the ordered item list into one instance field. The
 * adapter and the click listener both read that field by row position, so the order set in
 * buildItems is both the order shown and the order acted on. The adapter gives each item a fixed
 * title in a reused row, while the listener switches on the same item to decide where to go. The
 * bottom toolbar handlers open another tab and close this one.
 */
package us.selnotix.proangler.activity.essentials;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.essentials.baits_lures_rigs.BLRigs_Activity;
import us.selnotix.proangler.activity.essentials.how_to_videos.Videos_Activity;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.flow.FlowManager;

/**
 * Description: Main Essentials tab's activity is displayed when the Essentials tab button is clicked and Displays a table view with so Essentials content.
 * <p>
 */

public class Essentials_Activity extends Activity {

    /**
     * Same list object that buildItems creates and the adapter wraps. A row position indexes into
     * it for display and for clicks alike.
     */
    private ArrayList<EItemType> itemList;
    /**
     * Kept so the anonymous click listener can pass this activity to FlowManager and Toast.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essentials);

        // Records the screen view each time the activity is created, not on each return to it.
        PAGoogleAnalyticsManager.sendScreenName("Essentials_Main");
        context = this;

        ((TextView) this.findViewById(R.id.tooltop_basic_title)).setText("ESSENTIALS");
        // The tool-top title is set in code, so the layout's own text for it is replaced.
        ListView listView = (ListView) this.findViewById(R.id.a_essentials_table);

        // buildItems also assigns the field itself, so this assignment stores the same list again.
        itemList = buildItems();
        // The layout id given here is only stored by ArrayAdapter, because getView below inflates
        // tablecell_basic itself.
        ArrayAdapter<EItemType> adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_1, itemList);
        listView.setAdapter(adapter);
        // The listener looks items up in itemList, so it has to be attached after the list is
        // built.
        setupClickListener(listView);
        setupBottomToolBar();


    }

    /**
     * setup up click listener for the custom list view
     *
     * @param listView - the custom list view
     */
    private void setupClickListener(ListView listView) {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position counts in buildItems order: position 2 is GovernmentLink and
                // position 4 is Rigs.
                final EItemType item = itemList.get(position);

                switch (item) {
                    case Wallet:
                        FlowManager.startWallet(context, FlowManager.ETransitionType.Left);
                        break;

                    case NauticalChartsLink:
                        String chartsLink = "http://www.nauticalcharts.noaa.gov/ENCOnline/enconline.html";
                        FlowManager.startWebView(context, FlowManager.ETransitionType.Left, chartsLink);
                        break;

                    case GovernmentLink:
                        // The current region may give no government link; null falls back to the
                        // fixed page below.
                        String governmentLink = PASession.getSharedInstance().getCurrentRegion().governmentFishingInfo;
                        if (governmentLink == null) {
                            governmentLink = "http://www.myfwc.com/license/recreational/saltwater-fishing/";
                        }

                        FlowManager.startWebView(context, FlowManager.ETransitionType.Left, governmentLink);
                        break;

                    case BillFishLink:
                        // Same null fallback as the government link, using the region's billfish
                        // support link.
                        String billFishLink = PASession.getSharedInstance().getCurrentRegion().billFishFoundationSupport;
                        if (billFishLink == null) {
                            billFishLink = "http://billfish.org/";
                        }
                        FlowManager.startWebView(context, FlowManager.ETransitionType.Left, billFishLink);
                        break;

                    case HowToVideos:
                        // Resets the static mode before starting, so the videos screen opens on
                        // its group list whatever was browsed there last.
                        Videos_Activity.currentDisplayMode = Videos_Activity.ETableType.Group;
                        FlowManager.startVideos(context, FlowManager.ETransitionType.Left);
                        break;

                    case TellAFriend:
                        // ACTION_SEND with the rfc822 type asks for apps that handle email; the
                        // subject and body carry the store link.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Pro Angler Fishing App");
                        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=us.selnotix.proangler");
                        // Wrapped in a chooser so the user picks the mail app. If no activity can
                        // take the intent, the catch shows a toast instead of crashing.
                        try {
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case Rigs:
                        // BLRigs_Activity.setupTable reads this static mode, so setting Group here
                        // makes the glossary open on its Baits/Lures/Rigs list instead of the last
                        // category viewed.
                        BLRigs_Activity.currentDisplayMode = BLRigs_Activity.ETableType.Group;
                        FlowManager.startBLRigs(context, FlowManager.ETransitionType.Left);
                        break;

                    default: {
                        Toast toast = Toast.makeText(context, "Not yet implemented", Toast.LENGTH_SHORT);
                        // The toast sits at the top, offset 50 pixels down.
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * handles populating the custom list view with the correct items
     *
     * @return arraylist representing the items for the custom list view
     */
    private ArrayList<EItemType> buildItems() {

        // Writes the field as well as returning it. The add order fixes both the row order and the
        // click mapping.
        itemList = new ArrayList<>();
        itemList.add(EItemType.Wallet);
        itemList.add(EItemType.NauticalChartsLink);
        itemList.add(EItemType.GovernmentLink);
        itemList.add(EItemType.BillFishLink);
        itemList.add(EItemType.Rigs);
        itemList.add(EItemType.HowToVideos);
        itemList.add(EItemType.TellAFriend);
        return itemList;
    }

    /**
     * sets up the bottom tool bar buttons' styles
     */
    public void setupBottomToolBar() {
        ((ImageButton) this.findViewById(R.id.toolbar_hometab_btn_essentials)).setBackgroundResource(R.drawable.bottom_nav_icon_essential_active);
        ((TextView) this.findViewById(R.id.toolbar_hometab_txt_essentials)).setTextColor(Color.WHITE);
    }

    /**
     * Handler for the user tab icon.  If the user tab is not the current activity, the user tab will start.
     *
     * @param v - the viewLink that was clicked
     */
    public void startProfile(View v) {
        // finish() removes this activity after starting the profile tab, so Back does not return
        // to Essentials.
        FlowManager.startProfile(this, null);
        finish();
    }

    /**
     * Handler for the home tab icon.  If the home tab is not the current activity, the home tab will start.
     *
     * @param v - the viewLink that was clicked
     */
    public void startHome(View v) {
        // Same pattern as startProfile: start the home tab, then close this one.
        FlowManager.startHome(this, null);
        finish();
    }

    /**
     * Handler for the essentials tab icon
     *
     * @param v - the viewLink that was clicked
     */
    public void startEssentials(View v) {
    }

    /**
     * cell identifier for the custom table cells
     */
    private enum EItemType {
        /**
         * The row order comes from buildItems, not from these numbers; for example GovernmentLink
         * is 1 here but shows as the third row.
         */
        Wallet(0),
        GovernmentLink(1),
        NauticalChartsLink(2),
        BillFishLink(3),
        HowToVideos(4),
        Rigs(5),
        TellAFriend(6);

        private int value;

        private EItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Handles the creating table cells for the Essentials tab
     */
    private class StableArrayAdapter extends ArrayAdapter<EItemType> {

        /**
         * Obtained once in the constructor from the enclosing activity's system service and reused
         * for every row.
         */
        private LayoutInflater inflater;

        public StableArrayAdapter(Context context, int textViewResourceId, List<EItemType> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A non-null contentView is a recycled row that already carries its ViewHolder tag
            // from an earlier inflate.
            View row = contentView;
            ViewHolder viewHolder;

            // Only new rows are inflated and tagged. Recycled rows skip the findViewById lookup by
            // reading the holder from the tag.
            if (row == null) {
                row = inflater.inflate(R.layout.tablecell_basic, null);

                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) row.findViewById(R.id.tc_basic_title);
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }

            // Read from the activity's field rather than the adapter's copy reference; both point
            // to the same list.
            EItemType item = itemList.get(position);
            if (item == EItemType.Wallet) {
                viewHolder.title.setText("Fishing Wallet");
            } else if (item == EItemType.NauticalChartsLink) {
                viewHolder.title.setText("Interactive Depth Charts");
            } else if (item == EItemType.GovernmentLink) {
                viewHolder.title.setText("Government Fishing Info");
            } else if (item == EItemType.BillFishLink) {
                viewHolder.title.setText("Bill Fish Foundation Support");
            } else if (item == EItemType.Rigs) {
                viewHolder.title.setText("Baits, Lures & Rigs Glossary");
            } else if (item == EItemType.HowToVideos) {
                viewHolder.title.setText("How To Videos");
            } else if (item == EItemType.TellAFriend) {
                viewHolder.title.setText("Tell a Friend about this App");
            } else {
                // Used for any item with no title above, showing the enum constant's name.
                viewHolder.title.setText(item.toString());
            }

            return row;
        }

        @Override
        public int getCount() {
            // Counts the shared itemList, so the row count follows that list directly.
            return itemList.size();
        }

        public EItemType getItem(int position) {
            return itemList.get(position);
        }

        /**
         * ArrayAdapter's default item id is the position, and the list is fixed once built, so ids
         * stay tied to the same rows.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }


    }

    /**
     * Caches the title TextView on each row through setTag so that recycled rows can reuse it.
     */
    private static class ViewHolder {
        TextView title;
    }
}
