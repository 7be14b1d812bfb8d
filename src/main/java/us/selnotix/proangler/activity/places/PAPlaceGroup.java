/*
 * Holds one place type and how many places of that type a group row shows.
 */
package us.selnotix.proangler.activity.places;

import us.selnotix.proangler.model.object.PAPlace;

public class PAPlaceGroup {

    PAPlace.EPlaceType type;
    public int nItems;

    public PAPlaceGroup(PAPlace.EPlaceType type, int nItems) {
        this.type = type;
        this.nItems = nItems;
    }

}
