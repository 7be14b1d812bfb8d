/*
 * Pairs a row kind with its payload for the how-to video list: Group rows carry a String title,
 * and the other kinds carry a PAVideo.
 */
package us.selnotix.proangler.activity.essentials.how_to_videos;

public class Videos_ArrayItem
{

    public enum EItemType
    {
        /**
         * Values 0 to 3 serve as the adapter's view types and must stay below its view type count
         * of 4.
         */
        Group  (0),
        Knots   (1),
        Cleaning   (2),
        ReleasingFish   (3);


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


    public Videos_ArrayItem(EItemType type, Object object)
    {
        this.object = object;
        this.type = type;
    }

    public EItemType type;
    public Object object;
}
