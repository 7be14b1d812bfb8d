/*
 * Pairs a row type with an optional payload for the home list. Location and region rows carry a
 * PALocation or PARegion. Headers, tiles such as live action, and search carry null.
 */
package us.selnotix.proangler.activity.home;

public class Home_ArrayItem {

    public Object object;
    public EItemType type;

    public Home_ArrayItem(EItemType type, Object object) {
        this.object = object;
        this.type = type;
    }

    public enum EItemType {
        PinnedLocation(0),
        RecentLocationHeader(1),
        RecentLocation(2),
        TileCurrentSelectedRegion(3),
        TileLiveAction(4),
        TileRegion(5),
        Search(6),
        HomewaterWayChoose(7),
        HomewaterWayLocation(8),
        HomewaterWayFishes(9),
        HomewaterWayHeader(10);

        /**
         * Each constant's code equals its declaration position, from 0 to 10.
         */
        private int value;

        private EItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
