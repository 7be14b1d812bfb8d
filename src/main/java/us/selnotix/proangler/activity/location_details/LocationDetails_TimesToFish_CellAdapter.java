/*
 * Fills a "times to fish" cell with three parts: star images lit up to solunar.rating, the two
 * major and two minor time ranges as 12-hour text, and for each range a short status. The status
 * says how long until the range starts, how long since it ended, or "In progress". Data comes from
 * the weather for LocationDetails_Activity.currentDate; if it is missing, the problem is logged
 * and the cell is left unchanged. timeToRange places each range on that day and compares it with
 * the current location's date from PASession. PrettyTime's wording is then shortened by
 * formatPrettier.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.log.AMLog;

public class LocationDetails_TimesToFish_CellAdapter
{
    private static final String CLASSTAG = LocationDetails_TimesToFish_CellAdapter.class.getSimpleName();

    public static Context context;

    public static void init(Context context)
    {
        LocationDetails_TimesToFish_CellAdapter.context = context;
    }

    public static void setupCell(View cellView, PALocation location)
    {
        PAWeather weather = location.getWeatherFromDate(LocationDetails_Activity.currentDate);
        // Logs and returns when the weather or its solunar data is missing or empty, so no view is
        // touched.
        if ((weather == null)||(weather.solunar == null)||(!weather.solunar.hasData))
        {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : PASolunar shouldn't be null", CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
            return;
        }

        PASolunarEx solunar = weather.solunar;
        // This shouldn't happen
        if (!solunar.hasData)
        {
            return;
        }

        // Stars
        ImageView star1 = (ImageView) cellView.findViewById(R.id.tc_location_timetofish_star1);
        ImageView star2 = (ImageView) cellView.findViewById(R.id.tc_location_timetofish_star2);
        ImageView star3 = (ImageView) cellView.findViewById(R.id.tc_location_timetofish_star3);
        ImageView star4 = (ImageView) cellView.findViewById(R.id.tc_location_timetofish_star4);
        ImageView star5 = (ImageView) cellView.findViewById(R.id.tc_location_timetofish_star5);
        // Stars are only ever switched to yellow. With a rating of 3, stars 1 to 3 turn yellow and
        // stars 4 and 5 keep their current image.
        if (solunar.rating >= 1) {star1.setImageResource(R.drawable.star_yellow);}
        if (solunar.rating >= 2) {star2.setImageResource(R.drawable.star_yellow);}
        if (solunar.rating >= 3) {star3.setImageResource(R.drawable.star_yellow);}
        if (solunar.rating >= 4) {star4.setImageResource(R.drawable.star_yellow);}
        if (solunar.rating >= 5) {star5.setImageResource(R.drawable.star_yellow);}

        // Labels of the times

        TextView labelMajorTimes1 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timerangemajor1);
        TextView labelMajorTimes2 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timerangemajor2);
        TextView labelMinorTimes1 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timerangeminor1);
        TextView labelMinorTimes2 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timerangeminor2);

        // Each end of a range is formatted on its own, so a null end shows "n/a", as in "6:00AM -
        // n/a".
        labelMajorTimes1.setText(formatSolunarHour(solunar.majorTimesBegin1) + " - " + formatSolunarHour(solunar.majorTimesEnd1));
        labelMajorTimes2.setText(formatSolunarHour(solunar.majorTimesBegin2) + " - " + formatSolunarHour(solunar.majorTimesEnd2));
        labelMinorTimes1.setText(formatSolunarHour(solunar.minorTimesBegin1) + " - " + formatSolunarHour(solunar.minorTimesEnd1));
        labelMinorTimes2.setText(formatSolunarHour(solunar.minorTimesBegin2) + " - " + formatSolunarHour(solunar.minorTimesEnd2));

        // Times until/during

        TextView timeToMajor1 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timetomajor1);
        TextView timeToMajor2 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timetomajor2);
        TextView timeToMinor1 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timetominor1);
        TextView timeToMinor2 = (TextView) cellView.findViewById(R.id.tc_location_timetofish_timetominor2);

        timeToMajor1.setText(timeToRange(solunar.majorTimesBegin1, solunar.majorTimesEnd1));
        timeToMinor1.setText(timeToRange(solunar.minorTimesBegin1, solunar.minorTimesEnd1));
        timeToMajor2.setText(timeToRange(solunar.majorTimesBegin2, solunar.majorTimesEnd2));
        timeToMinor2.setText(timeToRange(solunar.minorTimesBegin2, solunar.minorTimesEnd2));
    }

    /**
     * Works like the solunar cell's formatter. Example: "13:05:00" is cut to "13:05" and printed
     * as "1:05PM"; null or text that cannot be parsed gives "n/a".
     */
    public static String formatSolunarHour(String str)
    {
        if (str == null) {return "n/a";}

        if (str.length() > 5) {str = str.substring(0, 5);}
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
     * The begin and end strings are read as "HH:mm:ss" on the day of
     * LocationDetails_Activity.currentDate, in the default time zone. A time equal to either end
     * counts as in progress. A parse failure, such as a null time, returns an empty string.
     */
    public static String timeToRange(String beginTime, String endTime)
    {
        SimpleDateFormat timestampFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The branch is chosen by the current location's date from PASession, which can differ
        // from the device clock that PrettyTime measures against.
        Date currentTimestamp = PASession.getSharedInstance().getCurrentLocation().currentDate();

        String dateString = timestampFormatter.format(LocationDetails_Activity.currentDate);

        // With no reference date, PrettyTime measures from the device's current time, so the
        // wording can disagree with the branch chosen above.
        PrettyTime pt = new PrettyTime();

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            Date dateBegin = dateTimeFormat.parse(dateString + " " + beginTime);
            Date dateEnd = dateTimeFormat.parse(dateString + " " + endTime);

            if (currentTimestamp.before(dateBegin))
            {
                return formatPrettier(pt.format(dateBegin));
            }
            else if (currentTimestamp.after(dateEnd))
            {
                return formatPrettier(pt.format(dateEnd));
            }
            else // within range
            {
                return "In progress";
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Shortens PrettyTime's plural units and changes the "from now" suffix into a leading "in".
     * For example, "3 hours from now" becomes "in 3 hrs", "20 minutes ago" becomes "20 min ago",
     * and the singular "1 hour from now" becomes "in 1 hour".
     */
    static String formatPrettier(String str)
    {
        String abv = str;

        abv = abv.replace("minutes", "min");
        abv = abv.replace("hours", "hrs");

        if (abv.contains(" from now"))
        {
            abv = abv.replace(" from now", "");
            abv = "in " + abv;
        }

        return abv;
    }
}
