/*
 * Holds one day of solunar data for a location: rating, moon value and phase, major and minor time
 * windows, sun and moon rise and set times kept as strings, and day length. moonPhaseName and
 * getMoonFaceForSolunar both derive display output from phase and the integer moon. The first
 * gives a readable name, the second a one-character code chosen by range.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class PASolunar implements Serializable {
    public static enum PAMoonPhase {
        /**
         * These are the stored numeric codes. typeMap turns a code back into a constant and
         * returns null for codes outside 0 to 4.
         */
        NoPhase(0),
        Full(1),
        New(2),
        Wanning(3),
        Waxing(4);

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

        private int value;

        private PAMoonPhase(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Integer ID;
    public Integer locationSolunarId;
    public DateTime date;
    public Float rating;
    /**
     * Compared against thresholds from 10 to 90 below. It must be non-null whenever phase is
     * waning or waxing, because those branches unbox it.
     */
    public Integer moon;
    /**
     * Defaults to NoPhase, so both display methods give their no-phase output until a phase is
     * assigned.
     */
    public PAMoonPhase phase = PAMoonPhase.NoPhase;
    public String prediction;

    public String majorTimesBegin1;
    public String majorTimesEnd1;
    public String majorTimesBegin2;
    public String majorTimesEnd2;
    public String minorTimesBegin1;
    public String minorTimesEnd1;
    public String minorTimesBegin2;
    public String minorTimesEnd2;
    public String sunRise;
    public String sunSet;
    public String moonRise;
    public String moonSet;
    public String moonOverhead;
    public String moonUnderfoot;
    public Integer lengthOfDay;

    /**
     * Full and new phases map straight to names. For waning and waxing, a moon value above 50
     * means gibbous and 50 or less means crescent, so waxing with moon 50 gives Waxing Crescent
     * and with 51 Waxing Gibbous. A null phase gives the empty string.
     */
    public String moonPhaseName() {
        if (phase == PAMoonPhase.NoPhase) {
            return "No Phase";
        } else if (phase == PAMoonPhase.Full) {
            return "Full Moon";
        } else if (phase == PAMoonPhase.New) {
            return "New Moon";
        } else if (phase == PAMoonPhase.Wanning) {
            if (moon > 50) {
                return "Waning Gibbous";
            } else {
                return "Waning Crescent";
            }
        } else if (phase == PAMoonPhase.Waxing) {
            if (moon > 50) {
                return "Waxing Gibbous";
            } else {
                return "Waxing Crescent";
            }
        }
        return "";
    }

    public String getMoonFaceForSolunar() {
        if (phase == PAMoonPhase.NoPhase) {
            return "";
        } else if (phase == PAMoonPhase.Full) {
            return "@";
        } else if (phase == PAMoonPhase.New) {
            return "0";
        } else if (phase == PAMoonPhase.Wanning) {
            // The buckets are half-open and tested in rising order: waning with moon 40 fails
            // every test up to 38 and passes moon < 46, giving F. A value of 90 or more gives M.
            if (moon < 10) {
                return "A";
            } else if (moon < 17) {
                return "B";
            } else if (moon < 24) {
                return "C";
            } else if (moon < 31) {
                return "D";
            } else if (moon < 38) {
                return "E";
            } else if (moon < 46) {
                return "F";
            } else if (moon < 54) {
                return "G";
            } else if (moon < 64) {
                return "H";
            } else if (moon < 70) {
                return "I";
            } else if (moon < 77) {
                return "J";
            } else if (moon < 83) {
                return "K";
            } else if (moon < 90) {
                return "L";
            } else {
                return "M";
            }
        } else if (phase == PAMoonPhase.Waxing) {
            // Uses the same bucket bounds as the waning branch, but the letters run backwards:
            // moon 40 gives U here, and 90 or more gives N.
            if (moon < 10) {
                return "Z";
            } else if (moon < 17) {
                return "Y";
            } else if (moon < 24) {
                return "X";
            } else if (moon < 31) {
                return "W";
            } else if (moon < 38) {
                return "V";
            } else if (moon < 46) {
                return "U";
            } else if (moon < 54) {
                return "T";
            } else if (moon < 64) {
                return "S";
            } else if (moon < 70) {
                return "R";
            } else if (moon < 77) {
                return "Q";
            } else if (moon < 83) {
                return "P";
            } else if (moon < 90) {
                return "O";
            } else {
                return "N";
            }
        }
        return "";
    }

}
