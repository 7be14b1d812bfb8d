/*
 * Fills the location cell shown when there is no weather for the chosen date. It hides the
 * progress bar, the Now and Hourly buttons and their layouts, and shows a fixed message with the
 * uppercased location name. It then wires two buttons: the anchor pins or unpins this location
 * after a yes/no dialog, and the date button opens a DatePicker whose choice replaces
 * LocationDetails_Activity.currentDate. Both paths post REFRESH_TABLE_CONTENT after changing
 * state. init must run first, since the dialogs are built on the static context.
 */
package us.selnotix.proangler.activity.location_details;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetails_WeatherUnavailable_CellAdapter {

    public static Context context;

    public static void init(Context c){
        context = c;
    }

    /**
     * Shared by every date button that setupDateButton wires.
     */
    private static DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // DatePicker months count from zero, hence the +1; month 0 and day 5 give "-01-05"
            // after the year. Padding to two digits makes the string fit yyyy-MM-dd.
            String dstr = Integer.toString(selectedYear) + "-" + String.format("%02d",selectedMonth+1) + "-" + String.format("%02d",selectedDay);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // The new date is stored before the notification is posted, so it is already in
                // place when listeners run. The notification carries no position.
                LocationDetails_Activity.currentDate = format.parse(dstr);
                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT,null,null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static void setupCell(View cell,int position, final PALocation location, Integer k) {

        ImageButton anchorImage = ((ImageButton)cell.findViewById(R.id.tc_location_details_anchor));
        PALocation pinnedLocation = PALocationManager.getPinnedLocation();

        // The anchor is active only when a pinned location exists and its ID equals this
        // location's ID; with nothing pinned, the inactive branch is taken.
        if ( pinnedLocation != null ? location.ID.equals(pinnedLocation.ID) : false) {
            anchorImage.setImageResource(R.drawable.button_anchorisactive);

            anchorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle("Unpin location ?")
                            .setMessage("")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // Unpinning is done by saving null. The refresh carries this
                                    // cell's position.
                                    PALocationManager.savePinnedLocation(null);

                                    AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT,position,null);

                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                // No only closes the dialog and leaves the pin state unchanged.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            });
        } else {
            anchorImage.setImageResource(R.drawable.button_anchorisinactive);

            anchorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle("Pin this location ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Saves this cell's location as the pinned one, then posts the
                                    // same refresh with the cell position as unpinning does.
                                    PALocationManager.savePinnedLocation(location);
                                    AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT,position,null);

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

        ((ProgressBar)cell.findViewById(R.id.tc_location_weather_progressbar)).setVisibility(View.GONE);
        ((TextView)cell.findViewById(R.id.tc_location_weather_message)).setText("No Weather Data Past 7 Days. \nThe Weather Man is Usually Wrong this far out anyways Angler!");
        ((TextView)cell.findViewById(R.id.tooltop_basic_title)).setText(location.name.toUpperCase());

        Button btnNow = ((Button)cell.findViewById(R.id.tc_location_details_now));
        Button btnHourly = ((Button)cell.findViewById(R.id.tc_location_details_hourly));
        btnNow.setVisibility(View.GONE);
        btnHourly.setVisibility(View.GONE);

        View spaceLine = cell.findViewById(R.id.tc_location_details_space);
        LinearLayout nowLayout = (LinearLayout)cell.findViewById(R.id.tc_location_details_now_layout);
        LinearLayout hourlyLayout = (LinearLayout)cell.findViewById(R.id.tc_location_details_hour_layout);
        spaceLine.setVisibility(View.GONE);
        nowLayout.setVisibility(View.GONE);
        hourlyLayout.setVisibility(View.GONE);

        Button btnCDay = ((Button)cell.findViewById(R.id.tc_location_details_currentday));
        // With no transformation method, the button shows the dd MMM yyyy text exactly as
        // formatted rather than altered.
        btnCDay.setTransformationMethod(null);

        setupDateButton(btnCDay);

    }

    /**
     * The label, the picker's starting day (calNow) and the minimum date are all fixed when the
     * button is set up, not on each click. The picker therefore opens at the day the label shows.
     */
    public static void setupDateButton(Button b) {
        b.setText(new SimpleDateFormat("dd MMM yyyy").format(LocationDetails_Activity.currentDate));

        final Calendar calNow = Calendar.getInstance();
        calNow.setTime(LocationDetails_Activity.currentDate);

        final Calendar calendar = Calendar.getInstance();
        // The floor is midnight of the current location's current date. That day stays selectable
        // while earlier days are disabled; setMinDate takes it as epoch milliseconds.
        calendar.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final Date nowDate = calendar.getTime();

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(context, datePickerListener,
                        calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH),
                        calNow.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.setCancelable(true);
                datePickerDialog.getDatePicker().setMinDate(nowDate.getTime());

                // calNow is passed along with the dialog before it is shown.
                AMViewUtils.fixUpDatePickerCalendarView(datePickerDialog,calNow);

                datePickerDialog.show();

            }
        });
    }

}
