/*
 * Fills a solunar cell for a location: sun and moon arc images that show how far the current time
 * has moved through today's rise-to-set window, 12-hour rise and set times, today's moon face and
 * phase name, and weekday labels with moon faces for the six days after the current date. The
 * static context set by init must be in place before setupCell, because it loads the moon font
 * asset and looks up the day views by resource name. setupCell returns without touching the view
 * when the weather for LocationDetails_Activity.currentDate, or its solunar data, is missing.
 * Times arrive as "HH:mm..." strings; formatSolunarHour turns them into display text and
 * setupArcImages places them on the current location's date in PASession.timeZone.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PASolunarManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMDrawableUtils;

public class LocationDetails_Solunar_CellAdapter
{
    private static final String CLASSTAG = LocationDetails_Solunar_CellAdapter.class.getSimpleName();

    /**
     * Shared by every call and set only through init; a null value makes setupCell fail when it
     * reads assets or resources.
     */
    public static Context context;

    public static void init(Context context)
    {
        LocationDetails_Solunar_CellAdapter.context = context;
    }

    public static void setupCell(View cellView, PALocation location)
    {
        // Weather is chosen by the activity's static currentDate, not by a parameter, so all cells
        // drawn together show the same day.
        PAWeather weather = location.getWeatherFromDate(LocationDetails_Activity.currentDate);
        if (weather == null) { return; }

        PASolunarEx solunar = weather.solunar;

        // With no solunar data the views are left showing whatever they already held.
        if ((solunar == null) || (!solunar.hasData))
        {
            return;
        }

        ImageView sunArc = (ImageView) cellView.findViewById(R.id.tc_location_solunar_sunarch);
        ImageView moonArc = (ImageView) cellView.findViewById(R.id.tc_location_solunar_moonarch);
        setupArcImages(solunar, sunArc, moonArc);

        TextView sunRiseTV = ((TextView)cellView.findViewById(R.id.tc_location_solunar_sunrisetime));
        TextView sunSetTV = ((TextView)cellView.findViewById(R.id.tc_location_solunar_sunsettime));
        TextView moonRiseTV = ((TextView)cellView.findViewById(R.id.tc_location_solunar_moonrisetime));
        TextView moonSetTV = ((TextView)cellView.findViewById(R.id.tc_location_solunar_moonsettime));
        TextView moonName = ((TextView)cellView.findViewById(R.id.tc_location_solunar_todaymoonname));

        sunRiseTV.setText(formatSolunarHour(solunar.sunRise));
        sunSetTV.setText(formatSolunarHour(solunar.sunSet));
        moonRiseTV.setText(formatSolunarHour(solunar.moonRise));
        moonSetTV.setText(formatSolunarHour(solunar.moonSet));

        // The same typeface is applied below to the six upcoming-day moon labels.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Moon-Phases.ttf"); // Moon Phases has letters that correspond to moon phases
        TextView moonFaceTV = (TextView)cellView.findViewById(R.id.tc_location_solunar_todaymoon);
        moonFaceTV.setText(solunar.getMoonFaceForSolunar());
        moonFaceTV.setTypeface(tf);
        moonName.setText(solunar.moonPhaseName());

        // get day names to show under the following days' moons
        ArrayList<Date> dates = new ArrayList<Date>();
        // The following days start from the session's current location date, not from the location
        // passed in; after the loop, index 0 holds tomorrow and index 6 holds the seventh day,
        // which is never shown.
        Calendar cal = Calendar.getInstance();
        cal.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());

        for (int i = 0; i < 7; i++)
        {
            cal.add(Calendar.DATE, 1);
            dates.add(cal.getTime());
        }

        // "EEE" gives the abbreviated weekday in the default locale, uppercased below, so a
        // Tuesday becomes "TUE".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE");

        for (int i = 1; i < 7; i++)
        {
            String dayNameName = "tc_location_solunar_day" + i + "name";
            // Views tc_location_solunar_day1name through day6name are found by name, so label i
            // shows the day i days after the current date.
            int id = context.getResources().getIdentifier(dayNameName, "id", context.getPackageName());
            TextView dayName = (TextView) cellView.findViewById(id);
            dayName.setText(sdf.format(dates.get(i-1)).toUpperCase());
        }

        // The calendar is reset and moved to tomorrow so the six requested solunar entries line up
        // with the day labels above.
        cal.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());
        cal.add(Calendar.DATE, 1);
        HashMap<String, PASolunarEx> solunar7Days = PASolunarManager.solunarForDateRangeForLocationInWeather(new DateTime(cal.getTime()), 6, location);

        // create a new array:
        ArrayList<PASolunarEx> monthAroundDates = new ArrayList<PASolunarEx>();

        // sort the keys
        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(solunar7Days.keySet());
        // Keys are sorted as strings, and moon faces are placed in that order; this matches day
        // order only when the keys sort chronologically.
        Collections.sort(keys);


        for (String key : keys)
        {
            monthAroundDates.add(solunar7Days.get(key));
        }

        // One slot beyond the returned entries is visited so it gets cleared. With 4 entries,
        // length is 5: slots 1 to 4 get faces, slot 5 is set to null and slot 6 is left as is.
        // With 6 or more entries, all six slots get faces.
        int length = Math.min(6, monthAroundDates.size() + 1);

        for (int i = 1; i <= length; i++)
        {
            String moonLabelName = "tc_location_solunar_day" + i + "moon";
            int id = context.getResources().getIdentifier(moonLabelName, "id", context.getPackageName());
            TextView moonLabel = (TextView) cellView.findViewById(id);
            moonLabel.setTypeface(tf);

            if (monthAroundDates.size() > (i-1))
            {
                PASolunarEx solunarTemp = monthAroundDates.get(i-1);
                moonLabel.setText(solunarTemp.getMoonFaceForSolunar());
            }
            else
            {
                moonLabel.setText(null);
            }
        }
    }


    /**
     * Shows the first five characters as a 12-hour time: "06:42:00" becomes "06:42", which is
     * parsed and printed as "6:42AM". A null input or a parse failure gives "n/a".
     */
    public static String formatSolunarHour(String str)
    {
        if (str == null) { return "n/a"; }

        if (str.length() > 5) { str = str.substring(0, 5); }
        SimpleDateFormat sdfIn = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfOut = new SimpleDateFormat("h:mma");

        try
        {
            str = sdfOut.format(sdfIn.parse(str));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            str = "n/a";
        }

        return str;
    }

    /**
     * Picks one of 13 arc images for the sun and one for the moon. Before the rise time the image
     * is arc 01, after the set time it is arc 13, and in between it is the rounded share of the
     * window already passed, times 13. Any parse or lookup exception is logged, and the images
     * already set stay in place.
     */
    static void setupArcImages(PASolunarEx solunar, ImageView sunArc, ImageView moonArc)
    {
        PASession pSession = PASession.getSharedInstance();

        // get strings into dates in the session time zone
        DateTimeFormatter fmt1 = DateTimeFormat.forPattern("yyyy-MM-dd");
        // The day part comes from the current location's date. Each rise or set string is appended
        // to it and read as "yyyy-MM-dd HH:mm:ss" in PASession.timeZone, so the times must include
        // seconds.
        DateTime dt1 = new DateTime(pSession.getCurrentLocation().currentDate());
        String currentTimeStr = fmt1.print(dt1);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(PASession.timeZone);

        try
        {
            DateTime sunrise = fmt.parseDateTime(currentTimeStr + " " + solunar.sunRise);
            DateTime sunset = fmt.parseDateTime(currentTimeStr + " " + solunar.sunSet);
            DateTime moonrise = fmt.parseDateTime(currentTimeStr + " " + solunar.moonRise);
            DateTime moonset = fmt.parseDateTime(currentTimeStr + " " + solunar.moonSet);
            // A moon that sets in the morning and rises in the evening sets again the next day.
            if (moonset.isBefore(moonrise)) moonset = moonset.plusDays(1);

            DateTime dateAware = new DateTime(pSession.getCurrentLocation().currentDate());

            // Sun

            if (dateAware.isBefore(sunrise))
            {
                sunArc.setImageResource(R.drawable.sunarc_01);
            }
            else if (dateAware.isAfter(sunset))
            {
                sunArc.setImageResource(R.drawable.sunarc_13);
            }
            else
            {
                long period = TimeUnit.MILLISECONDS.toSeconds(sunset.getMillis() - sunrise.getMillis()); // total seconds between sunrise & sunset
                long timeElapsed = TimeUnit.MILLISECONDS.toSeconds(dateAware.getMillis() - sunrise.getMillis()); // seconds passed between sunrise & "now"

                // Example: rise 06:00, set 18:00, now 12:00 gives 21600/43200*13 = 6.5, which
                // rounds to 7, so "sunarc_07" is shown. Just after sunrise the value rounds to 0
                // and is raised to 1, so the result is always between 1 and 13.
                Integer arcNumber = Math.round((float)timeElapsed / (float)period * 13);
                if (arcNumber == 0) {arcNumber++;}
                String arcNumberStr = arcNumber.toString();

                // The number is zero-padded to two digits to match the drawable names, so 7
                // becomes "sunarc_07" and 13 becomes "sunarc_13".
                String drawableName = "sunarc_" + (arcNumber<10?"0" + arcNumberStr:arcNumberStr);
                int drawableID = AMDrawableUtils.getResIdForDrawable(drawableName);
                sunArc.setImageResource(drawableID);
            }

            // Moon

            if (dateAware.isBefore(moonrise))
            {
                moonArc.setImageResource(R.drawable.moonarc_01);
            }
            else if (dateAware.isAfter(moonset))
            {
                moonArc.setImageResource(R.drawable.moonarc_13);
            }
            else
            {
                long period = TimeUnit.MILLISECONDS.toSeconds(moonset.getMillis() - moonrise.getMillis()); // total seconds between moonrise & moon set
                long timeElapsed = TimeUnit.MILLISECONDS.toSeconds(dateAware.getMillis() - moonrise.getMillis()); // seconds passed between moon rise & "now"

                // Same mapping as the sun. The window can span midnight because of the moonset
                // adjustment above.
                Integer arcNumber = Math.round((float)timeElapsed / (float)period * 13);
                if (arcNumber == 0) {arcNumber++;}
                String arcNumberStr = arcNumber.toString();

                String drawableName = "moonarc_" + (arcNumber<10?"0" + arcNumberStr:arcNumberStr);
                int drawableID = AMDrawableUtils.getResIdForDrawable(drawableName);
                moonArc.setImageResource(drawableID);
            }
        }
        catch(Exception exp)
        {
            // Any exception lands here, including a rise or set string that does not match the
            // pattern. The method name is taken from a new exception's stack trace.
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + exp.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }

    }
}
