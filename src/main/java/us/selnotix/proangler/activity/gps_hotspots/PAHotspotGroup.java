package us.selnotix.proangler.activity.gps_hotspots;

import us.selnotix.proangler.model.object.PAHotspot;

/**
 *
 * Groupe de hotspots d'un même type, avec leur nombre
 */
public class PAHotspotGroup {
	/**
	 * Package-private. The list adapter reads it to choose the label and colour.
	 */
	PAHotspot.EType type;
	public int nItems;
	
	public PAHotspotGroup(PAHotspot.EType pType, int pItems){
		type = pType;
		nItems = pItems;
	}
}
