package us.selnotix.proangler.activity.user_profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.user_profile.Profile_ArrayItem.EItemType;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMViewUtils;

public class Profile_Activity extends Activity {

	private static final String CLASSTAG = "Profile_Activity";
	
	/**
	 * Set to this at construction and again in onCreate; the list adapter is built with this
	 * context.
	 */
	Context context = this;
	
	/**
	 * Reused across reloads. buildTableSections clears it first, so after any number of refreshes
	 * it still holds exactly two rows.
	 */
	private ArrayList<Profile_ArrayItem> items = new ArrayList<Profile_ArrayItem>();
	private ListView m_ListView;
	
	//
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile);

		context = this;
		
		// The shared top toolbar's title is set in code for this screen.
		TextView title = (TextView)findViewById(R.id.tooltop_basic_title);
		title.setText("ACCOUNT SETTINGS");	
		
		setupBottomToolBar();

		reloadListViewitems();
		
		AMViewUtils.showProgressDialog(this);

        // Reports this screen to analytics each time the activity is created.
        PAGoogleAnalyticsManager.sendScreenName("Essentials_FishingWallet");
	}

	/**
	 * Rebuilds the rows before creating a fresh Profile_ListAdapter over the same list, so the
	 * adapter sees the new rows. The ListView is looked up again on each call.
	 */
	private void reloadListViewitems(){
		buildTableSections();

		m_ListView = (ListView)findViewById(R.id.a_profile_table);
		Profile_ListAdapter adapter = new Profile_ListAdapter(context, items);
		m_ListView.setAdapter(adapter);
	}
	
	/**
	 * Row order fixes the list positions: the profile row is at 0 and the feedback row is at 1.
	 * Neither row carries a payload object.
	 */
	public void buildTableSections(){

		items.clear();

			//	Create the HomeWaterItem
		Profile_ArrayItem homeWaterItem = new Profile_ArrayItem(EItemType.Profile, null);
		items.add(homeWaterItem);

			//	Create the feedback objects
		items.add(new Profile_ArrayItem(EItemType.Feedback, null));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and unregistered in onPause, so refresh broadcasts are handled only
		// while the screen is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PAAppConstants.REFRESH_TABLE_CONTENT);
		registerReceiver(mAMNotificationReceiver, intentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mAMNotificationReceiver);
	}
	

	
	/**
	 * Marks the account tab as active in the shared bottom toolbar by setting the active icon and
	 * a white label.
	 */
	public void setupBottomToolBar() {
        ImageButton bgImage = (ImageButton) findViewById(R.id.toolbar_hometab_btn_user);
        bgImage.setBackgroundResource(R.drawable.bottom_nav_icon_account_active);

        TextView txtTitle = (TextView) findViewById(R.id.toolbar_hometab_txt_user);
        txtTitle.setTextColor(Color.WHITE);
    }
	
	
	
	/**
	 * This screen is already the account tab, so tapping that tab does nothing.
	 */
	public void startProfile(View view){
		//	Do nothing
	}
	
	/**
	 * Finishing after the next screen starts keeps this one off the back stack; startHome does the
	 * same.
	 */
	public void startEssentials(View view) {
		FlowManager.startEssentials(this, null);
		finish();
	}
	
	public void startHome(View view) {
		FlowManager.startHome(this, null);
		finish();
	}	

	public void startCopyright(View view) {
		AMViewUtils.showAlert("Copyright", copyrightText, this);
		PAGoogleAnalyticsManager.sendScreenName("Account_Copyright");
	}

	/**
	 * Opens the chat without finishing, so this screen stays underneath.
	 */
	public void startFeedback(View view) {
		FlowManager.startChat();
	}
	
	/**
	 * The saved home water settings are cleared before home is started, and then this screen
	 * closes.
	 */
	public void startChangeHomewaterWay(View view){
		PAHomewaterWayManager.clearHomewaterWaySettings();

		FlowManager.startHome(this, null);
		finish();
	}
	
	
	public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
        	// Rebuilds the two rows and binds a new adapter.
        	if (intent.getAction().equals(PAAppConstants.REFRESH_TABLE_CONTENT)) {
        		reloadListViewitems();  
            }
        	
        	// An optional Integer extra that names a row to scroll to. If it is absent, the value
        	// is null and nothing moves; for example, 1 selects the feedback row. It is read for
        	// every received intent, and a non-Integer value would throw ClassCastException at the
        	// cast. m_ListView is already set because onCreate runs before onResume registers this
        	// receiver.
        	Integer obj = (Integer) intent.getSerializableExtra("NotificationObject");
        	if (obj !=null)
        	{ 
        		m_ListView.setSelection(obj);
        	}
        }
    };

    static String copyrightText = "Copyright © 2013-2014 " +
    		"by Tidewater Labs Co.\n" +
    		"All rights reserved. No part of this applications content may " +
    		"be reproduced, distributed, or transmitted in any form or by any means, including photocopying, " +
    		"recording, or other electronic or mechanical methods, without the prior written permission of the " +
    		"publisher, except in the case of brief quotations embodied in critical reviews and certain other " +
    		"noncommercial uses permitted by copyright law. For permission requests, email to the publisher, addressed " +
			"“Attention: Permissions Coordinator,” at the address below.\n" +
			"copyright@tidewater.example\n\n" +

			"All fish images are exclusively licensed and are not for reuse, resale or distribution on any " +
			"mobile platform other than in the Pro Angler Series of apps. Some images on the Pro Angler FL " +
			"app are either submitted to Tidewater Labs Co. by email, facebook or are readily available " +
			"in various places on the Internet and believed to be in public domain. Images posted are believed to " +
			"be posted within our rights according to the U.S. Copyright Fair Use Act (title 17, U.S. Code.) " +
			"Tidewater Labs Co. respects the intellectual property rights of others and expects its users to " +
			"do the same. It is Tidewater Labs Co.’s policy, in appropriate circumstances and at its " +
			"discretion, to disable and/or terminate the accounts of users who repeatedly infringe or are " +
			"repeatedly charged with infringing the copyrights or other intellectual property rights of others.\n" +
			"If you are a copyright owner of a photo that appears on Tidewater Labs please " +
			"email us at support@tidewater.example with the subject PHOTO OWNER and the photo attached " +
			"and we will remove it immediately.\n" +
			"Notification of Copyright Infringement.\n" +
			"Digital Millennium Copyright Act.\n" +
			"Tidewater Labs is an Online Service Provider under Title II of " +
			"the Digital Millennium Copyright Act, 17 U.S.C. Section 512 (“DMCA”). Tidewater Labs respects the legitimate rights of " +
			"copyright owners, expects its users to do the same, and has adopted an efficient notice and " +
			"take down procedure as required by the DMCA and described herein. This policy is intended to " +
			"guide copyright owners in utilizing that procedure, and also to guide users and webmasters " +
			"in restoring access to websites or content that are disabled due to a mistake.\n" +

			"Notice to Owners of Copyrighted Works.\n" +
			"If you are a copyright owner, authorized to act on behalf " +
			"of one, or authorized to act under any exclusive right under copyright, please report alleged " +
			"copyright infringements taking place on or through the Tidewater Labs site or apps by " +
			"completing the following notice (“Notice”) and delivering it to Tidewater Labs’ Designated " +
			"Copyright Agent.\n" +

			"DMCA Notice of Alleged Infringement.\n" +
			"A proper DMCA Notice will notify Tidewater Labs of particular facts in a document " +
			"signed under penalty of perjury and delivered to Tidewater Labs’ Designated Agent. To write " +
			"a proper Notice, you must provide the following information, which list comes directly from " +
			"the DMCA statute:\n" +
			"1. A physical or electronic signature of a person authorized to " +
			"act on behalf of the owner of an exclusive right that is allegedly infringed.\n" +

			"2. Identification of the " +
			"copyrighted work claimed to have been infringed, or, if multiple copyrighted works at a single " +
			"online site are covered by a single Notification, a representative list of such works at that site.\n" +

			"3. Identification of the material that is claimed to be infringing or to be the subject of infringing " +
			"activity and that is to be removed or access to which is to be disabled, and information " +
			"reasonably sufficient to permit the service provider to locate the material.\n" +

			"4. Information reasonably sufficient to permit the service provider to contact the complaining " +
			"party, such as an address, telephone number, and, if available, an electronic mail address at " +
			"which the complaining party may be contacted.\n" +

			"5. A statement that the complaining party has a good faith belief that the use of the material in " +
			"the manner complained of is not authorized by the copyright owner, its agent or the law.\n" +

			"6. A statement that the information in the Notification is accurate, and under penalty of perjury, " +
			"that the complaining party is authorized to act on behalf of the owner of the exclusive right that " +
			"is allegedly infringed.\n" +

			"When filing an infringement claim, please include any URLs identifying the allegedly " +
			"infringing material along with any other information that might assist the Tidewater " +
			"Labs Agent’s investigation of your claim.\n" +

			"If the material originates from another website and you believe that Tidewater Labs " +
			"has cached that material, then confirm any of the following that apply:\n" +
			"· The material has been removed from the originating site;\n" +
			"· access to the material on the originating site has been disabled;\n" +
			"· a court has ordered that the material be removed from the originating site; and/or\n" +
			"· a court has ordered that access to the material on the originating site be disabled.\n" +

			"Failure to include all of the above information may result in a delay in processing the DMCA " +
			"Notification. If you materially misrepresent that any material infringes your copyright interest, " +
			"you may be liable for damages, including court costs and attorneys’ fees, and could be subject " +
			"to criminal prosecution for perjury.\n" +

			"Deliver this Notice with all items completed to Tidewater Labs’ Designated Copyright Agent:\n" +
			"Sam Sample, CEO\n" +
			"Tidewater Labs Co.\n" +
			"agent[at]tidewater[dot]example\n\n" +

			"Upon receipt of a valid claim Tidewater Labs will follow the procedures provided in the " +
			"DMCA which prescribe a notice and take down procedure, subject to the user’s or " +
			"webmaster’s right to submit a Counter-Notification claiming lawful use of the disabled works. " +
			"Tidewater Labs will have the disputed material removed from public view. " +
			"Tidewater Labs will also notify the user or webmaster who posted the allegedly " +
			"infringing material that has been removed or disable access to that material.\n\n";
}
