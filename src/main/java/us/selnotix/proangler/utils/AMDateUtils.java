/*
 * Date helpers: a formatter for millisecond timestamps, the current epoch time and a short weekday
 * name.
 */
package us.selnotix.proangler.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AMDateUtils extends AMUtils {


    public static SimpleDateFormat dateFormatMIGAPI(){
        // Returns a new instance on each call, since SimpleDateFormat is not safe to share across
        // threads. It uses the default time zone.
        return  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    }

    public static long  returnCurrentMiliSeconds(){
        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date() );
        return cal.getTimeInMillis();
    }

    public static String dayOfWeek(Date date) {
        // Default-locale abbreviation, for example "Mon" in English.
        return new SimpleDateFormat("EEE").format(date);
    }



}
