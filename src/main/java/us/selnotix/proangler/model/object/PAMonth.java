/*
 * Names the twelve calendar months with 1-based numbers and offers two fixed lookups: typeMap from
 * number to constant and stringNameMap from constant to display name. Both maps are built once in
 * the static block and wrapped as unmodifiable, so put calls on them throw.
 */
package us.selnotix.proangler.model.object;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum PAMonth {

    January(1),
    February(2),
    March(3),
    April(4),
    May(5),
    June(6),
    July(7),
    August(8),
    September(9),
    October(10),
    November(11),
    December(12);

    private int value;
    public static final Map<Integer, PAMonth> typeMap;
    public static final Map<PAMonth, String> stringNameMap;

    static {
        // Reverse of getValue: typeMap.get(3) gives March, and any number outside 1 to 12 gives
        // null.
        Map<Integer, PAMonth> aMap = new HashMap<Integer, PAMonth>();
        aMap.put(1, January);
        aMap.put(2, February);
        aMap.put(3, March);
        aMap.put(4, April);
        aMap.put(5, May);
        aMap.put(6, June);
        aMap.put(7, July);
        aMap.put(8, August);
        aMap.put(9, September);
        aMap.put(10, October);
        aMap.put(11, November);
        aMap.put(12, December);
        typeMap = Collections.unmodifiableMap(aMap);

        // The display names equal the constant names, so name() would give the same text.
        Map<PAMonth, String> nMap = new HashMap<PAMonth, String>();
        nMap.put(January, "January");
        nMap.put(February, "February");
        nMap.put(March, "March");
        nMap.put(April, "April");
        nMap.put(May, "May");
        nMap.put(June, "June");
        nMap.put(July, "July");
        nMap.put(August, "August");
        nMap.put(September, "September");
        nMap.put(October, "October");
        nMap.put(November, "November");
        nMap.put(December, "December");
        stringNameMap = Collections.unmodifiableMap(nMap);
    }

    private PAMonth(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
