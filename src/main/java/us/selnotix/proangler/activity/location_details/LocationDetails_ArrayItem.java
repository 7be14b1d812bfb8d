/*
 * Pairs a row kind with its payload object for the location details list. The enum gives each kind
 * a fixed integer from 0 to 6, and typeMap maps those integers back to the constants through a
 * read-only map.
 */
package us.selnotix.proangler.activity.location_details;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocationDetails_ArrayItem {
    public EItemType type;
    public Object object;

    public enum EItemType {
        Weather(0),
        Tide(1),
        TimesToFish(2),
        Solunar(3),
        Places(4),
        WaveHourly(5),
        WindHourly(6);

        private int _value;
        EItemType(int Value) {
            this._value = Value;
        }
        public int getValue() {
            return _value;
        }
        /**
         * Filled once in the static block below; because it is wrapped as unmodifiable, put calls
         * on it throw at runtime.
         */
        public static final Map<Integer, EItemType> typeMap;

        static {
            Map<Integer, EItemType> aMap = new HashMap<Integer, EItemType>();
            aMap.put(0, Weather);
            aMap.put(1, Tide);
            aMap.put(2, TimesToFish);
            aMap.put(3, Solunar);
            aMap.put(4, Places);
            aMap.put(5, WaveHourly);
            aMap.put(6, WindHourly);
            typeMap = Collections.unmodifiableMap(aMap);
        }
    }

    public LocationDetails_ArrayItem(){};

    public LocationDetails_ArrayItem(EItemType type, Object object) {
        this.object = object;
        this.type = type;
    }
}
