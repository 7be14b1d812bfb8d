package us.selnotix.proangler.model.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import us.selnotix.proangler.utils.AMParseUtils;

/**
 * One day of forecast built from a JSON day object, holding daily temperature bounds, solunar data
 * and the hourly entries in the order they arrive.
 */
public class PAWeather implements Serializable
{

    /**
     * Starts as the time of construction and keeps that value if the "date" string fails to parse
     * in createUsingJson.
     */
    public Date date = new Date();
    public Integer maxtempC;
    public Integer maxtempF;
    public Integer mintempC;
    public Integer mintempF;
    public PASolunarEx solunar;
    public ArrayList<PAWeatherHourly> hourlyArray = new ArrayList<>();


    /*
    * Maps weather codes to the letter codes that select
    * the weather graphic displayed in the UI.
    * Night codes differ from the day codes for some conditions.
    * getWeatherCode returns the day or night letter code
    * based on the location's current time.
    * */
    public static final Map<String, String> dayCodeMap;

    static {
        final Map<String, String> aMap = new HashMap<>();
        aMap.put("113", "A");//Sunny
        aMap.put("116", "C");//Partly Cloudy
        aMap.put("119", "G");//Cloudy
        aMap.put("122", "O");//Overcast
        aMap.put("143", "O");//Mist
        aMap.put("176", "U");//Patchy rain nearby
        aMap.put("179", "W");//Patchy snow nearby
        aMap.put("182", "F");//Patchy sleet nearby
        aMap.put("185", "X");//Patchy freezing nearby
        aMap.put("200", "T");//Thunder nearby
        aMap.put("227", "Z");//Blowing snow
        aMap.put("230", "Z");//Blizzard
        aMap.put("248", "G");//Fog
        aMap.put("260", "G");//Freezing fog
        aMap.put("263", "F");//Patchy light drizzle
        aMap.put("266", "R");//Light drizzle
        aMap.put("281", "X");//Freezing drizzle
        aMap.put("284", "S");//Heavy freezing drizzle
        aMap.put("293", "F");//Patchy light rain
        aMap.put("296", "F");//Light rain
        aMap.put("299", "F");//Moderate rain at times
        aMap.put("302", "R");//Moderate rain
        aMap.put("305", "S");//Heavy rain at times
        aMap.put("308", "S");//Heavy rain
        aMap.put("311", "X");//Light freezing rain
        aMap.put("314", "S");//Heavy freezing rain
        aMap.put("317", "X");//Light sleet
        aMap.put("320", "X");//Moderate or heavy sleet
        aMap.put("323", "W");//Patchy light snow
        aMap.put("326", "W");//Light snow
        aMap.put("329", "W");//Patchy moderate snow
        aMap.put("332", "W");//Moderate snow
        aMap.put("335", "W");//Patchy heavy snow
        aMap.put("338", "W");//Heavy snow
        aMap.put("350", "W");//Ice pellets
        aMap.put("353", "F");//Light rain shower
        aMap.put("356", "F");//Moderate or heavy rain shower
        aMap.put("359", "S");//Torrential rain shower
        aMap.put("362", "F");//Light Sleet showers
        aMap.put("365", "S");//Moderate or heavy sleet showers
        aMap.put("368", "X");//Light snow showers
        aMap.put("371", "X");//Moderate or heavy snow showers
        aMap.put("374", "X");//Light showers of ice pellets
        aMap.put("377", "X");//Moderate or heavy showers of ice pellets
        aMap.put("386", "U");//Patchy light rain with thunder
        aMap.put("389", "V");//Moderate or heavy rain with thunder
        aMap.put("392", "U");//Patchy light snow with thunder
        aMap.put("395", "V");//Moderate or heavy snow with thunder
        dayCodeMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Must hold the same keys as dayCodeMap, or a code will show a graphic by day but null at
     * night. Only the clear, cloudy and light-rain letters differ here: "B", "J" and "K".
     */
    public static final Map<String, String> nightCodeMap;
    static {
        final Map<String, String> aMap = new HashMap<>();
        aMap.put("113", "B");//Sunny
        aMap.put("116", "J");//Partly Cloudy
        aMap.put("119", "J");//Cloudy
        aMap.put("122", "O");//Overcast
        aMap.put("143", "O");//Mist
        aMap.put("176", "U");//Patchy rain nearby
        aMap.put("179", "W");//Patchy snow nearby
        aMap.put("182", "K");//Patchy sleet nearby
        aMap.put("185", "X");//Patchy freezing nearby
        aMap.put("200", "T");//Thunder nearby
        aMap.put("227", "Z");//Blowing snow
        aMap.put("230", "Z");//Blizzard
        aMap.put("248", "G");//Fog
        aMap.put("260", "G");//Freezing fog
        aMap.put("263", "K");//Patchy light drizzle
        aMap.put("266", "R");//Light drizzle
        aMap.put("281", "X");//Freezing drizzle
        aMap.put("284", "S");//Heavy freezing drizzle
        aMap.put("293", "K");//Patchy light rain
        aMap.put("296", "K");//Light rain
        aMap.put("299", "K");//Moderate rain at times
        aMap.put("302", "R");//Moderate rain
        aMap.put("305", "S");//Heavy rain at times
        aMap.put("308", "S");//Heavy rain
        aMap.put("311", "X");//Light freezing rain
        aMap.put("314", "S");//Heavy freezing rain
        aMap.put("317", "X");//Light sleet
        aMap.put("320", "X");//Moderate or heavy sleet
        aMap.put("323", "W");//Patchy light snow
        aMap.put("326", "W");//Light snow
        aMap.put("329", "W");//Patchy moderate snow
        aMap.put("332", "W");//Moderate snow
        aMap.put("335", "W");//Patchy heavy snow
        aMap.put("338", "W");//Heavy snow
        aMap.put("350", "W");//Ice pellets
        aMap.put("353", "K");//Light rain shower
        aMap.put("356", "K");//Moderate or heavy rain shower
        aMap.put("359", "S");//Torrential rain shower
        aMap.put("362", "K");//Light Sleet showers
        aMap.put("365", "S");//Moderate or heavy sleet showers
        aMap.put("368", "X");//Light snow showers
        aMap.put("371", "X");//Moderate or heavy snow showers
        aMap.put("374", "X");//Light showers of ice pellets
        aMap.put("377", "X");//Moderate or heavy showers of ice pellets
        aMap.put("386", "U");//Patchy light rain with thunder
        aMap.put("389", "V");//Moderate or heavy rain with thunder
        aMap.put("392", "U");//Patchy light snow with thunder
        aMap.put("395", "V");//Moderate or heavy snow with thunder
        nightCodeMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Returns null for a code in neither map. The day window is 06:00 to 19:30 inclusive, compared
     * as an HHmm number. For example, "0545" is 545 (night), "1930" is day and "1931" is night.
     */
    public static String getWeatherCode(PALocation location, String code)
    {
        // The hour is read in this formatter's default time zone. A new formatter is made per call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String s = sdf.format(location.currentDate());
        Integer time = AMParseUtils.tryIntParse(s);
        if(time >= 600 && time <= 1930)
            return dayCodeMap.get(code);
        else
            return nightCodeMap.get(code);
    }

    /**
     * Expects "hourly" to be an array of objects; each hourly entry needs "weatherDesc" and
     * "weatherIconUrl" arrays with at least one object. "astronomy" may be a single object or an
     * array.
     */
    public static PAWeather createUsingJson(JsonObject json)
    {
        PAWeather weather = new PAWeather();

        String dateString = AMParseUtils.getStringForKey(json,"date");
        // Parses to midnight in the default time zone, so the same "yyyy-MM-dd" string can give a
        // different instant on another device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            weather.date = sdf.parse(dateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        weather.maxtempC = (Integer) AMParseUtils.getElementForKey(json,"maxtempC", Integer.class);
        weather.maxtempF = (Integer) AMParseUtils.getElementForKey(json,"maxtempF", Integer.class);
        weather.mintempC = (Integer) AMParseUtils.getElementForKey(json,"mintempC", Integer.class);
        weather.mintempF = (Integer) AMParseUtils.getElementForKey(json,"mintempF", Integer.class);

        weather.solunar = null;
        JsonElement solunarElement = json.get("astronomy");

        // For an array, only the first element is used, and only if it is an object; otherwise
        // solunar stays null until the fallback below.
        if(solunarElement instanceof JsonArray)
        {
            solunarElement = solunarElement.getAsJsonArray().get(0);
            if(solunarElement instanceof JsonObject)
                weather.solunar = PASolunarEx.createUsingJson(solunarElement.getAsJsonObject(),new DateTime(weather.date));
        }
        else
            weather.solunar = PASolunarEx.createUsingJson(solunarElement.getAsJsonObject(),new DateTime(weather.date));

        // After this point solunar is never null. Callers check hasData instead of null.
        if(weather.solunar == null)
        {
            weather.solunar = new PASolunarEx();
            weather.solunar.hasData = false;
        }

        JsonArray hourlyJson = json.get("hourly").getAsJsonArray();
        // Replaces the field's default list so the result holds only the entries from this JSON.
        weather.hourlyArray = new ArrayList<>();
        for (JsonElement hourlyElement : hourlyJson) {
            JsonObject hourlyJsonObject = (JsonObject)hourlyElement;
            PAWeatherHourly hour = new PAWeatherHourly();
            hour.cloudCover = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"cloudcover", Integer.class);
            hour.humidity = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"humidity", Integer.class);
            // These fields are read as strings and parsed, while the plain integer fields are read
            // directly as Integer.
            hour.precipMM = AMParseUtils.tryDoubleParse(AMParseUtils.getStringForKey(hourlyJsonObject,"precipMM"));
            hour.pressure = AMParseUtils.tryIntParse(AMParseUtils.getStringForKey(hourlyJsonObject,"pressure"));
            hour.sigHeight_m = AMParseUtils.tryDoubleParse(AMParseUtils.getStringForKey(hourlyJsonObject,"sigHeight_m"));
            hour.swellDir = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"swellDir", Integer.class);
            hour.swellDir16Point = AMParseUtils.getStringForKey(hourlyJsonObject,"swellDir16Point");
            hour.swellHeight_ft = AMParseUtils.tryDoubleParse(AMParseUtils.getStringForKey(hourlyJsonObject,"swellHeight_ft"));
            hour.swellHeight_m = AMParseUtils.tryDoubleParse(AMParseUtils.getStringForKey(hourlyJsonObject,"swellHeight_m"));
            hour.swellPeriod_secs = AMParseUtils.tryDoubleParse(AMParseUtils.getStringForKey(hourlyJsonObject,"swellPeriod_secs"));
            hour.tempC = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"tempC", Integer.class);
            hour.tempF = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"tempF", Integer.class);
            hour.time = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"time", Integer.class);
            hour.visibility = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"visibility", Integer.class);
            hour.waterTemp_C = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"waterTemp_C", Integer.class);
            hour.waterTemp_F = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"waterTemp_F", Integer.class);
            hour.weatherCode = AMParseUtils.getStringForKey(hourlyJsonObject,"weatherCode");
            // Description and icon URL come wrapped as an array of {"value": ...} objects; only
            // the first entry is kept.
            hour.weatherDesc = AMParseUtils.getStringForKey((JsonObject) hourlyJsonObject.get("weatherDesc").getAsJsonArray().get(0),"value");
            hour.weatherIconURL = AMParseUtils.getStringForKey((JsonObject) hourlyJsonObject.get("weatherIconUrl").getAsJsonArray().get(0),"value");
            hour.winddir16Point = AMParseUtils.getStringForKey(hourlyJsonObject,"winddir16Point");
            hour.winddirDegree = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"winddirDegree", Integer.class);
            hour.windspeedKmph = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"windspeedKmph", Integer.class);
            hour.windspeedMiles = (Integer) AMParseUtils.getElementForKey(hourlyJsonObject,"windspeedMiles", Integer.class);

            weather.hourlyArray.add(hour);
        }

        return weather;
    }
}
