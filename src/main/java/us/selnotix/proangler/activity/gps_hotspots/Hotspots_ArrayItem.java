/*
 * Pairs a list-row kind with its payload. The object's type depends on the kind: null or a
 * PAHotspot for the location bar, PAHotspotGroup, EType, or PAHotspot.
 */
package us.selnotix.proangler.activity.gps_hotspots;

public class Hotspots_ArrayItem {
    public Object object;
    public EItemType type;

    public Hotspots_ArrayItem(EItemType type, Object object) {
        this.object = object;
        this.type = type;
    }

    public enum EItemType{
        /**
         * getValue returns 0 to 5 in declaration order.
         */
        HotspotGroup(0), HotspotListHeader(1), HotspotOverview(2), HotspotDetailsHeader(3), HotspotDetails(4), HotspotUserLocationBar(5);
        private int value;
        private EItemType(final int i) {
            this.value = i;
        }
        public int getValue() {
            return value;
        }
    }
}
