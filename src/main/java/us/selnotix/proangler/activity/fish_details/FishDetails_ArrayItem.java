/*
 * Defines one fish-details tile as a tile kind plus its payload object. Each kind has a fixed int
 * value, and typeMap turns those ints back into kinds, which is how saved tile orders are read
 * back.
 */
package us.selnotix.proangler.activity.fish_details;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FishDetails_ArrayItem
{

    public enum EItemType {
        Angling(0),
        HowToFind(1),
        Gear(2),
        Bait(3),
        HowToCatch(4),
        Info(5),
        Description(6),
        HabitBehavior(7),
        NaturalPrey(8),
        HandlingTips(9),
        Regulations(10);


        /**
         * Inverse of getValue, built once in the static block and read-only. Saved tile orders
         * store these ints in preferences, so renumbering a kind or dropping an entry here changes
         * how orders that are already saved decode.
         */
        public static final Map<Integer, EItemType> typeMap;
        static
        {
            Map<Integer, EItemType> aMap = new HashMap<Integer, EItemType>();
            aMap.put(0, Angling);
            aMap.put(1, HowToFind);
            aMap.put(2, Gear);
            aMap.put(3, Bait);
            aMap.put(4, HowToCatch);
            aMap.put(5, Info);
            aMap.put(6, Description);
            aMap.put(7, HabitBehavior);
            aMap.put(8, NaturalPrey);
            aMap.put(9, HandlingTips);
            aMap.put(10, Regulations);
            typeMap = Collections.unmodifiableMap(aMap);
        }


        private int value;

        private EItemType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }


    public FishDetails_ArrayItem(EItemType type, Object object)
    {
        this.object = object;
        this.type = type;
    }

    public EItemType type;
    public Object object;
}
