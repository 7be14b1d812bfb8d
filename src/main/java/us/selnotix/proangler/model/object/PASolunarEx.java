/*
 * Turns one day's solunar JSON into fishing-forecast values. createUsingJson converts the rise and
 * set times from 12-hour "hh:mm a" text to 24-hour "HH:mm:ss" strings and reads the illumination
 * and phase name. It then calls initialize, which derives a phase category, the moon overhead and
 * underfoot times, a 2 to 5 rating, and two major and two minor activity windows. Derived times
 * are kept as clock strings, so a time past midnight wraps to the next day's clock time.
 * moonPhaseName and getMoonFaceForSolunar read only phase and moon; before initialize has run they
 * return "No Phase" and an empty string.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PASolunarEx {
    
    /**
     * Time strings in this class are 24-hour "HH:mm:ss". moonRise, moonSet, sunRise and sunSet
     * fall back to "00:00:00" when their JSON value is missing or unparseable, so midnight can
     * also mean no value.
     */
    public String moonRise;
    public String moonOverhead;
    public String moonSet;
    public String moonUnderfoot;
    public String sunRise;
    public String sunSet;
    /**
     * Read from "moon_illumination". The rating and glyph thresholds treat it as a 0 to 100 value,
     * and it is unboxed for waxing and waning phases, so it must be non-null there.
     */
    public Integer moon;
    /**
     * Set by initialize to a whole number from 2 to 5.
     */
    public Float rating;
    public Integer lengthOfDay;
    /**
     * Raw phase name from the JSON; initialize matches it exactly and case-sensitively, so any
     * other spelling yields NoPhase.
     */
    public String moonPhase;
    /**
     * Stays false until createUsingJson has read and derived every field.
     */
    public Boolean hasData = false;
    
    /**
     * Stored for callers only; the time calculations here ignore it, because every time is parsed
     * without a date.
     */
    public DateTime date;
    
    //minor times
    public String minorTimesBegin1;
    public String minorTimesEnd1;
    
    public String minorTimesBegin2;
    public String minorTimesEnd2;
    
    //major times
    public String majorTimesBegin1;
    public String majorTimesEnd1;
    
    public String majorTimesBegin2;
    public String majorTimesEnd2;
    
    public String prediction;
    
    /**
     * Phase categories with fixed integer codes; typeMap maps each code back to its constant and
     * is unmodifiable once the class is loaded. Quarter phases are folded into Waxing and Wanning.
     */
    public enum PAMoonPhase {
        NoPhase (0),
        Full (1),
        New (2),
        Wanning (3),
        Waxing (4);

        private int value;

        private PAMoonPhase(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static final Map<Integer, PAMoonPhase> typeMap;

        static {
            Map<Integer, PAMoonPhase> aMap = new HashMap<Integer, PAMoonPhase>();
            aMap.put(0, NoPhase);
            aMap.put(1, Full);
            aMap.put(2, New);
            aMap.put(3, Wanning);
            aMap.put(4, Waxing);
            typeMap = Collections.unmodifiableMap(aMap);
        }
    }
    
    /**
     * Defaults to NoPhase, which is what the two readers see on an instance that was never
     * initialized.
     */
    public PAMoonPhase phase = PAMoonPhase.NoPhase;
    
    public PASolunarEx() {
        super();
    }
    
    /**
     * Each of the four rise and set times is parsed in its own try, so one bad value zeroes only
     * that time; a missing key makes get return null, and the resulting exception is caught the
     * same way. "moon_illumination" and "moon_phase" have no such guard, so if either is absent
     * the call throws instead of returning a partial object. Example: "07:45 PM" becomes
     * "19:45:00".
     */
    public static PASolunarEx createUsingJson(JsonObject jsonDictionary, DateTime date) {
        
        PASolunarEx solunar = new PASolunarEx();
        
        solunar.date = date;
        DateTimeFormatter dtfIn = DateTimeFormat.forPattern("hh:mm a");
        DateTimeFormatter dtfOutTime = DateTimeFormat.forPattern("HH:mm:ss");
        
        // unparseable or missing times fall back to midnight
        try {
            solunar.moonRise = dtfIn.parseDateTime(jsonDictionary.get("moonrise").getAsString()).toString(dtfOutTime);
        } catch (Exception e) {
            solunar.moonRise = "00:00:00";
        }
        
        try {
            solunar.moonSet = dtfIn.parseDateTime(jsonDictionary.get("moonset").getAsString()).toString(dtfOutTime);
        } catch (Exception e) {
            solunar.moonSet = "00:00:00";
        }
        
        try {
            solunar.sunRise = dtfIn.parseDateTime(jsonDictionary.get("sunrise").getAsString()).toString(dtfOutTime);
        } catch (Exception e) {
            solunar.sunRise = "00:00:00";
        }
        
        try {
            solunar.sunSet = dtfIn.parseDateTime(jsonDictionary.get("sunset").getAsString()).toString(dtfOutTime);
        } catch (Exception e) {
            solunar.sunSet = "00:00:00";
        }
        
        solunar.moon = jsonDictionary.get("moon_illumination").getAsInt();
        solunar.moonPhase = jsonDictionary.get("moon_phase").getAsString();
        
        // Runs after all reads because it needs moonRise, moonSet, moon and moonPhase already set.
        solunar.initialize();
        
        solunar.hasData = true;
        
        return solunar;
    }
    
    /**
     * Order matters: the rating needs phase, and the major windows reuse the overhead and
     * underfoot instants computed first.
     */
    private void initialize() {
        if (this.moonPhase.equals("New Moon")) {
            this.phase = PAMoonPhase.New;
        } else if (this.moonPhase.equals("Waxing Crescent") || this.moonPhase.equals("First Quarter") || this.moonPhase.equals("Waxing Gibbous")) {
            this.phase = PAMoonPhase.Waxing;
        } else if (this.moonPhase.equals("Waning Crescent") || this.moonPhase.equals("Last Quarter") || this.moonPhase.equals("Waning Gibbous")) {
            this.phase = PAMoonPhase.Wanning;
        } else if (this.moonPhase.equals("Full Moon")) {
            this.phase = PAMoonPhase.Full;
        } else {
            this.phase = PAMoonPhase.NoPhase;
        }
        
        DateTimeFormatter dtfOutTime = DateTimeFormat.forPattern("HH:mm:ss");
        // A time-only pattern has no date, so both values fall on the same day; a moonset earlier
        // than the moonrise is the next day's, a day later.
        DateTime firstMoonDate = dtfOutTime.parseDateTime(this.moonRise);
        DateTime secondMoonDate = dtfOutTime.parseDateTime(this.moonSet);
        Minutes timeBetweenMoonTimes = Minutes.minutesBetween(firstMoonDate, secondMoonDate);
        
        // Example: moonrise 22:00 and moonset 10:00 give -720 minutes, corrected to 720, so half
        // is 360 and overhead is 04:00; underfoot is then 16:00.
        int minutesBetween = timeBetweenMoonTimes.getMinutes();
        if (minutesBetween < 0) minutesBetween += 24 * 60;
        
        // Integer halving drops an odd minute: 45 minutes between rise and set puts overhead 22
        // minutes after moonrise.
        DateTime newDate = firstMoonDate.plusMinutes(minutesBetween / 2);
        
        this.moonOverhead = newDate.toString(dtfOutTime);
        
        // Underfoot is exactly twelve hours after overhead, wrapping on the clock.
        DateTime moonUnderfoot = newDate.plusHours(12);
        
        this.moonUnderfoot = moonUnderfoot.toString(dtfOutTime);
        
        //rating
        float startingRating = 1;
        
        // The initial 1 is overwritten on every path. New and Full always rate 5; other phases
        // rate by how near moon is to 0 or 100, e.g. 96 gives 4, 92 gives 3 and 50 gives 2.
        if (this.phase == PAMoonPhase.New || this.phase == PAMoonPhase.Full) {
            startingRating = 5.0f;
        } else {
            if (this.moon > 97 || this.moon < 3) {
                startingRating = 5.0f;
            } else if (this.moon > 94 || this.moon < 6) {
                startingRating = 4.0f;
            } else if (this.moon > 89 || this.moon < 11) {
                startingRating = 3.0f;
            } else {
                startingRating = 2.0f;
            }
        }
        
        this.rating = startingRating;
        
        //major times
        
        this.majorTimesBegin1 = this.moonOverhead;
        
        
        // The first major window runs two hours from overhead; the second starts 45 minutes after
        // underfoot and also lasts two hours, e.g. underfoot 16:00 gives 16:45 to 18:45.
        DateTime majorDate1End = newDate.plusHours(2);
        this.majorTimesEnd1 = majorDate1End.toString(dtfOutTime);
        
        DateTime newTimeAfter45min2 = moonUnderfoot.plusMinutes(45);
        DateTime majorDate2End = newTimeAfter45min2.plusHours(2);
        
        this.majorTimesBegin2 = newTimeAfter45min2.toString(dtfOutTime);
        this.majorTimesEnd2 = majorDate2End.toString(dtfOutTime);
        
        //minor times
        
        this.minorTimesBegin1 = this.moonRise;
        
        // Minor windows last one hour from moonrise and from moonset and reuse the stored strings,
        // so a "00:00:00" fallback yields a 00:00 to 01:00 window.
        DateTime firstTimePlus1Hour = firstMoonDate.plusHours(1);
        this.minorTimesEnd1 = firstTimePlus1Hour.toString(dtfOutTime);
        
        this.minorTimesBegin2 = this.moonSet;
        
        DateTime secondTimePlus1Hour = secondMoonDate.plusHours(1);
        this.minorTimesEnd2 = secondTimePlus1Hour.toString(dtfOutTime);
    }
    
    /**
     * Rebuilds the name from phase and moon rather than returning moonPhase, so quarter phases
     * come back as Gibbous above 50 and Crescent at 50 or less; e.g. "First Quarter" at 50 returns
     * "Waxing Crescent".
     */
    public String moonPhaseName() {
        if (this.phase == PAMoonPhase.NoPhase) return "No Phase";
        if (this.phase == PAMoonPhase.Full) return "Full Moon";
        if (this.phase == PAMoonPhase.New) return "New Moon";
        if (this.phase == PAMoonPhase.Wanning) {
            if (this.moon.intValue() > 50) {
                return "Waning Gibbous";
            } else {
                return "Waning Crescent";
            }
        } 
        if (this.phase == PAMoonPhase.Waxing) {
            if (this.moon.intValue() > 50) {
                return "Waxing Gibbous";
            } else {
                return "Waxing Crescent";
            }
        }
        return "";
    }
    
    /*
     Returns the glyph of the moon face font for the current phase and illumination.
     */
    
    public String getMoonFaceForSolunar() {
        
        if (this.phase == PAMoonPhase.NoPhase) return "";
        if (this.phase == PAMoonPhase.Full) return "@";
        if (this.phase == PAMoonPhase.New) return "0";
        // Waning picks letters A to M as moon rises through uneven bands, e.g. 45 gives F and 90
        // or more gives M.
        if (this.phase == PAMoonPhase.Wanning) {
            
            if (this.moon < 10) {
                return "A";
            } else if (this.moon < 17) {
                return "B";
            } else if (this.moon < 24) {
                return "C";
            } else if (this.moon < 31) {
                return "D";
            } else if (this.moon < 38) {
                return "E";
            } else if (this.moon < 46) {
                return "F";
            } else if (this.moon < 54) {
                return "G";
            } else if (this.moon < 64) {
                return "H";
            } else if (this.moon < 70) {
                return "I";
            } else if (this.moon < 77) {
                return "J";
            } else if (this.moon < 83) {
                return "K";
            } else if (this.moon < 90) {
                return "L";
            } else {
                return "M";
            } 
            
        } 
        // Uses the same bands as waning but counts letters back from Z, so 45 gives U and 90 or
        // more gives N.
        if (this.phase == PAMoonPhase.Waxing) {
            
            if (this.moon < 10) {
                return "Z";
            } else if (this.moon < 17) {
                return "Y";
            } else if (this.moon < 24) {
                return "X";
            } else if (this.moon < 31) {
                return "W";
            } else if (this.moon < 38) {
                return "V";
            } else if (this.moon < 46) {
                return "U";
            } else if (this.moon < 54) {
                return "T";
            } else if (this.moon < 64) {
                return "S";
            } else if (this.moon < 70) {
                return "R";
            } else if (this.moon < 77) {
                return "Q";
            } else if (this.moon < 83) {
                return "P";
            } else if (this.moon < 90) {
                return "O";
            } else {
                return "N";
            }
            
        }
        return "";
    }
    
}
