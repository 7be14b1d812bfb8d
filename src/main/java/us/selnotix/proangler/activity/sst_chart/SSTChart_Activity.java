/*
 * Shows the current region's SST charts as a list next to a WebView that loads the selected
 * chart's image URL, starting with the first chart when any exist. Row taps go through the click
 * listener installed by SSTChart_ListAdapter, which posts a REFRESH_WEBVIEW_CONTENT notification
 * carrying the tapped position. The receiver here handles that action by storing the Integer extra
 * in the static selectedChartPosition and reloading the WebView. The receiver is registered only
 * between onResume and onPause, so chart switches happen only while the screen is in front.
 */
package us.selnotix.proangler.activity.sst_chart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PASSTChart;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class SSTChart_Activity extends Activity  {
	private static final String CLASSTAG = SSTChart_Activity.class.getSimpleName();
	private ListView m_ListView;
	private ArrayList<PASSTChart> sstCharts;
	
	/**
	 * Static and read by the adapter's click listener to skip re-posting the chart already on
	 * screen; it stays null until a non-empty chart list is loaded.
	 */
	public static Integer selectedChartPosition;
	
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sst_chart);
	
		// Taken from the session's current region; the list may be null or empty, which the check
		// below guards.
		sstCharts = PASession.getSharedInstance().getCurrentRegion().sstChartList;
		
		m_ListView = (ListView) findViewById(R.id.a_sstchart_table);
		
		// With at least one chart, position 0 is selected and loaded at once; otherwise no chart
		// is loaded and the WebView stays blank.
		if(sstCharts != null && sstCharts.size() >0){
			selectedChartPosition = 0;
			setupWebView();
		}
		
		reloadListViewitems();
		// Checks row 0 so the list highlight matches the chart loaded above.
		m_ListView.setItemChecked(0, true);
		
		PAGoogleAnalyticsManager.sendScreenName("LiveAction_SSTChart");

	}
	

	private void reloadListViewitems() {
		SSTChart_ListAdapter sstChart_ListAdapter = new SSTChart_ListAdapter(context, sstCharts);
		
		m_ListView.setAdapter(sstChart_ListAdapter);
		
		// The static helper attaches the row-tap listener that drives chart switching through
		// notifications rather than a direct call.
		SSTChart_ListAdapter.setupClickListener(m_ListView);
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Here we receive some messages
        IntentFilter intentFilter = new IntentFilter();
        
        intentFilter.addAction(PAAppConstants.REFRESH_WEBVIEW_CONTENT);
        
        
        // Registered as not exported so only broadcasts from inside the app arrive; paired with
        // the unregister in onPause.
        ContextCompat.registerReceiver(this, mAMNotificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
   
	@Override
	protected void onPause()
	{
		super.onPause();
	    unregisterReceiver(mAMNotificationReceiver);
	}
    // Catches incoming messages
    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAAppConstants.REFRESH_WEBVIEW_CONTENT))
            {
            	// The extra holds the tapped row index; a null extra leaves the current chart in
            	// place.
            	Integer notificationObject = (Integer) intent.getSerializableExtra("NotificationObject");

            	if ( notificationObject != null) 
					{
	            		selectedChartPosition = notificationObject;
	            		setupWebView();
                }
            }
        }
    };


    public void startClose(View view) {
        FlowManager.startLiveRadar(this, FlowManager.ETransitionType.Down);
    }


    /**
     * Requires selectedChartPosition to be a valid index into sstCharts; the progress dialog shown
     * here stays up until the page finishes loading.
     */
    public void setupWebView(){
    	AMViewUtils.showProgressDialog(this);
    	PASSTChart chart = sstCharts.get(selectedChartPosition);
    	
    	WebView mWebView = (WebView) findViewById(R.id.a_sstchart_webview);
    	mWebView.setVerticalScrollBarEnabled(false);
    	// Overview mode with a wide viewport zooms the page out so the whole chart image fits the
    	// view's width.
    	mWebView.getSettings().setLoadWithOverviewMode(true);
    	mWebView.getSettings().setUseWideViewPort(true);
    	mWebView.loadUrl(chart.imageURL.toString());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog opened at the start of setupWebView once the chart page has
				// loaded.
				AMViewUtils.dismissProgressDialog();
			}
		});
    }

}
