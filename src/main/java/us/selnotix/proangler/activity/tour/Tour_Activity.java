/*
 * Runs a four-page swipeable tour whose last page holds the monthly and yearly subscription
 * images, starting on the page index passed in the launching intent. setupViewPager builds the
 * pages and keeps the bottom buttons in step with the selected page: the last page shows the
 * no-thanks button and every other page shows the get-now button. When the shared PABillingClient
 * is not ready, the purchase images are disabled and billing setup is started, and a successful
 * setup turns them back on through findPurchaseOptions. While the tour is resumed, a receiver
 * listens for purchase and IAP task broadcasts and closes the tour once a subscription purchase is
 * announced.
 */
package us.selnotix.proangler.activity.tour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.viewpager_components.PageAdapter;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.cloud.billing.PABillingClientCallback;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMDrawableUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class Tour_Activity extends FragmentActivity {

    /**
     * Log tag used by both Log and AMLog calls in this class.
     */
    private static final String CLASSTAG = "Tour_Activity";

    private PageAdapter pageAdapter;
    private ViewPager pager;
	/**
	 * Assigned by findPurchaseOptions on each enable or disable call, and null whenever the fourth
	 * page has no view.
	 */
	private ImageView monthlySubImage;
	private ImageView yearlySubImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);
		Bundle parameters=getIntent().getExtras();
		if (parameters != null){
			// This is a zero-based pager index, so 3 opens the purchase page; a missing key gives
			// 0, the first page.
			int pageSelected = parameters.getInt(PAAppConstants.INTENT_TOUR_PAGE, 0);
			setupViewPager(pageSelected);
		}
		else
		{
			setupViewPager(0);
		}

		// The purchase images stay disabled until setup reports success. If billing is already
		// ready, nothing is done here, because the fourth page reads readiness itself when it is
		// built.
		if (!PABillingClient.getInstance().isReady()){
			disablePurchaseOptions();
			// This activity is handed to init. Only onSetupSuccess changes the screen; the two
			// failure callbacks just log.
			PABillingClient.getInstance().init(this, new PABillingClientCallback() {
				public void onSetupSuccess() {
					enablePurchaseOptions();
				}

				public void onSetupFailure() {
					Log.e(CLASSTAG, "Billing Setup Failed");
				}

				@Override
				public void onPurchaseError() {
					Log.e(CLASSTAG, "Billing Purchase Failed");
				}
			});
		}
	}

	//
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////


	@Override
	public void onResume(){
		super.onResume();

		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// tour is in the foreground and each register has a matching unregister.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION);
		intentFilter.addAction(PAAppConstants.IAP_TASK_START);
		intentFilter.addAction(PAAppConstants.IAP_TASK_END);
		registerReceiver(mAMNotificationReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mAMNotificationReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the root layout's view tree to AMDrawableUtils.unbindDrawables once the activity
		// is being destroyed.
		View mainLayout = findViewById(R.id.RootView);
		AMDrawableUtils.unbindDrawables(mainLayout);
	}

	/**
	 * Left empty, so the back key does nothing. The tour closes only through startClose or through
	 * the purchase broadcast handled by mAMNotificationReceiver.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * pagenum is a zero-based pager index. For example, pagenum 3 equals nItems - 1, so get-now is
	 * hidden, no-thanks is shown, and the pager moves to the purchase page.
	 */
	private void setupViewPager(Integer pagenum) {
		List<Fragment> fragments = new ArrayList<Fragment>();

		// Fragment arguments are one-based (1 to 4) while pager positions are zero-based (0 to 3),
		// so fragment N sits at index N - 1.
		fragments.add(Tour_ViewPagerAdapter.newInstance(1));
		fragments.add(Tour_ViewPagerAdapter.newInstance(2));
		fragments.add(Tour_ViewPagerAdapter.newInstance(3));
		fragments.add(Tour_ViewPagerAdapter.newInstance(4));

		// This is four here, and it is final so the page listener can read it; the last index,
		// nItems - 1 = 3, is the purchase page.
		final Integer nItems = fragments.size();

		final Button btnNo = (Button) findViewById(R.id.toolbar_bottom_nav_nothanks_btn);
		final Button btnGo = (Button) findViewById(R.id.toolbar_bottom_nav_getnow_btn);

		// The buttons are set by hand because the listener below is attached after setCurrentItem
		// and so never fires for the starting page. The Integer pagenum is unboxed in this
		// comparison, so it must not be null.
		if (pagenum == nItems - 1){
			btnGo.setVisibility(View.GONE);
			btnNo.setVisibility(View.VISIBLE);
		}
		else{
			btnGo.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		}

		pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments);

		pager = (ViewPager)findViewById(R.id.a_tour_viewpager);
		pager.setAdapter(pageAdapter);

		// A new pager already starts at index 0, so only a later page needs moving to. For
		// example, pagenum 2 opens the third page with get-now visible.
		if (pagenum!=null && pagenum>0){
			pager.setCurrentItem(pagenum);
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Applies the same last-page rule as the initial check, rerun on every page
				// selection.
				if (position == nItems -1){
					btnGo.setVisibility(View.GONE);
					btnNo.setVisibility(View.VISIBLE);
				}
				else{
					btnGo.setVisibility(View.VISIBLE);
					btnNo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}


	//
	// CLICK METHODS
	///////////////////////////////////////////////


	public void startClose(View view){
		// Click handler for the close button; finishing here is the tour's own exit, since back is
		// ignored.
		finish();
	}

	public void startBuyLiveAction(View view) {
		showBuyDialog();
	}

	public void showBuyDialog(){
		// Index 3 is the last of the four pages, the one holding the subscription images.
		pager.setCurrentItem(3);
	}

	public void startOneYear(View view) {
		// Passes this activity to the billing client. When the purchase broadcast later arrives,
		// mAMNotificationReceiver finishes the tour.
		PABillingClient.getInstance().purchaseYearlySubscription(Tour_Activity.this);
	}

	public void startOneMonth(View view) {
		PABillingClient.getInstance().purchaseMonthlySubscription(Tour_Activity.this);
	}

    //
	// ALERT METHODS
	///////////////////////////////////////////////
	public void showContestRules(View view){
		// Shows the fixed rules text in an alert tied to this activity.
		AMViewUtils.showAlert("CATCH BASS BOAT PRIZING OFFICIAL RULES", "You may not use multiple accounts " +
                "to enter the contest. We reserve the right to disqualify in its sole discretion any person " +
                "tampering with the entry process or any person who violates these Official Rules in any way.\n" +
                "No substitution or transfer of prizes, except at the sole discretion of the Sponsor, if " +
                "the advertised prize becomes unavailable. All prizes will be awarded.\n" +
                "Potential Winners may be required to complete an affidavit or declaration of eligibility, " +
                "waiver of liability and, where lawful, publicity release, which must be returned to the Sponsor " +
                "within 72 hours of receipt of the notification package. If the effort to send a notification " +
                "package to a Potential Winner is unsuccessful, or if a Potential Winner fails to complete " +
                "and return any required document within the required time period, an alternate Potential " +
                "Winner may be selected from the remaining eligible entrants. If the prize is not claimed " +
                "or is returned as undeliverable, then the Winner’s right to the prize shall be forfeited " +
                "and the prize award will be void and an alternate Winner may be selected from the eligible Potential Winners.\n" +
                "For Season-3 (1 Oct 2016-30 Sep 2017), everyone who subscribes to Pro Angler for 1 year " +
                "or 6 months is registered in the TrophyCatch program and is automatically included in a " +
                "drawing for a Phoenix 619 Pro bass boat and trailer, powered by a 200 hp Mercury outboard " +
                "and equipped with a MotorGuide trolling motor and Power-Pole. The winner will be drawn randomly " +
                "in October, after each season ends. Oct 15 is the date which the drawing is conducted.\n" +
                "Privacy Policy\n" +
                "Except as otherwise contemplated in these rules or in any publicity release, information " +
                "collected by the Sponsor in connection with this Contest will be used by the Sponsor in " +
                "accordance with the Sponsor’s online privacy policy, which is as follows: Personal information " +
                "that you provide in conjunction with this campaign will be used by TIDEWATER " +
                "LABS CO. only for the purposes of this campaign (accepting submissions, selecting entries, " +
                "and notifying winners), and will not be used for any other purpose.", this);
	}

	//
	// BROADCAST RECEIVER
	///////////////////////////////////////////////

	public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each action is checked in its own if. Only the purchase action changes anything; the
			// two task actions are just logged. Intents reach this receiver only through the
			// filter built in onResume, so the action is one of those three.
			if (intent.getAction().equals(PABillingClient.ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION)) {
				Tour_Activity.this.finish();
			}

			if (intent.getAction().equals(PAAppConstants.IAP_TASK_START)) {
				AMLog.info(CLASSTAG, "IAP_TASK_START");
			}

			if (intent.getAction().equals(PAAppConstants.IAP_TASK_END)) {
				AMLog.info(CLASSTAG, "IAP_TASK_END");
			}
		}
	};

	//
	// ENABLE / DISABLE PURCHASE METHODS
	///////////////////////////////////////////////


	private void enablePurchaseOptions() {
		// Does nothing when the purchase views are not built yet; that page then reads isReady
		// itself while it is being created.
		if (findPurchaseOptions()) {
			monthlySubImage.setEnabled(true);
			yearlySubImage.setEnabled(true);
		}
	}

	private void disablePurchaseOptions() {
		if (findPurchaseOptions()) {
			monthlySubImage.setEnabled(false);
			yearlySubImage.setEnabled(false);
		}
	}

	/**
	 * These ids match the image views on the fourth tour page: imagebot is treated as the monthly
	 * option and imagemid as the yearly one. False until the pager has built that page, which then
	 * takes the billing state itself.
	 */
	private boolean findPurchaseOptions() {
		monthlySubImage = (ImageView) findViewById(R.id.imagebot);
		yearlySubImage = (ImageView) findViewById(R.id.imagemid);
		// Both lookups run on every call and overwrite the fields, so if either view is missing
		// the whole enable or disable call does nothing.
		return monthlySubImage != null && yearlySubImage != null;
	}
}
