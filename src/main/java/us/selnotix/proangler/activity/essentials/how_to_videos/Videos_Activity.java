/*
 * Shows the how-to videos screen as a two-level list. With currentDisplayMode at Group it lists
 * three category rows, and with a category mode it lists that category's videos from
 * PAEssentialsVideoDataManager. Tapping a category row in Videos_ListAdapter sets
 * currentDisplayMode and starts a new instance, whose onCreate reads the mode through setupTable.
 * The back button resets the mode to Group and finishes, and the bottom toolbar marks the
 * Essentials tab as active.
 */
package us.selnotix.proangler.activity.essentials.how_to_videos;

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
import us.selnotix.proangler.model.object.PAVideo;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.datacontrol.PAEssentialsVideoDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class Videos_Activity extends Activity
{
    private ListView m_ListView;
    /**
     * Rebuilt in place by setupTable and handed to the adapter, which reads its rows from this
     * same list.
     */
    private ArrayList<Videos_ArrayItem> items = new ArrayList<Videos_ArrayItem>();
    private Context context;


    public enum ETableType
    {
        Group  ,
        Knots  ,
        Cleaning  ,
        ReleasingFish ,
    }

    /**
     * Static so the adapter's click handler can set it before starting a new instance, which reads
     * it in setupTable. It starts at Group, and going back from a screen sets it to Group again.
     */
    public static ETableType currentDisplayMode = ETableType.Group;


    /**
     * Resetting the shared mode before finishing means an instance created later starts at the
     * category list, not at the last category shown.
     */
    @Override
    public void onBackPressed()
    {
        AMViewUtils.dismissProgressDialog();
        currentDisplayMode = ETableType.Group;
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        PAGoogleAnalyticsManager.sendScreenName("Essentials_HowToVideos");
        // Kept so setupTable can pass the activity to the data manager and to the adapter.
        context = this;

        m_ListView = (ListView) findViewById(R.id.a_videos_table);

        TextView titleLabel = (TextView) findViewById(R.id.tooltop_basic_title);
        titleLabel.setText("HOW TO VIDEOS");

        setupBottomToolBar();
        setupTable();
    }


    /**
     * At most one of the four mode checks matches, so one branch fills items. The Group rows'
     * order must match the position checks in Videos_ListAdapter's click handler, where row 0
     * opens Knots, row 1 Cleaning and row 2 Releasing Fish.
     */
    private void setupTable()
    {
        // Cleared first so a rebuild does not append to rows from an earlier call.
        items.clear();

        if(currentDisplayMode == ETableType.Group)
        {
            items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.Group, "Knots"));
            items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.Group, "Cleaning and Preparation"));
            items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.Group, "Releasing Fish"));
        }

        if(currentDisplayMode == ETableType.Knots)
        {
            // Each video row carries the item type that matches the mode, and the adapter uses
            // that type as its view type.
            ArrayList<PAVideo> dataArray = PAEssentialsVideoDataManager.getInstance(context).getKnots();

            for (PAVideo video : dataArray)
            {
                items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.Knots, video));
            }
        }

        if(currentDisplayMode == ETableType.Cleaning)
        {
            ArrayList<PAVideo> dataArray = PAEssentialsVideoDataManager.getInstance(context).getCleaningPrep();

            for (PAVideo video : dataArray)
            {
                items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.Cleaning, video));
            }
        }

        if(currentDisplayMode == ETableType.ReleasingFish)
        {
            ArrayList<PAVideo> dataArray = PAEssentialsVideoDataManager.getInstance(context).getReleasingFish();

            for ( PAVideo video : dataArray)
            {
                items.add(new Videos_ArrayItem(Videos_ArrayItem.EItemType.ReleasingFish, video));
            }
        }

        // A new adapter is built on every call rather than notifying an existing one.
        Videos_ListAdapter adapter = new Videos_ListAdapter(context, items);
        m_ListView.setAdapter(adapter);
    }


    /**
     * Marks Essentials as the active tab by swapping its icon to the active drawable and turning
     * its label white.
     */
    public void setupBottomToolBar()
    {
        ImageButton essImage = (ImageButton)findViewById(R.id.toolbar_hometab_btn_essentials);
        TextView essText = (TextView)findViewById(R.id.toolbar_hometab_txt_essentials);
        essImage.setBackgroundResource(R.drawable.bottom_nav_icon_essential_active);
        essText.setTextColor(Color.WHITE);
    }


    /**
     * Handlers for the bottom toolbar buttons; each passes this activity to FlowManager with a
     * null transition type.
     */
    public void startProfile(View view)
    {
        FlowManager.startProfile(this, null);
    }

    public void startHome(View view)
    {
        FlowManager.startHome(this, null);
    }

    public void startEssentials(View view)
    {
    }
}
