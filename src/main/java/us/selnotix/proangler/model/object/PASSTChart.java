/*
 * Holds one chart entry parsed from JSON: its sort position, location name and type, and the image
 * URL.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;

import us.selnotix.proangler.utils.AMParseUtils;

public class PASSTChart implements Serializable {
	public Integer position;
	public String locationName;
	public String locationType;
	public URL imageURL;
	
	public static PASSTChart createUsingJson(JsonObject json) {
		PASSTChart chart = new PASSTChart();
		// position comes from sortable_rank, and imageURL is requested from AMParseUtils as a URL
		// through the same helper used for the numeric fields.
		chart.position = (Integer)AMParseUtils.getElementForKey(json, "sortable_rank", Integer.class);
		chart.locationName = AMParseUtils.getStringForKey(json, "location_name");
		chart.locationType = AMParseUtils.getStringForKey(json, "location_type");
		chart.imageURL = (URL)AMParseUtils.getElementForKey(json, "image", URL.class);
		return chart;
	}
}
