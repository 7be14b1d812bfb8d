package us.selnotix.proangler.activity.essentials.baits_lures_rigs;

/**
 * Description: Just an item for the second section of the table view.
 * <p/>
 */
public class BLRigs_ArrayItem {

    /**
     * An enum that distinguishes whether the table cell selected is a "Group" type or an actual "Bait" type
     */
    public enum EItemType {
        /**
         * The adapter uses these values directly as view types. They must stay between 0 and its
         * getViewTypeCount() minus 1, which is 0 to 3 today.
         */
        Group(0),
        Baits(1),
        Lures(2),
        Rigs(3);

        private int value;

        private EItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * This holds a String title for Group items and a PABait for every other type; the adapter
     * casts it according to type.
     */
    public Object object;
    public EItemType type;

    /**
     * creates a new BLRigs_ArrayItem object and initializes its object and type
     * @param type - section type
     * @param bait - the bait object, or the group title for a Group item
     */
    public BLRigs_ArrayItem(EItemType type, Object bait) {
        this.object = bait;
        this.type = type;
    }
}
