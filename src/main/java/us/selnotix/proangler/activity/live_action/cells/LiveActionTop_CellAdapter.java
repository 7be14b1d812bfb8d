/*
 * Fills in the top toolbar of the live-action screens: the location title, three tab buttons and
 * an anchor button that pins or unpins the location. setupCell highlights the tab numbered by
 * selIndex (1 to 3), gives the other two tabs click handlers that open their screens through
 * FlowManager, and then calls setupAnchor. Both methods use the static context set by init, which
 * must be called first and must be an Activity for the finish() casts to work. The anchor's state
 * is read from and written to PALocationManager's pinned location, matched by ID.
 */
package us.selnotix.proangler.activity.live_action.cells;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.log.AMLog;

public class LiveActionTop_CellAdapter {
    private static final String CLASSTAG = LiveActionTop_CellAdapter.class.getSimpleName();

    /**
     * One value for the whole class; each init call replaces it for every cell set up afterwards.
     */
    public static Context context;

    public static void init(Context c) {
        context = c;
    }

    /**
     * selIndex must not be null, because intValue unboxes it. A value other than 1, 2 or 3
     * highlights no tab and sets no tab listeners, but the anchor is still set up.
     */
    public static void setupCell(View v, final PALocation location, Integer selIndex) {
        ((TextView)v.findViewById(R.id.tooltop_basic_title)).setText(location.name.toUpperCase());
        Button btn1 = (Button) v.findViewById(R.id.toolbar_top_liveaction_btn1);
        Button btn2 = (Button) v.findViewById(R.id.toolbar_top_liveaction_btn2);
        Button btn3 = (Button) v.findViewById(R.id.toolbar_top_liveaction_btn3);
        // The selected tab is highlighted and gets no listener, so tapping the current tab does
        // nothing.
        if (selIndex.intValue() == 1) {
            btn1.setTextColor(Color.WHITE);
            v.findViewById(R.id.toolbar_top_liveaction_tab_btn1).setBackgroundColor(Color.WHITE);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current activity is finished after the new screen starts, so it does not
                    // stay under the new one.
                    FlowManager.startLiveGps(context, null);
                    ((Activity)context).finish();
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlowManager.startLiveRadar(context, null);
                    ((Activity)context).finish();
                }
            });
        }
        else if (selIndex.intValue() == 2) {
            btn2.setTextColor(Color.WHITE);
            v.findViewById(R.id.toolbar_top_liveaction_tab_btn2).setBackgroundColor(Color.WHITE);
            // Unlike the handlers for tabs 1 and 3, these two leave the current activity running
            // when they open another screen.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlowManager.startLiveReports(context, null, true);
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlowManager.startLiveRadar(context, null);
                }
            });
        }
        else if (selIndex.intValue() == 3) {
            btn3.setTextColor(Color.WHITE);
            v.findViewById(R.id.toolbar_top_liveaction_tab_btn3).setBackgroundColor(Color.WHITE);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlowManager.startLiveReports(context, null, true);
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlowManager.startLiveGps(context, null);
                    ((Activity)context).finish();
                }
            });
        }

        setupAnchor(location, v);
    }

    public static void setupAnchor(final PALocation location, final View v) {
        // Frame 0 of a fresh exception's stack trace is this method, so the log records the name
        // "setupAnchor".
        AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

        final ImageButton anchorBtn = (ImageButton) v.findViewById(R.id.toolbar_top_fishlist_anchor);
        PALocation pinnedLocation = PALocationManager.getPinnedLocation();
        // No pinned location means not pinned; otherwise the IDs are compared with equals, so
        // location.ID must be non-null.
        boolean isPinned = (pinnedLocation != null) ? location.ID.equals(pinnedLocation.ID) : false;


        // The listener is chosen once here from the state at setup time. The dialogs change only
        // the icon afterwards, so the dialog title stays the same until setupAnchor runs again.
        if (isPinned) {
            anchorBtn.setImageResource(R.drawable.button_anchorisactive);
            anchorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle("Unpin location ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saving null clears the pinned location; the icon is switched
                                    // by hand because nothing re-reads the manager.
                                    PALocationManager.savePinnedLocation(null);
                                    anchorBtn.setImageResource(R.drawable.button_anchorisinactive);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // Does nothing; the dialog closes on its own when a button is
                                // pressed, leaving the pin unchanged.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
        }
        else {
            anchorBtn.setImageResource(R.drawable.button_anchorisinactive);
            anchorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle("Pin this location ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores this location as the pinned one and sets the active
                                    // icon directly, without reading the manager back.
                                    PALocationManager.savePinnedLocation(location);
                                    anchorBtn.setImageResource(R.drawable.button_anchorisactive);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
        }
    }
}
