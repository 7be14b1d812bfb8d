/*
 * Limits how often fishingchips coordinates may be shown by keeping a click count and the hour of
 * the last reset in the AppPreferences shared preferences. canShowCoordinates reads both, calls
 * incrementCounter while under the limit, and calls reinitializeCounter when no reset hour is
 * stored, 48 hours have passed, or the count exceeds MAXCLICKS. The reset hour is stored as an int
 * written and parsed with the same yyyyMMddHH pattern in sdf.
 */
package us.selnotix.proangler.activity.gps_hotspots;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Seconds;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.utils.AMParseUtils;

/**
 * Cette classe est utilisée afin de décider si l'on doit afficher les coordonnées d'un hotspot fishingchips à l'utilisateur.
 * Elle gère un compteur de clics stocké dans les préférences, réinitialisé au bout de 48h.
 */
public class PAFishingChipsManager {
	private static final String CLASSTAG = PAFishingChipsManager.class.getSimpleName();
	public static Context context = PAApplicationDelegate.context;
	public static String FISHINGCHIPS_CLICK_COUNT = PAAppConstants.bundleID()+".FISHINGCHIPS_CLICK_COUNT";
	public static String FISHINGCHIPS_RESET_DATE = PAAppConstants.bundleID()+".FISHINGCHIPS_RESET_DATE";
	static Integer MAXCLICKS = 10;
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
	
	/**Return true if can still show coordinates or initialize counter
	 * 
	 */
	public static Boolean canShowCoordinates() {
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		Context usedContext = PAFishingChipsManager.context;
		Context sessionContext = PASession.getSharedInstance().context;
		
		//Get user preferences
		SharedPreferences settings = usedContext.getSharedPreferences("AppPreferences", 0);
		// 0 is the default when nothing is stored and is treated as a counter that has never been
		// started.
		Integer resetDate = settings.getInt(FISHINGCHIPS_RESET_DATE,0);
		
		//Si c'est le cas : on déclenche une réinitialisation
		if (resetDate == 0) return reinitializeCounter(); //Return true
		
		else {
			Date d;
			try {
				// Parsing the int's decimal string with the same pattern gives the start of the
				// hour of the last reset; a ParseException makes the method answer false without
				// touching the counter.
				d = sdf.parse(resetDate.toString());
				DateTime startDate = new DateTime(d);
				DateTime currentDate = new DateTime();

				int hours = Hours.hoursBetween(startDate, currentDate).getHours();
				int seconds = Seconds.secondsBetween(startDate, currentDate).getSeconds();
				Integer clicks = settings.getInt(FISHINGCHIPS_CLICK_COUNT,0);
				Log.d("["+CLASSTAG+"]", "Hours : "+hours+" Click count : "+clicks+" Seconds : "+seconds);
				
				// Worked case: a reset returns true with the count at 0, then calls seeing 0..9
				// clicks each increment and return true, so one window allows 11 true answers; at
				// 10 clicks the answer is false until 48 hours pass, and a count above 10 forces a
				// reset that returns true.
				if (hours < 48 && clicks <= MAXCLICKS) {
					if (clicks < 10) {
						incrementCounter();
						return true;
					}
					else return false;
				} else
					return reinitializeCounter(); //Return true
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	static Boolean reinitializeCounter() {
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		Context usedContext = PAFishingChipsManager.context;
		Context sessionContext = PASession.getSharedInstance().context;
		
		
		//Get user preferences
		SharedPreferences settings = usedContext.getSharedPreferences("AppPreferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The current hour is formatted as yyyyMMddHH and parsed to an int, the value
		// canShowCoordinates later parses back.
		Integer currentHours = AMParseUtils.tryIntParse(sdf.format(new Date()));
		editor.putInt(FISHINGCHIPS_RESET_DATE, currentHours);
		editor.putInt(FISHINGCHIPS_CLICK_COUNT, 0);
		editor.apply();
		
		return true;
	}
	
	public static void incrementCounter() {
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		Context usedContext = PAFishingChipsManager.context;
		Context sessionContext = PASession.getSharedInstance().context;
		
		//Get user preferences
		SharedPreferences settings = usedContext.getSharedPreferences("AppPreferences", 0);
		SharedPreferences.Editor editor = settings.edit();
		Integer clicks = settings.getInt(FISHINGCHIPS_CLICK_COUNT,0);
		clicks++;
		editor.putInt(FISHINGCHIPS_CLICK_COUNT, clicks);
		editor.apply();
	}
}
