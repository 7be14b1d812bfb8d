package us.selnotix.proangler.activity.rig_details;

/**
 * Array item
 */

public class RigDetails_ArrayItem {

    /**
     * Enumerator of possible item types
     */
    public static enum EItemType
    {
        /**
         * These values are returned directly as ListView view types. They must stay unique and run
         * from 0 to the number of types minus one, with no gaps.
         */
        Info(0),
        RigsHeader(1),
        RigsRow(2);

        private int value;

        EItemType(int value) {
            this.value = value;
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
    public RigDetails_ArrayItem(EItemType eType, Object ob)
    {
        // The object stays null for every item the activity builds; cells get their data from the
        // adapter's own fields.
        object = ob;
        type = eType;
    }
}
