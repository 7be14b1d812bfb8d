/*
 * Holds the weather icon name and the temperature text that a temperature marker's info window
 * shows.
 */
package us.selnotix.proangler.activity.live_action.radar;

public class TemperatureInfoData {
	public String icon;
    public String temperature;

    public TemperatureInfoData(String icon, String temperature) {
        this.icon = icon;
        this.temperature = temperature;
    }
}
