/*
 * Holds one hour of weather and marine readings as nullable boxed values. PAWeather fills them
 * field by field from each entry of a day's hourly JSON array, and the object is serializable
 * along with its parent day record.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;

public class PAWeatherHourly implements Serializable
{

    public Integer cloudCover;
    public Integer humidity;
    public Double precipMM;
    public Integer pressure;
    public Double sigHeight_m;
    public Integer swellDir;
    public String swellDir16Point;
    public Double swellHeight_ft;
    public Double swellHeight_m;
    public Double swellPeriod_secs;
    public Integer tempC;
    public Integer tempF;
    public Integer time;
    public Integer visibility;
    public Integer waterTemp_C;
    public Integer waterTemp_F;
    public String weatherCode;
    public String weatherDesc;
    public String weatherIconURL;
    public String winddir16Point;
    public Integer winddirDegree;
    public Integer windspeedKmph;
    public Integer windspeedMiles;

    /**
     * Returns 0.0 instead of null when no precipitation was parsed, so callers can use the result
     * directly; for example, 10.0 mm gives about 0.394 inches.
     */
    public Double precipInches()
    {
        // 1 mm = 0.0393701 inches
        if (precipMM != null)
            return precipMM * 0.0393701;
        else
            return 0.0;
    }

}
