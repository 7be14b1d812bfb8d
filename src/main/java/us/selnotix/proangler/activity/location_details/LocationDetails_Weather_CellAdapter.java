/*
 * Binds one location-details row: the location name, a pin toggle, a date button, three pool-type
 * buttons and a now/hourly/monthly switch, then fills either the now tile or the hourly tile from
 * the chosen day's weather. init must run first, because it stores the Context used by every
 * dialog, picker and screen change, and it loads the font the weather-code views use. The state
 * these views show lives outside the row: the session's pool type and current location, plus
 * LocationDetails_Activity's static tabMode and currentDate, which the handlers here read and
 * write. Apart from the monthly button, which opens another screen, each handler changes that
 * shared state and posts REFRESH_TABLE_CONTENT. Only the pool and now/hourly handlers also recolor
 * their own buttons. The rebind that follows runs setupCell again with the new values.
 */
package us.selnotix.proangler.activity.location_details;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PADrDanManager;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;
import us.selnotix.proangler.service.cloud.api.PACloudService_Location;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMDrawableUtils;
import us.selnotix.proangler.utils.AMParseUtils;
import us.selnotix.proangler.utils.AMViewUtils;

/**
 * Every member is static, so all rows share one Context, one font and one date listener; nothing
 * is kept per row.
 */
public class LocationDetails_Weather_CellAdapter {
    /**
     * Set by init and read by the pin dialogs, the date picker, the monthly button and the sponsor
     * button. AlertDialog.Builder and DatePickerDialog are built from it, so it must be a Context
     * that can show dialogs.
     */
    public static Context context;
    /**
     * Loaded once by init and applied to each weather-code view in both tiles; it is null until
     * init runs.
     */
    private static Typeface weatherFace;

    /**
     * Must be called before any setupCell, and again if the hosting Context changes, since every
     * later call reads these two statics.
     */
    public static void init(Context context) {
        LocationDetails_Weather_CellAdapter.context = context;

        // Reading the asset once here avoids building a new Typeface on every row bind, which
        // repeats after each refresh.
        weatherFace = Typeface.createFromAsset(context.getAssets(), "fonts/Weathers.ttf");
    }

    /**
     * Runs on each row bind. position is passed back in the pin handlers' refresh notification,
     * and index_offset selects the day in location.weatherList, where 0 is the first entry. The
     * steps run in a fixed order: title, pin, date, pool buttons, then the day's tile, which is
     * skipped entirely when that day is missing.
     */
    public static void setupCell(View view, final int position, final PALocation location, Integer index_offset) {
        final TextView locationView = (TextView) view.findViewById(R.id.tooltop_basic_title);
        // toUpperCase uses the default locale, so the title follows the device's casing rules.
        locationView.setText(location.name.toUpperCase());

        // Setup Pinning Button
        ImageButton anchorBtn = (ImageButton) view.findViewById(R.id.tc_location_details_anchor);
        // A null pinned location means nothing is pinned, which makes isPinned false. IDs are
        // compared with equals, so two distinct PALocation objects for the same place still count
        // as pinned.
        PALocation pinnedLocation = PALocationManager.getPinnedLocation();
        boolean isPinned = pinnedLocation != null ? location.ID.equals(pinnedLocation.ID) : false;

        // Each bind installs a new listener that replaces the previous one, so the dialog offered
        // always matches the pin state read just above.
        if (isPinned) {
            anchorBtn.setImageResource(R.drawable.button_anchorisactive);
            anchorBtn.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 new AlertDialog.Builder(LocationDetails_Weather_CellAdapter.context)
                                                         .setTitle("Unpin location ?")
                                                         .setMessage("")
                                                         .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                                 // Saving null clears the pin, and the next bind's
                                                                 // getPinnedLocation check treats the row as
                                                                 // unpinned.
                                                                 PALocationManager.savePinnedLocation(null);
                                                                 AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, position, null);
                                                             }})
                                                         .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                             }})
                                                         .setIcon(android.R.drawable.ic_dialog_alert)
                                                         .show();
                                             }
                                         }
            );
        }
        else {
            anchorBtn.setImageResource(R.drawable.button_anchorisinactive);
            anchorBtn.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 new AlertDialog.Builder(LocationDetails_Weather_CellAdapter.context)
                                                         .setTitle("Pin this location ?")
                                                         .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                                 // getPinnedLocation returns a single location, so
                                                                 // pinning this one replaces any earlier pin as far
                                                                 // as that check is concerned.
                                                                 PALocationManager.savePinnedLocation(location);
                                                                 AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, position, null);
                                                             }})
                                                         .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                             }})
                                                         .setIcon(android.R.drawable.ic_dialog_alert)
                                                         .show();
                                             }
                                         }
            );
        }

        // Setup Date Buttons
        Button thedayBtn = (Button) view.findViewById(R.id.tc_location_details_currentday);
        // Clearing the transformation method drops the button's all-caps styling, so the date
        // appears exactly as formatted, with a mixed-case month abbreviation.
        thedayBtn.setTransformationMethod(null);
        setupDateButton(thedayBtn);

        // Setup Daily Pool Buttons
        setupPoolButtons(view);

        // Setup weather tiles for the selected day
        if (index_offset >= 0 && index_offset < 7) {
            if (location.weatherList != null && location.weatherList.size() > index_offset) {
                PAWeather weather = location.weatherList.get(index_offset);
                // Setup "When" buttons
                setupWhenButtons((Button)view.findViewById(R.id.tc_location_details_now),
                                 (Button)view.findViewById(R.id.tc_location_details_hourly),
                                 (Button)view.findViewById(R.id.tc_location_details_monthly));
                // tabMode is a shared static string. Only the exact values "hourly" and "now" draw
                // a tile; any other value draws neither.
                if (LocationDetails_Activity.tabMode.equals("hourly"))
                    setupHourlyTile(view, weather, location);
                if (LocationDetails_Activity.tabMode.equals("now"))
                    setupNowTile(view, weather, location);
            }
        }
    }

    /**
     * Shows the shared currentDate and opens a picker whose earliest day is today at the session's
     * current location. calNow and minDate are captured at bind time, so the picker reflects the
     * state as of the last refresh.
     */
    private static void setupDateButton(Button thedayBtn) {
        // Formats as a two-digit day, a short month name in the default locale, and a four-digit
        // year.
        SimpleDateFormat display_sdf = new SimpleDateFormat("dd MMM yyyy");
        thedayBtn.setText(display_sdf.format(LocationDetails_Activity.currentDate));

        final Calendar calNow = Calendar.getInstance();
        calNow.setTime(LocationDetails_Activity.currentDate);

        final Calendar calDateFrom = Calendar.getInstance();
        // The lower bound comes from the session's current location, not from the location this
        // row was bound with.
        calDateFrom.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());

        final Date minDate;
        // Zeroing the four time fields moves the bound to 00:00:00.000 of that day in the device's
        // default time zone.
        calDateFrom.set(Calendar.HOUR_OF_DAY, 0);
        calDateFrom.set(Calendar.MINUTE, 0);
        calDateFrom.set(Calendar.SECOND, 0);
        calDateFrom.set(Calendar.MILLISECOND, 0);
        minDate = calDateFrom.getTime();

        thedayBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calendar months are 0-based, which is also what DatePickerDialog
                        // expects, so calNow's fields pass through unchanged. The shared
                        // datePickerListener receives the choice.
                        DatePickerDialog dpd = new DatePickerDialog(context, datePickerListener, calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH));

                        dpd.setCancelable(true);
                        // setMinDate takes epoch milliseconds, so days before the location's today
                        // cannot be picked.
                        dpd.getDatePicker().setMinDate(minDate.getTime());
                        AMViewUtils.fixUpDatePickerCalendarView(dpd, calNow);
                        dpd.show();
                    }
                }
        );
    }

    /**
     * Treats the three buttons as one exclusive choice over session.currentPoolLocationType:
     * button 1 is InShore, 2 is NearShore and 3 is OffShore. The tab view under each button
     * mirrors the button's selected or unselected state.
     */
    private static void setupPoolButtons(View view) {
        final Button pickerBtn1 = (Button) view.findViewById(R.id.tc_location_pool_btn1);
        final Button pickerBtn2 = (Button) view.findViewById(R.id.tc_location_pool_btn2);
        final Button pickerBtn3 = (Button) view.findViewById(R.id.tc_location_pool_btn3);
        final View pickerTab1 = view.findViewById(R.id.tc_location_pool_tab_btn1);
        final View pickerTab2 = view.findViewById(R.id.tc_location_pool_tab_btn2);
        final View pickerTab3 = view.findViewById(R.id.tc_location_pool_tab_btn3);

        // Remove ALL CAPS on Pool button text
        pickerBtn1.setTransformationMethod(null);
        pickerBtn2.setTransformationMethod(null);
        pickerBtn3.setTransformationMethod(null);

        final PASession session = PASession.getSharedInstance();
        // On first bind only the selected pair is set to white; the other buttons keep their
        // layout colors.
        if (session.currentPoolLocationType == PAPoolLocationType.InShore) {
            pickerBtn1.setTextColor(Color.WHITE);
            pickerTab1.setBackgroundColor(Color.WHITE);
        }
        // These are independent ifs, but the session holds a single type, so at most one pair
        // turns white.
        if (session.currentPoolLocationType == PAPoolLocationType.NearShore) {
            pickerBtn2.setTextColor(Color.WHITE);
            pickerTab2.setBackgroundColor(Color.WHITE);
        }
        if (session.currentPoolLocationType == PAPoolLocationType.OffShore) {
            pickerBtn3.setTextColor(Color.WHITE);
            pickerTab3.setBackgroundColor(Color.WHITE);
        }

        pickerBtn1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final PASession session = PASession.getSharedInstance();

                        // Returning early on a repeated tap skips a second fetch and refresh for
                        // the type already selected.
                        if (session.currentPoolLocationType == PAPoolLocationType.InShore)
                            return;

                        // The new type is stored before the fetch, which asks for that type.
                        session.currentPoolLocationType = PAPoolLocationType.InShore;
                        // The fetch uses the session's current location, not the location this row
                        // was bound with.
                        PACloudService_Location.getWeatherForLocation(PASession.getSharedInstance().getCurrentLocation());

                        // Selected means white text and a white tab; the others get #bbbbbb text
                        // and #777777 tabs. All three handlers must keep these values the same so
                        // the buttons look consistent.
                        pickerBtn1.setTextColor(Color.WHITE);
                        pickerBtn2.setTextColor(Color.parseColor("#bbbbbb"));
                        pickerBtn3.setTextColor(Color.parseColor("#bbbbbb"));

                        pickerTab1.setBackgroundColor(Color.WHITE);
                        pickerTab2.setBackgroundColor(Color.parseColor("#777777"));
                        pickerTab3.setBackgroundColor(Color.parseColor("#777777"));

                        // Unlike the pin handlers, this refresh passes null where they pass a row
                        // position.
                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }
        );

        pickerBtn2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final PASession session = PASession.getSharedInstance();

                        // Same pattern as the first button: ignore the tap if already selected,
                        // store the type, fetch, recolor, refresh.
                        if (session.currentPoolLocationType == PAPoolLocationType.NearShore)
                            return;

                        session.currentPoolLocationType = PAPoolLocationType.NearShore;
                        PACloudService_Location.getWeatherForLocation(PASession.getSharedInstance().getCurrentLocation());

                        pickerBtn1.setTextColor(Color.parseColor("#bbbbbb"));
                        pickerBtn2.setTextColor(Color.WHITE);
                        pickerBtn3.setTextColor(Color.parseColor("#bbbbbb"));

                        pickerTab1.setBackgroundColor(Color.parseColor("#777777"));
                        pickerTab2.setBackgroundColor(Color.WHITE);
                        pickerTab3.setBackgroundColor(Color.parseColor("#777777"));


                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }
        );

        pickerBtn3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final PASession session = PASession.getSharedInstance();

                        // OffShore follows the same order as the other two: check, store, fetch,
                        // recolor, then refresh.
                        if (session.currentPoolLocationType == PAPoolLocationType.OffShore)
                            return;

                        session.currentPoolLocationType = PAPoolLocationType.OffShore;
                        PACloudService_Location.getWeatherForLocation(PASession.getSharedInstance().getCurrentLocation());

                        pickerBtn1.setTextColor(Color.parseColor("#bbbbbb"));
                        pickerBtn2.setTextColor(Color.parseColor("#bbbbbb"));
                        pickerBtn3.setTextColor(Color.WHITE);

                        pickerTab1.setBackgroundColor(Color.parseColor("#777777"));
                        pickerTab2.setBackgroundColor(Color.parseColor("#777777"));
                        pickerTab3.setBackgroundColor(Color.WHITE);


                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }
        );
    }

    /**
     * Wires the now and hourly buttons as a toggle over LocationDetails_Activity.tabMode, and the
     * monthly button as a screen change. It is only called when the selected day has weather.
     */
    private static void setupWhenButtons(final Button nowBtn, final Button hourlyBtn, final Button monthlyBtn) {
        nowBtn.setTransformationMethod(null);
        hourlyBtn.setTransformationMethod(null);
        monthlyBtn.setTransformationMethod(null);

        // The initial pass only sets white. An unselected button keeps its layout color until a
        // tap recolors it to #bbbbbb, and the monthly button is never highlighted here.
        if (LocationDetails_Activity.tabMode.equals("now"))
            nowBtn.setTextColor(Color.WHITE);
        else
        if (LocationDetails_Activity.tabMode.equals("hourly"))
            hourlyBtn.setTextColor(Color.WHITE);

        nowBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the mode already active returns before changing tabMode or
                        // posting, so no extra rebind happens.
                        if (LocationDetails_Activity.tabMode.equals("now"))
                            return;

                        nowBtn.setTextColor(Color.WHITE);
                        hourlyBtn.setTextColor(Color.parseColor("#bbbbbb"));

                        // tabMode is written before the refresh, so the rebind's tabMode checks in
                        // setupCell draw the now tile.
                        LocationDetails_Activity.tabMode = "now";
                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }
        );
        hourlyBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LocationDetails_Activity.tabMode.equals("hourly"))
                            return;

                        nowBtn.setTextColor(Color.parseColor("#bbbbbb"));
                        hourlyBtn.setTextColor(Color.WHITE);

                        LocationDetails_Activity.tabMode = "hourly";
                        AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);
                    }
                }
        );

        monthlyBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Monthly leaves tabMode and the other buttons unchanged; it only starts
                        // the month screen with a left transition.
                        FlowManager.startLocationDetailsMonth(context, FlowManager.ETransitionType.Left);
                    }
                }
        );
    }

    /**
     * Fills eight hourly slots from readings 0 through 7 in order, as far as the readings go; the
     * slots past the last reading, or all of them for an empty list, are left untouched. A null
     * field leaves that label as it was.
     */
    private static void setupHourlyTile(View view, PAWeather weather, PALocation location) {
        // An empty list returns before any lookup; otherwise get(0) below would throw
        // IndexOutOfBoundsException.
        if (weather.hourlyArray.size() == 0)
            return;

        // Hourly 1
        PAWeatherHourly hourlyWeather = weather.hourlyArray.get(0);
        // Only the weather-code view is null-checked, so a layout may leave it out. Every other
        // slot view is used without a check and must exist whenever its reading field is non-null.
        TextView weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather1);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            // getWeatherCode receives the row's location along with the code, and its result is
            // drawn in the font loaded by init.
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        TextView airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp1);
        // Values get a fixed unit suffix with no conversion; for example, tempF 72 shows as "72°".
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        TextView seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp1);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        TextView visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility1);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        TextView cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud1);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        TextView swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell1);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        TextView swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir1);
        // Direction text joins the degrees, an apostrophe and the 16-point label with no space, so
        // swellDir 225 with "SW" gives "225'SW". The now tile puts a space after the apostrophe
        // instead.
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        TextView windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind1);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        TextView windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir1);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        // With exactly one reading, the method returns here after slot 1. The same guard sits
        // before each slot N and stops once N exceeds the size; for example, three readings return
        // at the guard before slot 4.
        if (weather.hourlyArray.size() < 2)
            return;
        // Hourly 2
        hourlyWeather = weather.hourlyArray.get(1);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather2);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp2);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp2);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility2);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud2);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell2);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir2);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind2);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir2);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        if (weather.hourlyArray.size() < 3)
            return;
        // Hourly 3
        hourlyWeather = weather.hourlyArray.get(2);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather3);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp3);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp3);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility3);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud3);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell3);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir3);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind3);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir3);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        // Slot 4 reads index 3. Each slot N reads index N-1 and uses view ids ending in N, so
        // adding a slot needs matching ids in the layout.
        if (weather.hourlyArray.size() < 4)
            return;
        // Hourly 4
        hourlyWeather = weather.hourlyArray.get(3);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather4);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp4);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp4);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility4);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud4);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell4);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir4);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind4);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir4);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        if (weather.hourlyArray.size() < 5)
            return;
        // Hourly 5
        hourlyWeather = weather.hourlyArray.get(4);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather5);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp5);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp5);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility5);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud5);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell5);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir5);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind5);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir5);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        if (weather.hourlyArray.size() < 6)
            return;
        // Hourly 6
        hourlyWeather = weather.hourlyArray.get(5);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather6);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp6);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp6);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility6);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud6);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell6);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir6);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind6);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir6);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        if (weather.hourlyArray.size() < 7)
            return;
        // Hourly 7
        hourlyWeather = weather.hourlyArray.get(6);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather7);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp7);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp7);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility7);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud7);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell7);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir7);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind7);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir7);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());


        // The eighth slot is the last one. Readings at index 8 and beyond are never shown.
        if (weather.hourlyArray.size() < 8)
            return;
        // Hourly 8
        hourlyWeather = weather.hourlyArray.get(7);
        weatherView = (TextView) view.findViewById(R.id.tc_location_hourly_weather8);
        if (weatherView != null) {
            weatherView.setTypeface(weatherFace);
            weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));
        }
        airTempView = (TextView) view.findViewById(R.id.tc_location_hourly_airtemp8);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        seaTempView = (TextView) view.findViewById(R.id.tc_location_hourly_seatemp8);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        visibilityView = (TextView) view.findViewById(R.id.tc_location_hourly_visibility8);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        cloudView = (TextView) view.findViewById(R.id.tc_location_hourly_cloud8);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        swellView = (TextView) view.findViewById(R.id.tc_location_hourly_swell8);
        if (hourlyWeather.swellPeriod_secs != null)
            swellView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");

        swellDirView = (TextView) view.findViewById(R.id.tc_location_hourly_swelldir8);
        if (hourlyWeather.swellDir != null)
            swellDirView.setText(hourlyWeather.swellDir.toString() + "'" + hourlyWeather.swellDir16Point.toString());

        windspeedView = (TextView) view.findViewById(R.id.tc_location_hourly_wind8);
        if (hourlyWeather.windspeedMiles != null)
            windspeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");

        windDirView = (TextView) view.findViewById(R.id.tc_location_hourly_winddir8);
        if (hourlyWeather.winddirDegree != null)
            windDirView.setText(hourlyWeather.winddirDegree.toString() + "'" + hourlyWeather.winddir16Point.toString());
    }

    /**
     * Sets the day's max and min first, then shows one reading chosen by the time of day at the
     * session's current location. The returns below skip every later field, including the sponsor
     * button, when that reading or the weather view is missing.
     */
    private static void setupNowTile(View view, PAWeather weather, PALocation location) {
        TextView tempView = (TextView) view.findViewById(R.id.tc_location_details_maxtemp);
        // The day's extremes come from the PAWeather itself, so they are set even when no hourly
        // reading qualifies below.
        if (weather.maxtempF != null)
            tempView.setText(weather.maxtempF.toString() + "°");
        tempView = (TextView) view.findViewById(R.id.tc_location_details_mintemp);
        if (weather.mintempF != null)
            tempView.setText(weather.mintempF.toString() + "°");

        SimpleDateFormat HH_format = new SimpleDateFormat("HHmm");
        PALocation currentLocation = PASession.getSharedInstance().getCurrentLocation();
        // Shift by 1h30m so that HHmm / 300 rounds to the nearest 3-hour reading
        Integer timeHHmm = AMParseUtils.tryIntParse(HH_format.format(currentLocation.currentDate().getTime() + 90 * 60 * 1000));
        // The time comes from the session's current location, not the selected day, so the same
        // slot index is used whichever day is shown. Worked example: at 13:40 the shifted time is
        // 15:10, HHmm is 1510, and 1510 / 300 gives index 5. At 13:20 the shifted time is 14:50,
        // and 1450 / 300 gives index 4. Integer division works because every 3-hour mark HH00 is a
        // multiple of 300.
        Integer hourlyIndex = timeHHmm / 300; // Manually round off HHmm to hourly index
        // If there are fewer readings than the index, the weather icon, the sponsor button and all
        // reading fields keep their previous contents.
        if (weather.hourlyArray.size() <= hourlyIndex)
            return;

        PAWeatherHourly hourlyWeather = weather.hourlyArray.get(hourlyIndex);

        TextView weatherView = (TextView) view.findViewById(R.id.tc_location_details_weather);
        // A layout without the weather view also skips the sponsor button and every field below.
        if (weatherView == null)
            return;

        weatherView.setTypeface(weatherFace);
        weatherView.setText(PAWeather.getWeatherCode(location, hourlyWeather.weatherCode));

        // The sponsor button is decided from this same reading's code, before the text fields are
        // filled.
        setupDrDanSponsorIcon(hourlyWeather.weatherCode, view);
        TextView weatherDescView = (TextView) view.findViewById(R.id.tc_location_details_weatherdesc);
        if (hourlyWeather.weatherDesc != null)
            weatherDescView.setText(hourlyWeather.weatherDesc);

        TextView airTempView = (TextView) view.findViewById(R.id.tc_location_details_airtemp);
        if (hourlyWeather.tempF != null)
            airTempView.setText(hourlyWeather.tempF.toString() + "°");

        TextView seaTempView = (TextView) view.findViewById(R.id.tc_location_details_seatemp);
        if (hourlyWeather.waterTemp_F != null)
            seaTempView.setText(hourlyWeather.waterTemp_F.toString() + "°");

        if (hourlyWeather.winddir16Point != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.tc_location_details_windarrow);
            // The arrow drawable is looked up by name, so "NNE" becomes "icon_arrow_nne". A
            // drawable must exist for every 16-point label that can arrive.
            imageView.setImageResource(AMDrawableUtils.getResIdForDrawable("icon_arrow_" + hourlyWeather.winddir16Point.toLowerCase()));
        }
        TextView windSpeedView = (TextView) view.findViewById(R.id.tc_location_details_windspeed);
        if (hourlyWeather.windspeedMiles != null)
            windSpeedView.setText(hourlyWeather.windspeedMiles.toString() + "mph");
        TextView windDirectionView = (TextView) view.findViewById(R.id.tc_location_details_winddirection);
        if (hourlyWeather.winddirDegree != null)
            windDirectionView.setText(hourlyWeather.winddirDegree.toString() + "' " + hourlyWeather.winddir16Point.toString());

        if (hourlyWeather.swellDir16Point != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.tc_location_details_swellarrow);
            imageView.setImageResource(AMDrawableUtils.getResIdForDrawable("icon_arrow_" + hourlyWeather.swellDir16Point.toLowerCase()));
        }
        TextView swellSpeedView = (TextView) view.findViewById(R.id.tc_location_details_swellspeed);
        if (hourlyWeather.swellPeriod_secs != null)
            swellSpeedView.setText(hourlyWeather.swellPeriod_secs.toString() + "secs");
        TextView swellDirectionView = (TextView) view.findViewById(R.id.tc_location_details_swelldirection);
        if (hourlyWeather.swellDir != null)
            swellDirectionView.setText(hourlyWeather.swellDir.toString() + "' " + hourlyWeather.swellDir16Point.toString());

        TextView visibilityView = (TextView) view.findViewById(R.id.tc_location_details_visibility);
        if (hourlyWeather.visibility != null)
            visibilityView.setText(hourlyWeather.visibility.toString() + "mi");

        TextView pressureView = (TextView) view.findViewById(R.id.tc_location_details_pressure);
        if (hourlyWeather.pressure != null)
            pressureView.setText(hourlyWeather.pressure.toString() + "mbar");

        TextView cloudView = (TextView) view.findViewById(R.id.tc_location_details_cloud);
        if (hourlyWeather.cloudCover != null)
            cloudView.setText(hourlyWeather.cloudCover.toString() + "%");

        TextView rainView = (TextView) view.findViewById(R.id.tc_location_details_rain);
        // The null check is on precipMM, but the text comes from precipInches() with an "in"
        // suffix.
        if (hourlyWeather.precipMM != null)
            rainView.setText(hourlyWeather.precipInches().toString() + "in");

        TextView humidityView = (TextView) view.findViewById(R.id.tc_location_details_humidity);
        if (hourlyWeather.humidity != null)
            humidityView.setText(hourlyWeather.humidity.toString() + "%");
    }

    /**
     * One listener is shared by every row's picker. It does not know which row opened it and only
     * updates the static currentDate.
     */
    private static DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are 0-based, so 1 is added, and both month and day are
            // zero-padded; month 0 and day 5 give "-01-05" after the year.
            String selected_date = Integer.toString(selectedYear) + "-" + String.format("%02d", selectedMonth + 1) + "-" + String.format("%02d", selectedDay);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing yields midnight of the chosen day in the default time zone, the same
                // form as the minDate the picker was limited to.
                LocationDetails_Activity.currentDate = sdf.parse(selected_date);
                AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);

            } catch (ParseException e) {
                // On a parse failure, currentDate is unchanged and no refresh is posted.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the sponsor button only for weather codes found in codeMap. The product mapped to the
     * code decides both the image and what a tap opens.
     */
    private static void setupDrDanSponsorIcon(String weather_code, View view) {
        final ImageButton imageButton = (ImageButton) view.findViewById(R.id.tc_location_details_drdan);
        // containsKey guards the get, so a code missing from the map never reaches the product
        // lookups below.
        if (PADrDanManager.codeMap.containsKey(weather_code)) {
            final PADrDanManager.EProductType product = PADrDanManager.codeMap.get(weather_code);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   String customEventCode = PADrDanManager.appBoyCustomEventCode.get(product);

                                                   // The tap starts the advertising flow with the
                                                   // product's value, using the static context set by
                                                   // init.
                                                   FlowManager.startAdvertising(context, null, "dr_dan", product.getValue());
                                               }
                                           }
            );
            // The image is resolved from the drawable name stored for this product.
            imageButton.setImageResource(AMDrawableUtils.getResIdForDrawable(PADrDanManager.resourceId.get(product)));
        }
        else
        {
            // INVISIBLE keeps the button's space in the layout, so the row does not shift when the
            // code changes between binds.
            imageButton.setVisibility(View.INVISIBLE);
        }
    }
}
