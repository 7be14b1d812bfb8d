/*
 * Looks up per-day solunar records stored in a location's solunarMap, keyed by a day-month-year
 * string, and gathers them over a run of consecutive days. solunarForDayAtLocation is the
 * single-day lookup. solunarForDateRangeForLocation calls it once per day and re-keys each hit by
 * year-month-day. solunarForDateRangeForLocationInWeather instead takes the solunar attached to
 * each day's weather record. Days with nothing usable are logged and skipped, so a returned map
 * can hold fewer entries than days requested.
 */
package us.selnotix.proangler.model.manager;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.log.AMLog;

public class PASolunarManager {

    public static PASolunarEx solunarForDayAtLocation(DateTime date, PALocation location)
    {
        // An empty map gives null at once, the same result a missing key gives below.
        if(location.solunarMap.size() == 0)
            return null;

        DateTimeFormatter dayMonthYearFormat = DateTimeFormat.forPattern("dd-MM-yyyy");


        // The key is two-digit day, two-digit month and four-digit year joined by hyphens, so it
        // only hits if solunarMap was filled with keys in that same pattern.
        String key = date.toString(dayMonthYearFormat);
        PASolunarEx daySolunar = location.solunarMap.get(key);
        return daySolunar;
    }

    public static HashMap<String, PASolunarEx> solunarForDateRangeForLocation(DateTime date, Integer days, PALocation location)
    {
        HashMap<String, PASolunarEx> dateRangeWeatherSolunar = new HashMap<String, PASolunarEx>();

        // days is unboxed here, so it must not be null; zero or a negative count yields an empty
        // map.
        for(int i = 0; i < days; i++)

        {
            DateTime dateMiddleDay = date.plusDays(i);
            PASolunarEx solunar = solunarForDayAtLocation(dateMiddleDay,location);

            // The map key comes from the record's own date, not the loop date, so two days that
            // return records with the same date collapse into one entry.
            if(solunar != null && solunar.date !=null)
            {
                DateTimeFormatter yearMonthDayFormat = DateTimeFormat.forPattern("yyyy-MM-dd");


                dateRangeWeatherSolunar.put(yearMonthDayFormat.print(solunar.date),solunar);
            }
            else
            {
                AMLog.error(AMLog.CATEGORY_NONE,"Error : Null solunar data","PASolunarManager", new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());

            }
        }

        return dateRangeWeatherSolunar;
    }

    public static HashMap<String, PASolunarEx> solunarForDateRangeForLocationInWeather(DateTime date, Integer days, PALocation location)
    {
        HashMap<String, PASolunarEx> dateRangeWeatherSolunar = new HashMap<String, PASolunarEx>();

        for(int i = 0; i < days; i++)

        {
            DateTime dateMiddleDay = date.plusDays(i);

            // Weather is looked up with a java.util.Date converted from the Joda date, and a
            // missing day is skipped before its solunar is read.
            PAWeather weatherAtThisDate = location.getWeatherFromDate(dateMiddleDay.toDate());

            if(weatherAtThisDate == null)
            {
                AMLog.error(AMLog.CATEGORY_NONE,"Error : Null solunar data","PASolunarManager", new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                continue;
            }

            PASolunarEx solunar = weatherAtThisDate.solunar;

            // Unlike the other range method, this one tests the record's hasData flag rather than
            // a non-null date.
            if(solunar != null && solunar.hasData )
            {
                DateTimeFormatter yearMonthDayFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
                dateRangeWeatherSolunar.put(yearMonthDayFormat.print(solunar.date),solunar);
            }
            else
            {

                AMLog.error(AMLog.CATEGORY_NONE,"Error : Null solunar data","PASolunarManager", new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());

            }
        }

        return dateRangeWeatherSolunar;
    }
}
