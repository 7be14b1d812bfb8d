/*
 * A data holder whose type field decides which group of fields carries data and which hue
 * gmMarkerColor returns. It is Serializable, so a whole hotspot can travel in an Intent or a
 * Bundle.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A GPS fishing spot near a location. Which fields are filled depends on the type: the A fields
 * for artificial reefs, PS for pro spots, FC for FishingChips.com spots.
 */
public class PAHotspot implements Serializable {

    public enum EType {
        Artificial,
        ProSpot,
        FishingChips
    }

    public EType type;
    /**
     * Boxed types, so an unknown id or coordinate can stay null.
     */
    public Integer ID;
    public String name;
    public Float latitude;
    public Float longitude;
    public String region;

    // Artificial reefs
    public String descriptionA;
    public String depthA;
    public String tonsA;
    public String materialA;
    public String deployedA;

    // Pro spots
    public String portPS;
    public String depthPS;
    public String distanceToPortPS;
    public String techniquePS;
    /**
     * Ids of the fish caught at the spot; empty, never null, when none are listed.
     */
    public ArrayList<String> fishIdsPS = new ArrayList<>();

    // FishingChips.com spots
    public String descriptionFC;
    /**
     * This list also starts empty, so callers can iterate over it without a null check.
     */
    public ArrayList<String> fishIdsFC = new ArrayList<>();

    /**
     * Marker hue on the 0 to 360 colour wheel, matching the colour of the type's list icon:
     * red reefs, orange pro spots, green FishingChips.
     */
    public float gmMarkerColor() {
        if (type == EType.ProSpot) {
            return PAPlace.HUE_ORANGE;
        } else if (type == EType.FishingChips) {
            return PAPlace.HUE_GREEN;
        }
        // Reached both for Artificial and when type is null, so an untyped hotspot gets the red
        // hue.
        return PAPlace.HUE_RED; // Artificial
    }
}
