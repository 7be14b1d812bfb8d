/*
 * Describes a point of interest such as a bait shop, marina or boat launch, with contact details,
 * rating and comments. It picks a map marker hue from its type, which stays generic until a caller
 * sets it.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;
import java.util.ArrayList;

public class PAPlace implements Serializable {
    public enum EPlaceType {
        LocationPlaceTypeGeneric,
        LocationPlaceTypeBaitShop,
        LocationPlaceTypeBoatLaunch,
        LocationPlaceTypeWeighStation,
        LocationPlaceTypeCharter,
        LocationPlaceTypeFishingClub,
        LocationPlaceTypeMarina
    }

    /**
     * Hue values in degrees on the colour wheel, 0 to 360: red at 0, green at 120, blue at 240.
     */
    public static final float HUE_RED = 0;
    public static final float HUE_ORANGE = 30;
    public static final float HUE_YELLOW = 60;
    public static final float HUE_GREEN = 120;
    public static final float HUE_CYAN = 180;
    public static final float HUE_AZURE = 210;
    public static final float HUE_BLUE = 240;
    public static final float HUE_VIOLET = 270;
    public static final float HUE_MAGENTA = 300;
    public static final float HUE_ROSE = 330;

    public EPlaceType type = EPlaceType.LocationPlaceTypeGeneric;
    public Float longitude;
    public Float latitude;
    public String name;
    public String description;
    public String email;
    public String website;
    public String address;
    public String city;
    public String state;
    public String phone;
    public String zip;
    public Integer ID;
    public Integer nReviews;
    public Float rating;
    public ArrayList<PAComment> commentsList;
    public Boolean isRated;
    public Integer placeTypeID;

    /**
     * Each specific type gets its own hue, while the generic type and a null type both fall
     * through to blue. Yellow, azure and magenta are not returned for any type.
     */
    public float gmMarkerColor() {
        if (type == EPlaceType.LocationPlaceTypeBaitShop) {
            return HUE_CYAN;
        } else if (type == EPlaceType.LocationPlaceTypeWeighStation) {
            return HUE_RED;
        } else if (type == EPlaceType.LocationPlaceTypeCharter) {
            return HUE_ORANGE;
        } else if (type == EPlaceType.LocationPlaceTypeBoatLaunch) {
            return HUE_GREEN;
        } else if (type == EPlaceType.LocationPlaceTypeMarina) {
            return HUE_VIOLET;
        } else if (type == EPlaceType.LocationPlaceTypeFishingClub) {
            return HUE_ROSE;
        }

        return HUE_BLUE; // LocationPlaceTypeGeneric
    }
}
