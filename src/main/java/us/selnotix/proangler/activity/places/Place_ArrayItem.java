/*
 * Pairs a row kind with an untyped object, which the list adapter casts according to that kind.
 */
package us.selnotix.proangler.activity.places;

public class Place_ArrayItem
{
    public EItemType type;
    public Object object;

    public Place_ArrayItem(EItemType type, Object object)
    {
        this.object = object;
        this.type = type;
    }

    public enum EItemType
    {
        PlaceGroup(0),
        PlaceListHeader(1),
        PlaceOverview(2),
        PlaceDetailed(3),
        PlaceComment(4),
        PlaceNoComment(5);

        private int value;
        EItemType(int value)
        {
            // Each value is used directly as the row's view type number, so the values run 0 to 5
            // with no gaps.
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

    }


}
