/*
 * Fills one live-report list cell from a PACaptainReport and offers a dialog for choosing among
 * the reports of the current location. setupCell writes the captain's details and the report
 * texts, hides sections that have no content, and lays out up to nine inshore fish, nine offshore
 * fish and nine baits, each in three rows of three. It passes each filled slot to setupClickImage
 * or setupClickBaitImage, which fill the slot and attach a tap handler that opens a detail screen.
 * The static context set by init is the only shared state: the tap handlers and
 * showReportSelectionDialog read it, so init has to run before any of them fire. The dialog
 * returns no value; it reports a choice by writing a static index on LiveReports_Activity and
 * posting a refresh notification.
 */
package us.selnotix.proangler.activity.live_action.cells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.live_action.reports.LiveReports_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PACaptainReport;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * Keeps no state for each cell; every method is static and they share only the context field, so
 * one set of methods serves all cells of the list.
 */
public class LiveReports_CellAdapter {

    /**
     * Used to start the fish and bait detail screens and to build the report dialog. It stays null
     * until init runs, and it holds only the context from the latest init call.
     */
    public static Context context;

    /**
     * Has to be called before a slot is tapped or the history dialog opens. A later call replaces
     * the context for every cell at once.
     */
    public static void init(Context context) {
        LiveReports_CellAdapter.context = context;
    }

    /////////////////////////
    // Report for the table:
    /////////////////////////
    public static void setupCell(View theView, final PACaptainReport theReport){

        // Taken from the session rather than from the report. Its reportsList decides whether the
        // history button gets a tap handler and is what the dialog lists. It is final so the
        // anonymous listener below can capture it.
        final PALocation theLocation = PASession.getSharedInstance().getCurrentLocation();

        ImageView _image1 = (ImageView) theView.findViewById(R.id.tc_live_report_main_image);
        // An empty avatar URL is passed to Picasso as null instead of as an empty string, so
        // Picasso makes no request for that image view.
        Picasso.get().load(theReport.avatarURL.isEmpty() ? null : theReport.avatarURL).into(_image1);


        TextView _txtCapName = (TextView) theView.findViewById(R.id.tc_live_report_cpt_name);
        _txtCapName.setText(theReport.captainName);
        TextView _txtCapPhone = (TextView) theView.findViewById(R.id.tc_live_report_cpt_phone);
        _txtCapPhone.setText(theReport.phone);
        TextView _txtDate = (TextView) theView.findViewById(R.id.tc_live_report_date);
        // getDateInstance uses the default locale and its default date style, so the same date can
        // read differently on different devices; the dialog formats dates the same way.
        DateFormat _formatDate = DateFormat.getDateInstance();
        _txtDate.setText(_formatDate.format(theReport.date));

        Button _btnHistory = (Button) theView.findViewById(R.id.tc_live_report_history);
        // A null transformation method turns off any text transformation the button applies, such
        // as the all-caps style buttons use by default, so the label shows exactly as set.
        _btnHistory.setTransformationMethod(null);
        // The history button gets a handler only when the location has at least two reports. With
        // one report there is nothing to choose between.
        if (theLocation.reportsList.size() >1)
        {
            _btnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is passed, and the dialog collapses reports that share a
                    // formatted date into one entry.
                    showReportSelectionDialog(theLocation.reportsList);
                }
            });
        }

        Button _btnWeb = (Button) theView.findViewById(R.id.tc_live_report_cpt_web);
        // The URL becomes the button's label and appears unchanged; with no URL neither the label
        // nor the transformation is touched.
        if (theReport.websiteURL != null) {
            _btnWeb.setText(theReport.websiteURL);
            _btnWeb.setTransformationMethod(null);
        }

        TextView _inshoretitle = (TextView) theView.findViewById(R.id.tc_live_report_inshoretitle);
        TextView _offshoretitle = (TextView) theView.findViewById(R.id.tc_live_report_offshoretitle);
        TextView _inshoretxt = (TextView) theView.findViewById(R.id.tc_live_report_inshoretext);
        TextView _offshoretxt = (TextView) theView.findViewById(R.id.tc_live_report_offshoretext);
        // An empty or null inshore text hides both the heading and the body, so no bare heading is
        // left; a text shows them again. The same rule applies to offshore below.
        if (theReport.inshoreReport != null && theReport.inshoreReport.length() != 0) {
            _inshoretxt.setText(theReport.inshoreReport);
            _inshoretitle.setVisibility(View.VISIBLE);
            _inshoretxt.setVisibility(View.VISIBLE);
        }
        else {
            _inshoretitle.setVisibility(View.GONE);
            _inshoretxt.setVisibility(View.GONE);
        }
        if (theReport.offshoreReport != null && theReport.offshoreReport.length() != 0) {
            _offshoretxt.setText(theReport.offshoreReport);
            _offshoretitle.setVisibility(View.VISIBLE);
            _offshoretxt.setVisibility(View.VISIBLE);
        }
        else{
            _offshoretitle.setVisibility(View.GONE);
            _offshoretxt.setVisibility(View.GONE);
        }

        /////////////////////
        // Setup INSHORE via content //

        ArrayList<PAFish> inshoreFishes = theReport.inshoreFishes;

        LinearLayout ll1 = (LinearLayout) theView.findViewById(R.id.tc_live_report_inshore_ll1);
        LinearLayout ll2 = (LinearLayout) theView.findViewById(R.id.tc_live_report_inshore_ll2);
        LinearLayout ll3 = (LinearLayout) theView.findViewById(R.id.tc_live_report_inshore_ll3);

        ImageButton ibtn1 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn1);
        ImageButton ibtn2 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn2);
        ImageButton ibtn3 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn3);
        ImageButton ibtn4 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn4);
        ImageButton ibtn5 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn5);
        ImageButton ibtn6 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn6);
        ImageButton ibtn7 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn7);
        ImageButton ibtn8 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn8);
        ImageButton ibtn9 = (ImageButton) theView.findViewById(R.id.tc_live_report_inshore_btn9);

        TextView txt1 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt1);
        TextView txt2 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt2);
        TextView txt3 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt3);
        TextView txt4 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt4);
        TextView txt5 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt5);
        TextView txt6 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt6);
        TextView txt7 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt7);
        TextView txt8 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt8);
        TextView txt9 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_txt9);

        TextView season1 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season1);
        TextView season2 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season2);
        TextView season3 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season3);
        TextView season4 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season4);
        TextView season5 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season5);
        TextView season6 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season6);
        TextView season7 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season7);
        TextView season8 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season8);
        TextView season9 = (TextView) theView.findViewById(R.id.tc_live_report_inshore_season9);

        /////////////////////
        // Detect which cells to show and how many:
        ll1.setVisibility(View.GONE);
        // Every slot is reset to hidden before the list is read, so a view filled earlier with a
        // longer list does not keep its extra slots showing. Rows use GONE so an empty row takes
        // no space. Buttons use INVISIBLE so the slots that are shown keep their positions in a
        // row that is only partly filled.
        ibtn1.setVisibility(View.INVISIBLE);
        ibtn2.setVisibility(View.INVISIBLE);
        ibtn3.setVisibility(View.INVISIBLE);
        ll2.setVisibility(View.GONE);
        ibtn4.setVisibility(View.INVISIBLE);
        ibtn5.setVisibility(View.INVISIBLE);
        ibtn6.setVisibility(View.INVISIBLE);
        ll3.setVisibility(View.GONE);
        ibtn7.setVisibility(View.INVISIBLE);
        ibtn8.setVisibility(View.INVISIBLE);
        ibtn9.setVisibility(View.INVISIBLE);

        // The season labels start hidden because setupClickImage only ever makes one visible, and
        // then only for a prohibited, out-of-season or dangerous fish.
        season1.setVisibility(View.INVISIBLE);
        season2.setVisibility(View.INVISIBLE);
        season3.setVisibility(View.INVISIBLE);
        season4.setVisibility(View.INVISIBLE);
        season5.setVisibility(View.INVISIBLE);
        season6.setVisibility(View.INVISIBLE);
        season7.setVisibility(View.INVISIBLE);
        season8.setVisibility(View.INVISIBLE);
        season9.setVisibility(View.INVISIBLE);

        // The checks add slots one by one as the list gets longer, and each check is independent
        // of the others. For example, with five fish all checks up to size > 4 pass: rows 1 and 2
        // appear and buttons 1 to 5 are filled, while button 6 stays INVISIBLE and keeps its place
        // in row 2.
        if (inshoreFishes.size() > 0) {
            ll1.setVisibility(View.VISIBLE);
            ibtn1.setVisibility(View.VISIBLE);
            setupClickImage(ibtn1, txt1,season1, theReport.inshoreFishes.get(0));
        }
        if (inshoreFishes.size() > 1){
            ibtn2.setVisibility(View.VISIBLE);
            setupClickImage(ibtn2, txt2,season2, theReport.inshoreFishes.get(1));
        }
        if (inshoreFishes.size() > 2){
            ibtn3.setVisibility(View.VISIBLE);
            setupClickImage(ibtn3, txt3,season3, theReport.inshoreFishes.get(2));
        }
        // The second row is shown only when there is a fourth fish, and the third row, below, only
        // when there is a seventh.
        if (inshoreFishes.size() > 3){
            ibtn4.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            setupClickImage(ibtn4, txt4,season4, theReport.inshoreFishes.get(3));
        }
        if (inshoreFishes.size() > 4){
            ibtn5.setVisibility(View.VISIBLE);
            setupClickImage(ibtn5, txt5,season5, theReport.inshoreFishes.get(4));
        }
        if (inshoreFishes.size() > 5){
            ibtn6.setVisibility(View.VISIBLE);
            setupClickImage(ibtn6, txt6,season6, theReport.inshoreFishes.get(5));
        }
        if (inshoreFishes.size() > 6) {
            ibtn7.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.VISIBLE);
            setupClickImage(ibtn7, txt7, season7, theReport.inshoreFishes.get(6));
        }
        if (inshoreFishes.size() > 7) {
            ibtn8.setVisibility(View.VISIBLE);
            setupClickImage(ibtn8, txt8, season8, theReport.inshoreFishes.get(7));
        }
        // Nine is the layout's limit. Fish at index 9 and above are never shown and get no
        // handler.
        if (inshoreFishes.size() > 8) {
            ibtn9.setVisibility(View.VISIBLE);
            setupClickImage(ibtn9, txt9,season9, theReport.inshoreFishes.get(8));
        }


        /////////////////////
        // Setup OFFSHORE via content //

        ArrayList<PAFish> offshoreFishes = theReport.offshoreFishes;
        
        LinearLayout offshoreLL1 = (LinearLayout) theView.findViewById(R.id.tc_live_report_offshore_ll1);
        ImageButton offshoreIbtn1 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn1);
        ImageButton offshoreIbtn2 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn2);
        ImageButton offshoreIbtn3 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn3);
        
        LinearLayout offshoreLL2 = (LinearLayout) theView.findViewById(R.id.tc_live_report_offshore_ll2);
        ImageButton offshoreIbtn4 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn4);
        ImageButton offshoreIbtn5 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn5);
        ImageButton offshoreIbtn6 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn6);
        
        LinearLayout offshoreLL3 = (LinearLayout) theView.findViewById(R.id.tc_live_report_offshore_ll3);
        ImageButton offshoreIbtn7 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn7);
        ImageButton offshoreIbtn8 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn8);
        ImageButton offshoreIbtn9 = (ImageButton) theView.findViewById(R.id.tc_live_report_offshore_btn9);
        
        TextView offshoreTxt1 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt1);
        TextView offshoreTxt2 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt2);
        TextView offshoreTxt3 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt3);
        TextView offshoreTxt4 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt4);
        TextView offshoreTxt5 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt5);
        TextView offshoreTxt6 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt6);
        TextView offshoreTxt7 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt7);
        TextView offshoreTxt8 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt8);
        TextView offshoreTxt9 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_txt9);

        TextView offshoreSeason1 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season1);
        TextView offshoreSeason2 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season2);
        TextView offshoreSeason3 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season3);
        TextView offshoreSeason4 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season4);
        TextView offshoreSeason5 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season5);
        TextView offshoreSeason6 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season6);
        TextView offshoreSeason7 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season7);
        TextView offshoreSeason8 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season8);
        TextView offshoreSeason9 = (TextView) theView.findViewById(R.id.tc_live_report_offshore_season9);

        /////////////////////
        // Detect which cells to show and how many:
        offshoreLL1.setVisibility(View.GONE);
        // Offshore follows the same reset-then-reveal scheme as inshore, using its own set of
        // views.
        offshoreIbtn1.setVisibility(View.INVISIBLE);
        offshoreIbtn2.setVisibility(View.INVISIBLE);
        offshoreIbtn3.setVisibility(View.INVISIBLE);
        offshoreLL2.setVisibility(View.GONE);
        offshoreIbtn4.setVisibility(View.INVISIBLE);
        offshoreIbtn5.setVisibility(View.INVISIBLE);
        offshoreIbtn6.setVisibility(View.INVISIBLE);
        offshoreLL3.setVisibility(View.GONE);
        offshoreIbtn7.setVisibility(View.INVISIBLE);
        offshoreIbtn8.setVisibility(View.INVISIBLE);
        offshoreIbtn9.setVisibility(View.INVISIBLE);

        offshoreSeason1.setVisibility(View.INVISIBLE);
        offshoreSeason2.setVisibility(View.INVISIBLE);
        offshoreSeason3.setVisibility(View.INVISIBLE);
        offshoreSeason4.setVisibility(View.INVISIBLE);
        offshoreSeason5.setVisibility(View.INVISIBLE);
        offshoreSeason6.setVisibility(View.INVISIBLE);
        offshoreSeason7.setVisibility(View.INVISIBLE);
        offshoreSeason8.setVisibility(View.INVISIBLE);
        offshoreSeason9.setVisibility(View.INVISIBLE);

        // For example, with seven offshore fish all three rows are shown and buttons 1 to 7 are
        // filled. Buttons 8 and 9 stay INVISIBLE, so the seventh fish sits in the first position
        // of row 3.
        if (offshoreFishes.size() > 0) {
            offshoreLL1.setVisibility(View.VISIBLE);
            offshoreIbtn1.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn1, offshoreTxt1, offshoreSeason1, theReport.offshoreFishes.get(0));
        }
        if (offshoreFishes.size() > 1){
            offshoreIbtn2.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn2, offshoreTxt2, offshoreSeason2, theReport.offshoreFishes.get(1));
        }
        if (offshoreFishes.size() > 2){
            offshoreIbtn3.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn3, offshoreTxt3, offshoreSeason3, theReport.offshoreFishes.get(2));
        }
        if (offshoreFishes.size() > 3){
            offshoreIbtn4.setVisibility(View.VISIBLE);
            offshoreLL2.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn4, offshoreTxt4, offshoreSeason4, theReport.offshoreFishes.get(3));
        }
        if (offshoreFishes.size() > 4){
            offshoreIbtn5.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn5, offshoreTxt5,offshoreSeason5, theReport.offshoreFishes.get(4));
        }
        if (offshoreFishes.size() > 5){
            offshoreIbtn6.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn6, offshoreTxt6,offshoreSeason6, theReport.offshoreFishes.get(5));
        }
        if (offshoreFishes.size() > 6) {
            offshoreIbtn7.setVisibility(View.VISIBLE);
            offshoreLL3.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn7, offshoreTxt7,offshoreSeason7, theReport.offshoreFishes.get(6));
        }
        if (offshoreFishes.size() > 7) {
            offshoreIbtn8.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn8, offshoreTxt8,offshoreSeason8, theReport.offshoreFishes.get(7));
        }
        if (offshoreFishes.size() > 8) {
            offshoreIbtn9.setVisibility(View.VISIBLE);
            setupClickImage(offshoreIbtn9, offshoreTxt9,offshoreSeason9, theReport.offshoreFishes.get(8));
        }

        ///////////////////////////////////
        // Pre-setup BAITS:
        ///////////////////////////////////
        
        ArrayList<PABait> baits = theReport.mentionedBaits;
        
        //////////////////////
        // populate Mentioned Baits:
        TextView _mentionedBaitsTitle = (TextView) theView.findViewById(R.id.tc_live_report_baitstitle);
        TextView _mentionedBaitsTxt = (TextView) theView.findViewById(R.id.tc_live_report_baitstext);
        // The bait heading and text appear if either the free text is non-empty or at least one
        // bait is listed. A report with two baits and no text therefore still shows the heading
        // above the bait images.
        if ( (theReport.baitsReport != null && theReport.baitsReport.length() != 0) || (theReport.mentionedBaits != null && theReport.mentionedBaits.size() != 0) ) {
            // The text is set from baitsReport even when only the bait list caused the section to
            // show, so it may be empty in that case.
            _mentionedBaitsTxt.setText(theReport.baitsReport);
            _mentionedBaitsTitle.setVisibility(View.VISIBLE);
            _mentionedBaitsTxt.setVisibility(View.VISIBLE);
        }
        else{
            _mentionedBaitsTitle.setVisibility(View.GONE);
            _mentionedBaitsTxt.setVisibility(View.GONE);
        }

        LinearLayout baitsLL1 = (LinearLayout) theView.findViewById(R.id.tc_live_report_baits_ll1);
        ImageButton baitsIbtn1 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn1);
        ImageButton baitsIbtn2 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn2);
        ImageButton baitsIbtn3 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn3);

        LinearLayout baitsLL2 = (LinearLayout) theView.findViewById(R.id.tc_live_report_baits_ll2);
        ImageButton baitsIbtn4 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn4);
        ImageButton baitsIbtn5 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn5);
        ImageButton baitsIbtn6 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn6);

        LinearLayout baitsLL3 = (LinearLayout) theView.findViewById(R.id.tc_live_report_baits_ll3);
        ImageButton baitsIbtn7 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn7);
        ImageButton baitsIbtn8 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn8);
        ImageButton baitsIbtn9 = (ImageButton) theView.findViewById(R.id.tc_live_report_baits_btn9);

        TextView baitsTxt1 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt1);
        TextView baitsTxt2 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt2);
        TextView baitsTxt3 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt3);
        TextView baitsTxt4 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt4);
        TextView baitsTxt5 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt5);
        TextView baitsTxt6 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt6);
        TextView baitsTxt7 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt7);
        TextView baitsTxt8 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt8);
        TextView baitsTxt9 = (TextView) theView.findViewById(R.id.tc_live_report_baits_txt9);

        /////////////////////
        // Detect which cells to show and how many:
        baitsLL1.setVisibility(View.GONE);
        // Baits use the same three rows of three as the fish, but bait slots have no season labels
        // to reset.
        baitsIbtn1.setVisibility(View.INVISIBLE);
        baitsIbtn2.setVisibility(View.INVISIBLE);
        baitsIbtn3.setVisibility(View.INVISIBLE);
        baitsLL2.setVisibility(View.GONE);
        baitsIbtn4.setVisibility(View.INVISIBLE);
        baitsIbtn5.setVisibility(View.INVISIBLE);
        baitsIbtn6.setVisibility(View.INVISIBLE);
        baitsLL3.setVisibility(View.GONE);
        baitsIbtn7.setVisibility(View.INVISIBLE);
        baitsIbtn8.setVisibility(View.INVISIBLE);
        baitsIbtn9.setVisibility(View.INVISIBLE);

        // For example, with one bait only row 1 is shown, holding button 1. Buttons 2 and 3 stay
        // INVISIBLE, and rows 2 and 3 stay GONE.
        if (baits.size() > 0) {
            baitsLL1.setVisibility(View.VISIBLE);
            baitsIbtn1.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn1, baitsTxt1, theReport.mentionedBaits.get(0));
        }
        if (baits.size() > 1){
            baitsIbtn2.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn2, baitsTxt2, theReport.mentionedBaits.get(1));
        }
        if (baits.size() > 2){
            baitsIbtn3.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn3, baitsTxt3, theReport.mentionedBaits.get(2));
        }
        if (baits.size() > 3){
            baitsIbtn4.setVisibility(View.VISIBLE);
            baitsLL2.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn4, baitsTxt4, theReport.mentionedBaits.get(3));
        }
        if (baits.size() > 4){
            baitsIbtn5.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn5, baitsTxt5, theReport.mentionedBaits.get(4));
        }
        if (baits.size() > 5){
            baitsIbtn6.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn6, baitsTxt6, theReport.mentionedBaits.get(5));
        }
        if (baits.size() > 6) {
            baitsIbtn7.setVisibility(View.VISIBLE);
            baitsLL3.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn7, baitsTxt7, theReport.mentionedBaits.get(6));
        }
        if (baits.size() > 7) {
            baitsIbtn8.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn8, baitsTxt8, theReport.mentionedBaits.get(7));
        }
        // Baits at index 9 and above are not shown, just as with the fish.
        if (baits.size() > 8) {
            baitsIbtn9.setVisibility(View.VISIBLE);
            setupClickBaitImage(baitsIbtn9, baitsTxt9, theReport.mentionedBaits.get(8));
        }

    }

    /**
     * Fills one fish slot: the image goes onto the button itself, the name goes in the text label,
     * and the season label shows at most one warning. The handler captures the fish object, so a
     * tap works on that same instance.
     */
    private static  void setupClickImage(ImageButton btn, TextView txt, TextView season, final PAFish fish){

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fish is prepared only when tapped, not when the cell is filled, so it uses
                // the session's pool location type at the moment of the tap. Preparation and the
                // rig lookup both run before the details screen starts.
                PASession session = PASession.getSharedInstance();
                fish.setPropertiesForPoolLocationType(session.currentPoolLocationType);
                session.fishesDataManager.getRigsForFish(fish);
                // Needs the static context from init; the transition type passed here is Left.
                FlowManager.startFishDetails(context, FlowManager.ETransitionType.Left, fish);
            }
        });
        // The image is loaded from the URL that smallestImageURL returns.
        Picasso.get().load(fish.smallestImageURL()).into(btn);
        txt.setText(fish.name);
        // The checks are ordered by priority and only the first match shows. A fish that is both
        // prohibited and out of season shows only "PROHIBITED". A fish that matches none leaves
        // the label INVISIBLE, as setupCell set it.
        if (!fish.isAllowedForFishing()){
            season.setVisibility(View.VISIBLE);
            season.setText("PROHIBITED");
        }
        else if (!fish.isInFishingSeason()){
            season.setVisibility(View.VISIBLE);
            season.setText("OUT OF SEASON");
        }
        else if (fish.dangerous){
            season.setVisibility(View.VISIBLE);
            season.setText("DANGEROUS");
        }
    }

    /**
     * Fills one bait slot with its image and name. A tap opens the bait details screen for the
     * captured bait, passing null as the second argument. Unlike fish slots, bait slots have no
     * season label and no preparation step before opening.
     */
    private static  void setupClickBaitImage(ImageButton btn, TextView txt, final PABait bait){

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowManager.startBaitsDetails(context, null, bait);
            }
        });
        Picasso.get().load(bait.smallestImageURL()).into(btn);
        txt.setText(bait.name);
    }


    /**
     * Shows a modal list of the distinct report dates. A choice is reported as a side effect, not
     * returned: the static index on LiveReports_Activity is set and a refresh notification is
     * posted. Building the dialog needs the static context from init.
     */
    public static void showReportSelectionDialog(ArrayList<PACaptainReport> theReports) {
        final AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);

        alt_bld.setIcon(R.drawable.icon_user_default);
        alt_bld.setTitle("Select A Report :");

        // select_dialog_item is the platform's layout for one row of a dialog list. The adapter
        // only holds the date strings; it keeps no link back to the reports.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);


        // one entry per distinct report date
        ArrayList<String> addedDatesStrings = new ArrayList<>();
        // Dates are compared as formatted strings and kept in the order they first appear. For
        // example, three reports formatted as D1, D1 and D2 give two entries, D1 then D2. Two
        // reports on the same day always collapse into one entry, whatever their time.
        for (PACaptainReport aReport : theReports){
            String dString = DateFormat.getDateInstance().format(aReport.date);
            if (!addedDatesStrings.contains(dString)) {
                addedDatesStrings.add(dString);
                arrayAdapter.add(dString);
            }
        }

        // Cancel only dismisses the dialog; the selected index and the table stay as they were.
        alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alt_bld.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // i is the position of the tapped entry in the list of distinct dates shown.
                LiveReports_Activity.selectedReportIndex = i;
                // The new index takes effect only when a listener for REFRESH_TABLE_CONTENT
                // reloads the table. The notification carries no data, so listeners read the
                // static index instead.
                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null,null);
            }
        });
        // show builds and displays the dialog at once. It uses the context from init, so init has
        // to have run with a context that can display dialogs.
        alt_bld.show();
    }



}
