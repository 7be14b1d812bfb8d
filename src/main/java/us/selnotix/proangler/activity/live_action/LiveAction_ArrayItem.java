/*
 * Pairs a row kind with an untyped payload for the live-action list; callers cast the payload
 * according to the kind. EItemType gives each kind a fixed int code from 0 to 4, and typeMap turns
 * a code back into its kind, e.g. 3 gives AerisMap and 7 gives null.
 */
package us.selnotix.proangler.activity.live_action;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveAction_ArrayItem {
    public EItemType type;
    public Object object;

    public LiveAction_ArrayItem(EItemType t, Object o) {
        this.object = o;
        this.type = t;
    }

    public enum EItemType {
        TopNav(0),
        Report(1),
        GPSHotSports(2),
        AerisMap(3),
        SSTChart(4)
        ;

        private int value;
        public static final Map<Integer, EItemType> typeMap;

        static {
            // The enum constants are built before this static block runs, so getValue is safe to
            // call here.
            Map<Integer, EItemType> tMap = new HashMap<Integer, EItemType>();
            tMap.put(TopNav.getValue(), TopNav);
            tMap.put(Report.getValue(), Report);
            tMap.put(GPSHotSports.getValue(), GPSHotSports);
            tMap.put(AerisMap.getValue(), AerisMap);
            tMap.put(SSTChart.getValue(), SSTChart);

            typeMap = Collections.unmodifiableMap(tMap);
        }

        EItemType(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }
    }
}
