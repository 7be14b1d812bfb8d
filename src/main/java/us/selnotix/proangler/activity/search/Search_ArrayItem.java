package us.selnotix.proangler.activity.search;

/**
 * Array item
 */

public class Search_ArrayItem {


    /**
     * Enumerator of possible item types
     */
    public static enum EItemType
    {
        /**
         * These values are returned directly as ListView view types. They must stay unique and run
         * from 0 to the number of types minus one.
         */
        Location(0),
        Fish(1);

        private int value;

        EItemType(int Value) {
            this.value = Value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The datatype represented by this array item
     */
    public Object object;

    /**
     * The type of this item
     */
    public EItemType type;

    /**
     * Constructor
     * @param eType {@link #type}
     * @param ob {@link #object}
     */
    public Search_ArrayItem(EItemType eType, Object ob)
    {
        object = ob;
        type = eType;
    }

    /**
     * Default constructor
     */
    public Search_ArrayItem(){
    }
}
