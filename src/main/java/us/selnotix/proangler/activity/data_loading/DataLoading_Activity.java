/*
 * Runs the data loading screen. While a pager of four promotional pages with captions is shown, it
 * checks for a database update and tracks image downloads, then leaves for the home screen or a
 * requested destination. Each resume registers a broadcast receiver and calls
 * checkUpdateConditions, which starts the version check when online or shows an offline dialog.
 * The receiver reads shared download counters from PASession to drive the progress bar, and it
 * calls completeUpdate once, guarded by updateCompleted. completeUpdate records the first launch
 * and the current region before navigating away.
 */
package us.selnotix.proangler.activity.data_loading;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.viewpager_components.PageAdapter;
import us.selnotix.proangler.activity.viewpager_components.ViewPagerIndicator;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PARegionManager;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_LiveAction;
import us.selnotix.proangler.service.cloud.network.AMReachabilityManager;
import us.selnotix.proangler.service.datacontrol.PAVersionDataManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMDrawableUtils;
import us.selnotix.proangler.utils.AMMathUtils;

public class DataLoading_Activity extends FragmentActivity
{
    /**
     * Static counter that startUpdate resets to 0 at the start of each update.
     */
    public static int nTaskComplete             = 0;
    private static final String CLASSTAG        = DataLoading_Activity.class.getSimpleName();
    private ViewPager                           pager;
    private PageAdapter                         pageAdapter;
    ProgressBar                                 progressBar;
    /**
     * Boxed flag set to false by startUpdate and to true by completeUpdate, so the receiver
     * completes at most once per update run.
     */
    private Boolean                             updateCompleted;
    Context                                     context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);

        // Reports this screen to analytics under the name Loading_Progress.
        PAGoogleAnalyticsManager.sendScreenName("Loading_Progress" );

        // keep the screen on while loading
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressBar             = (ProgressBar) this.findViewById(R.id.a_dataloading_progress);

        setupViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the background view to AMDrawableUtils.unbindDrawables once the activity is
        // destroyed.
        AMDrawableUtils.unbindDrawables(findViewById(R.id.a_dataloading_background));
    }

    private void setupViewPager()
    {
        // create the fragments
        List<Fragment> fragments = new ArrayList<>();
        // Positions are 1-based; each fragment's onCreateView reads the images list at position -
        // 1.
        fragments.add(DataLoading_ViewPagerAdapter.newInstance(1));
        fragments.add(DataLoading_ViewPagerAdapter.newInstance(2));
        fragments.add(DataLoading_ViewPagerAdapter.newInstance(3));
        fragments.add(DataLoading_ViewPagerAdapter.newInstance(4));
        // initFragments below fills the static images list with drawables named loading_1 to
        // loading_4, one per page. It has to run before the pager creates fragment views, because
        // those views index into that list.
        final Integer pageCount = fragments.size();

        // init fragments
        DataLoading_ViewPagerAdapter.initFragments(context, fragments.size(), "loading_");

        // create view adapter
        pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments);
        pager = (ViewPager) findViewById(R.id.a_dataloading_viewpager);
        pager.setAdapter(pageAdapter);

        final ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.a_dataloading_viewpagerindicator);
        // The indicator is sized to the page count, which is 4 here.
        indicator.setupViews( pageCount );
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {}

            @Override
            public void onPageSelected(int position)
            {
                // The pager reports a 0-based position. The indicator uses it as is, while
                // setTopTextForPosition expects 1 to 4, hence the + 1.
                indicator.setSelectedView(position);
                setTopTextForPosition(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {}
        });
    }

    private void setTopTextForPosition( Integer position )
    {
        TextView adText1        = (TextView) this.findViewById(R.id.a_dataloading_adtext1);
        TextView adText2        = (TextView) this.findViewById(R.id.a_dataloading_adtext2);

        // set the text
        adText1.setTypeface(adText1.getTypeface(), Typeface.NORMAL);
        adText1.setTypeface(adText1.getTypeface(), Typeface.BOLD);
        // Only positions 1 to 4 have captions; any other value leaves both texts as they are.
        if( position == 1 )
        {
            adText1.setText("Accurately Pinpoint");
            adText1.setTypeface(adText1.getTypeface(), Typeface.BOLD);

            adText2.setText("Thousands of GPS Honey Holes");
            adText1.setTypeface(adText1.getTypeface(), Typeface.NORMAL);
        }
        if( position == 2 )
        {
            adText1.setText("Detailed Species Guide.");
            adText2.setText("Easily ID Fish Regulations & Conservation Info");
        }
        if( position == 3 )
        {
            adText1.setText("Real-Time Location Data");
            adText2.setText("Marine Weather, Tides & Solunar times");
        }
        if( position == 4 )
        {
            adText1.setText("Baits, Gear, How to Find");
            adText2.setText("and Pro Secrets For Over 150 Fish Species");
        }
    }

    // on resume, start updating system
    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs the current method name, onResume, taken from the first stack frame of a new
        // exception.
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());

        // add filter for broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAAppConstants.SQLDB_UPDATE_COMPLETE);
        filter.addAction(PAAppConstants.DID_GET_IMAGE_FILE);
        filter.addAction(PAAppConstants.SQLDB_UPDATE_START);
        // The receiver is registered on every resume and unregistered in onPause, so update and
        // image broadcasts sent while the screen is paused are not received.
        context.registerReceiver(mMIGNotificationReceiver, filter);

        // update our region's sst charts on every data load
        PASession sharedInstance = PASession.getSharedInstance();
        // SST charts are refreshed only when a current region is already set.
        if( sharedInstance.getCurrentRegion() != null )
        {
            PACloudService_LiveAction.UpdateSstCharts();
        }

        // This runs on every resume, so returning to this screen while online starts the version
        // check again and resets updateCompleted.
        checkUpdateConditions();
    }

    public BroadcastReceiver mMIGNotificationReceiver = new BroadcastReceiver()
    {
        // track database and image download progress
        @Override
        public void onReceive(Context context, Intent calledIntent)
        {
            PASession sharedInstance                     = PASession.getSharedInstance();
            // The start broadcast only logs; the completion and per-image broadcasts do the work
            // below.
            if( calledIntent.getAction().equals(PAAppConstants.SQLDB_UPDATE_START) )
            {
                Log.d("[" + CLASSTAG + "]" , "Downloading new database (this may take a while)");
            }

            // When the database update completes, the location and essentials image fetches are
            // called, and then the shared counters are summed.
            if( calledIntent.getAction().equals(PAAppConstants.SQLDB_UPDATE_COMPLETE) )
            {
                Log.d("[" + CLASSTAG + "]" , "Downloading images");

                sharedInstance.locationsDataManager.getLocationsImages();
                sharedInstance.essentialsVideosDataManager.getEssentialsImages();

                // The totals combine the location and essentials-video counters kept in PASession.
                int imagesToFetch           = sharedInstance.locationImagesToFetch +
                                              sharedInstance.essentialsVideosImagesToFetch;
                int imagesFetched           = sharedInstance.locationImagesFetched +
                                              sharedInstance.essentialsVideosImagesFetched;

                // if we are all set, complete now
                if( imagesFetched == imagesToFetch && imagesToFetch == 0 )
                {
                    // Both counters at zero means nothing is queued for download. The bar is
                    // therefore filled and the update completes here, instead of on a
                    // DID_GET_IMAGE_FILE broadcast.
                    Log.d("[" + CLASSTAG + "]" , "All images already on disk");
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    // updateCompleted is checked so completeUpdate does not run twice.
                    if(!updateCompleted)
                    {
                        completeUpdate();
                    }
                }
            }
            else if( calledIntent.getAction().equals(PAAppConstants.DID_GET_IMAGE_FILE) )
            {
                // The counters are re-read on each image broadcast, so the bar follows whatever
                // PASession holds at that moment.
                int imagesToFetch           = sharedInstance.locationImagesToFetch +
                                              sharedInstance.essentialsVideosImagesToFetch;
                int imagesFetched           = sharedInstance.locationImagesFetched +
                                               sharedInstance.essentialsVideosImagesFetched;

                // The percentage defaults to 100 when nothing is to be fetched, which also avoids
                // dividing by zero.
                float imagePercentage       = 100;
                if( imagesToFetch != 0 )
                { imagePercentage           = (float) (( (double)imagesFetched * 100 ) / (double)imagesToFetch );
                }
                Log.d("[" + CLASSTAG + "]" , AMMathUtils.round((double)imagePercentage, 1) + "% complete");

                // The bar uses raw counts, with the total as max and the fetched number as
                // progress, rather than the percentage.
                progressBar.setMax(imagesToFetch );
                progressBar.setProgress(imagesFetched);
                // Completion needs 99 percent, not 100: 198 of 200 gives 99.0 and completes, while
                // 197 of 200 gives 98.5 and waits.
                if( imagePercentage >= 99 && !updateCompleted )
                {
                    completeUpdate();
                }
            }
        }
    };

    @Override
    protected void onPause()
    {
        super.onPause();
        // This pairs with the registration in onResume.
        context.unregisterReceiver(mMIGNotificationReceiver);
    }

    public void checkUpdateConditions()
    {
        // Reachability is checked once per call, so coming back online later has no effect until
        // the next resume.
        Boolean isOnline                = AMReachabilityManager.isNetworkOnline();
        SharedPreferences preferences   = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // completeUpdate writes FIRST_LAUNCH_COMPLETE as 1. A missing value defaults to 0, meaning
        // no load has finished before.
        Boolean launchComplete          = (preferences.getInt(PAAppConstants.FIRST_LAUNCH_COMPLETE, 0) == 1);

        // Being online always starts an update. Offline after an earlier completed load, the user
        // may continue to the home screen or quit. Offline on the first launch, the user can only
        // close the screen.
        if( isOnline )
        {
            startUpdate();
        }
        else if( launchComplete )
        {
            // offer user to continue offline
            new AlertDialog.Builder(context)
                    .setTitle("Network Error")
                    .setMessage("This application requires a network connection to operate properly. Would you like to continue ?")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        // Continuing offline goes home directly, without marking an update
                        // complete or touching the region lists.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // just continue
                            pushHomeActivity();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Declining closes the loading screen.
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        else
        {
            // No data load has ever completed here, so the only button finishes the activity.
            new AlertDialog.Builder(context)
                    .setTitle("Network Error")
                    .setMessage("This application requires a network connection")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    public void startUpdate()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        nTaskComplete                   = 0;
        Log.d("[" + CLASSTAG + "]" , "Checking for new database version");
        // Nothing here waits for checkForUpdate. completeUpdate is reached only from the
        // receiver's SQLDB_UPDATE_COMPLETE and DID_GET_IMAGE_FILE branches.
        PAVersionDataManager versionManager   = PAVersionDataManager.getInstance(context);

        // reset the completion flag
        updateCompleted             = false;

        // begin checking for data update
        versionManager.checkForUpdate();
    }

    /************************************************************************
     FUNCTION:       completeUpdate
     DESCRIPTION: called at the end of update process
     ***********************************************************************/
    public void completeUpdate()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());

        Log.d("[" + CLASSTAG + "]" , "Loading completed");
        // The flag is set first so further image broadcasts during navigation do not call
        // completeUpdate again.
        updateCompleted                     = true;

        // mark the first launch as complete
        SharedPreferences
                preferences                     = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor
                editor                          = preferences.edit();
        // apply writes asynchronously. This value is what checkUpdateConditions reads to allow
        // offline use on later launches.
        editor.putInt(PAAppConstants.FIRST_LAUNCH_COMPLETE, 1);
        editor.apply();

        // add this region to the list of downloaded regions
        PARegionManager.addDownloadedRegion(PASession.getSharedInstance().getCurrentRegion().code);
        // Both this line and the one above use the current region from PASession, so completion
        // requires a region to be set.
        PARegionManager.setLastRegion(PASession.getSharedInstance().getCurrentRegion() );

        // go to the requested destination, if any
        Bundle b                    = getIntent().getExtras();
        // The three destination values below lead to their screens; no destination, or another
        // value, leads home. Each push finishes this activity.
        if (b != null)
        {
            // The empty default keeps a missing destination key on the home branch.
            String destination = b.getString("destination", "");
            if( destination.equals("LOCATION_DETAILS"))
            { pushLocationDetails(); }
            else if( destination.equals("FISH_LIST"))
            { pushFishList(); }
            else if( destination.equals("LOCATION_LIST"))
            { pushLocationList(); }
            else
            { pushHomeActivity(); }
        }
        else
        { pushHomeActivity(); }
    }

    /************************************************************************
     FUNCTION:       pushHomeActivity
     DESCRIPTION: direct the user to the home activity
     ***********************************************************************/
    public void pushHomeActivity()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        // finish removes the loading screen from the back stack, so pressing back from home does
        // not return to it.
        FlowManager.startHome(context, null);
        finish();
    }

    /************************************************************************
     FUNCTION:       pushLocationList
     DESCRIPTION: direct the user to the location list activity
     ***********************************************************************/
    public void pushLocationList()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        FlowManager.startLocationList(context, null);
        finish();
    }

    /************************************************************************
     FUNCTION:       pushLocationDetails
     DESCRIPTION: direct the user to the location details
     ***********************************************************************/
    public void pushLocationDetails()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        // The LOCATION_DETAILS destination from the launching intent lands here.
        FlowManager.startLocationDetailsForHomewaterWay(context, null);
        finish();
    }


      /********************************************************************************************
        FUNCTION:    pushFishList
        DESCRIPTION: direct the user to the FishList activity
    ********************************************************************************************/
    public void pushFishList()
    {
        AMLog.flow(CLASSTAG, new Exception ().getStackTrace()[0].getMethodName());
        // The FISH_LIST destination lands here.
        FlowManager.startFishListForHomewaterWay(context, null);
        finish();
    }

    // prevent back from working while in data loading mode
    @Override
    public void onBackPressed()
    { }

}
