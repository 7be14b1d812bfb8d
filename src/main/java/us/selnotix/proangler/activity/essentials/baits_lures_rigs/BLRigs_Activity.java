package us.selnotix.proangler.activity.essentials.baits_lures_rigs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.datacontrol.PABaitsLureRigsDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * Description: Displays the table view of Baits and their information. Displays information at the very top.
 * <p>
 */
public class BLRigs_Activity extends Activity {


    /**
     * Selects which list setupTable builds. It is passed through the static currentDisplayMode
     * field, which callers set before launching this activity.
     */
    public enum ETableType {
        Group,
        Baits,
        Lures,
        Rigs
    }

    private ListView m_ListView;
    private ArrayList<BLRigs_ArrayItem> items = new ArrayList<>();
    private Context context;
    // static
    public static ETableType currentDisplayMode = ETableType.Group;


    @Override
    public void onBackPressed() {
        // Closes any progress dialog shown through AMViewUtils before leaving, so it does not
        // outlive this screen.
        AMViewUtils.dismissProgressDialog();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baits_lures);
        PAGoogleAnalyticsManager.sendScreenName("Essentials_BaitLureList");
        context = this;
        m_ListView = (ListView) this.findViewById(R.id.a_baitslures_table);
        ((TextView) this.findViewById(R.id.tooltop_basic_title)).setText("BAITS, LURES & RIGS GLOSSARY");
        setupBottomToolBar();
        setupTable();

    }

    /**
     * sets up the table view for the current display mode
     */
    private void setupTable() {
        // items is a field, so it is cleared before rebuilding. The modes are exclusive, so
        // exactly one block below adds rows.
        items.clear();

        if (currentDisplayMode == ETableType.Group) {
            // BLRigs_ListAdapter maps Group positions 0, 1 and 2 to Baits, Lures and Rigs. This
            // order must not change independently of that mapping.
            items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Group, "Baits"));
            items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Group, "Lures"));
            items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Group, "Rigs"));
        }

        if (currentDisplayMode == ETableType.Baits) {

            // Each row wraps a PABait. An empty list from the data manager gives an empty table.
            for (PABait bait : PABaitsLureRigsDataManager.getInstance(context).getBaits()) {
                items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Baits, bait));
            }
        }

        if (currentDisplayMode == ETableType.Lures) {

            for (PABait bait : PABaitsLureRigsDataManager.getInstance(context).getLures()) {
                items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Lures, bait));
            }
        }

        if (currentDisplayMode == ETableType.Rigs) {
            for (PABait bait : PABaitsLureRigsDataManager.getInstance(context).getRigs()) {
                items.add(new BLRigs_ArrayItem(BLRigs_ArrayItem.EItemType.Rigs, bait));
            }
        }
        // A fresh adapter is set on every rebuild, so no stale rows stay from a previous mode.
        BLRigs_ListAdapter adapter = new BLRigs_ListAdapter(context, items);
        m_ListView.setAdapter(adapter);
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
     * @param v - the viewItem that was clicked
     */
    public void startProfile(View v) {
        // finish() keeps tab switches from stacking activities.
        FlowManager.startProfile(this, null);
        finish();
    }

    /**
     * Handler for the home tab icon.  If the home tab is not the current activity, the home tab will start.
     *
     * @param v - the viewItem that was clicked
     */
    public void startHome(View v) {
        FlowManager.startHome(this, null);
        finish();
    }

    /**
     * Handler for the essentials tab icon
     *
     * @param v - the viewItem that was clicked
     */
    public void startEssentials(View v) {
    }

}
