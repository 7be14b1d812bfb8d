/*
 * Describes one bait-details list row by its kind and an optional payload. Each kind's int is used
 * directly as the adapter's view-type id, so it must stay from 0 to 2.
 */
package us.selnotix.proangler.activity.bait_details;

public class BaitDetails_ArrayItem
{
    public enum EItemType
    {
        Info(0),
        RigsHeader(1),
        RigsRow(2);

        private int value;
        private EItemType(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    public Object 					    object;
    public EItemType 					type;

    public BaitDetails_ArrayItem( EItemType type, Object object )
    {
        this.object             = object;
        this.type               = type;
    }

}
