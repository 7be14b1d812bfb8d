/*
 * Builds Gson JSON trees of weather, astronomy and tide data from the arguments and fixed
 * constants alone, with no mutable state, so the same inputs always give the same output. weather
 * walks the asked days and eight three-hour slots, derives each slot's fields from a few sinusoids
 * of the seed and epoch day, folds the slot temperatures into the day's max and min, and attaches
 * one astronomy object per day. astronomy and tides both rely on moonAge: the first for moon
 * times, illumination and phase name, the second to widen the tide range near new and full moon.
 * astronomy turns minutes into clock strings through clock, which wraps them into a single day
 * using the New York offset at noon. tides formats LocalDateTime values counted in minutes from
 * its own epoch and never consults the zone.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The replacement server's weather, tide and solunar tables, computed for the asked dates from the
 * little data it holds per location (latitude, longitude) and tide station (phase, mean level,
 * amplitude) with simple formulas: a sunrise equation, a mean lunar month, a 12h25 tide that comes
 * about 50 minutes later each day, and smooth seasonal and daily curves for the weather. It is no
 * forecast service; the answers follow the shapes the app reads.
 */
final class Forecasts {

    static final ZoneId ZONE = ZoneId.of("America/New_York");
    private static final double LUNAR_MONTH = 29.530588853;
    private static final double TIDE_PERIOD = 745.2; // minutes from one high water to the next
    private static final LocalDateTime NEW_MOON = LocalDateTime.of(2000, 1, 6, 18, 14);
    private static final LocalDate TIDE_EPOCH = LocalDate.of(2000, 1, 1);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter TIDE_CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] PHASES = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
            "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
    private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private Forecasts() {
    }

    /** Days since the last new moon (within a few hours: the time is taken as UTC). */
    static double moonAge(LocalDateTime time) {
        double days = Duration.between(NEW_MOON, time).toMinutes() / 1440.0;
        return ((days % LUNAR_MONTH) + LUNAR_MONTH) % LUNAR_MONTH;
    }

    /** Sunrise, sunset, moonrise, moonset ("hh:mm a"), moon_illumination (%) and moon_phase for a day. */
    static JsonObject astronomy(double lat, double lon, LocalDate date) {
        int n = date.getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (n + 10) / 365));
        double b = 2 * Math.PI * (n - 81) / 364;
        double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double offsetMinutes = ZONE.getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 60.0;
        double noon = 720 - 4 * lon - equationOfTime + offsetMinutes;
        double phi = Math.toRadians(lat);
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        double halfDay = 4 * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
        double sunrise = noon - halfDay;

        double age = moonAge(date.atTime(12, 0));
        double moonrise = sunrise + age / LUNAR_MONTH * 1440;
        JsonObject astronomy = new JsonObject();
        astronomy.addProperty("sunrise", clock(sunrise, CLOCK));
        astronomy.addProperty("sunset", clock(noon + halfDay, CLOCK));
        astronomy.addProperty("moonrise", clock(moonrise, CLOCK));
        astronomy.addProperty("moonset", clock(moonrise + TIDE_PERIOD, CLOCK));
        astronomy.addProperty("moon_illumination", Math.round((1 - Math.cos(2 * Math.PI * age / LUNAR_MONTH)) / 2 * 100));
        astronomy.addProperty("moon_phase", PHASES[(int) Math.floor(age / LUNAR_MONTH * 8 + 0.5) % 8]);
        return astronomy;
    }

    /**
     * Days of weather from a date, eight three-hour slots each, for a location (its id varies the
     * curves) and a pool type: offshore is windier, with higher swell and a smaller daily swing.
     */
    static JsonArray weather(int seed, double lat, double lon, String type, LocalDate from, int days) {
        double sea = type.equals("offshore") ? 1 : type.equals("nearshore") ? 0.5 : 0;
        JsonArray list = new JsonArray();
        for (int d = 0; d < days; d++) {
            LocalDate date = from.plusDays(d);
            double base = 24 + 5 * Math.sin(2 * Math.PI * (date.getDayOfYear() - 110) / 365) - (lat - 26) * 1.2
                    + 2 * Math.sin(seed + date.toEpochDay() * 1.7);
            JsonArray hourly = new JsonArray();
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (int h = 0; h < 24; h += 3) {
                double phase = seed + date.toEpochDay() * 1.3 + h / 6.0;
                int tempC = (int) Math.round(base + (4 - 2 * sea) * Math.sin(2 * Math.PI * (h - 9) / 24));
                int waterC = (int) Math.round(base - 1 + 1.5 * sea);
                int wind = Math.max(1, (int) Math.round(7 + 4 * Math.sin(phase) + 5 * sea));
                int windDir = (int) ((seed * 47 + date.toEpochDay() * 33 + h * 4) % 360);
                int cloud = (int) Math.round(50 + 45 * Math.sin(seed + date.toEpochDay() * 2.1 + h / 8.0));
                String code = cloud < 20 ? "113" : cloud < 45 ? "116" : cloud < 70 ? "119" : cloud < 85 ? "176" : "200";
                double swell = round(0.3 + wind * 0.05 + 0.6 * sea, 1);
                max = Math.max(max, tempC);
                min = Math.min(min, tempC);

                JsonObject slot = new JsonObject();
                slot.addProperty("time", h * 100);
                slot.addProperty("tempC", tempC);
                slot.addProperty("tempF", fahrenheit(tempC));
                slot.addProperty("waterTemp_C", waterC);
                slot.addProperty("waterTemp_F", fahrenheit(waterC));
                slot.addProperty("windspeedMiles", wind);
                slot.addProperty("windspeedKmph", Math.round(wind * 1.609));
                slot.addProperty("winddirDegree", windDir);
                slot.addProperty("winddir16Point", point(windDir));
                slot.addProperty("weatherCode", code);
                slot.add("weatherDesc", valueList(description(code)));
                slot.add("weatherIconUrl", valueList("wsymbol_" + code + ".png"));
                slot.addProperty("cloudcover", cloud);
                slot.addProperty("humidity", 60 + cloud / 4);
                slot.addProperty("precipMM", cloud < 70 ? "0.0" : "" + round(0.2 + (cloud - 70) * 0.05, 1));
                slot.addProperty("pressure", "" + (1016 - wind / 3));
                slot.addProperty("visibility", cloud < 70 ? 10 : 6);
                slot.addProperty("sigHeight_m", "" + round(swell + wind * 0.02, 1));
                slot.addProperty("swellHeight_m", "" + swell);
                slot.addProperty("swellHeight_ft", "" + round(swell * 3.281, 1));
                slot.addProperty("swellDir", (windDir + 20) % 360);
                slot.addProperty("swellDir16Point", point((windDir + 20) % 360));
                slot.addProperty("swellPeriod_secs", "" + round(4 + swell * 3, 1));
                hourly.add(slot);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date.toString());
            day.addProperty("maxtempC", max);
            day.addProperty("maxtempF", fahrenheit(max));
            day.addProperty("mintempC", min);
            day.addProperty("mintempF", fahrenheit(min));
            JsonArray astronomy = new JsonArray();
            astronomy.add(astronomy(lat, lon, date));
            day.add("astronomy", astronomy);
            day.add("hourly", hourly);
            list.add(day);
        }
        return list;
    }

    /**
     * One entry per day from a date: its first and second high and low (time, time of tide, height
     * in feet and cm; null when the day has only one). High waters come every 12h25 from the
     * station's phase (minutes after midnight on 1 Jan 2000), lows halfway between; the range is
     * widest at new and full moon, and one high of two is a little higher.
     */
    static JsonArray tides(String stationId, double phase, double mean, double amplitude, LocalDate from, int days) {
        JsonArray list = new JsonArray();
        for (int d = 0; d < days; d++) {
            LocalDate date = from.plusDays(d);
            double start = ChronoUnit.DAYS.between(TIDE_EPOCH, date) * 1440.0;
            JsonObject day = new JsonObject();
            day.addProperty("station_id", stationId);
            day.addProperty("date", date.toString());
            double firstHigh = 0, firstLow = 0;
            for (String kind : new String[]{"h", "l"}) {
                double first = phase + (kind.equals("h") ? 0 : TIDE_PERIOD / 2);
                long k = (long) Math.ceil((start - first) / TIDE_PERIOD);
                String[] order = {"first", "second"};
                for (int i = 0; i < 2; i++, k++) {
                    double t = first + k * TIDE_PERIOD;
                    String key = order[i] + "_" + kind + "_";
                    if (t >= start + 1440) {
                        day.add(key + "time", null);
                        day.add(key + "time_of_tide", null);
                        day.add(key + "predict_ft", null);
                        day.add(key + "predict_cm", null);
                        continue;
                    }
                    LocalDateTime time = TIDE_EPOCH.atStartOfDay().plusMinutes(Math.round(t));
                    double range = amplitude * (1 + 0.2 * Math.cos(4 * Math.PI * moonAge(time) / LUNAR_MONTH));
                    double feet = round(mean + (kind.equals("h") ? range : -range) + 0.1 * amplitude * (k % 2 == 0 ? 1 : -1), 1);
                    day.addProperty(key + "time", time.format(TIDE_CLOCK));
                    day.addProperty(key + "time_of_tide", time.format(STAMP));
                    day.addProperty(key + "predict_ft", feet);
                    day.addProperty(key + "predict_cm", Math.round(feet * 30.48));
                    if (i == 0 && kind.equals("h")) firstHigh = t;
                    if (i == 0 && kind.equals("l")) firstLow = t;
                }
            }
            day.addProperty("first", firstHigh < firstLow ? "high" : "low");
            list.add(day);
        }
        return list;
    }

    private static String clock(double minutes, DateTimeFormatter format) {
        return LocalTime.MIDNIGHT.plusMinutes(Math.floorMod(Math.round(minutes), 1440)).format(format);
    }

    private static String point(int degrees) {
        return POINTS[(int) Math.round(degrees / 22.5) % 16];
    }

    private static String description(String code) {
        switch (code) {
            case "113": return "Sunny";
            case "116": return "Partly cloudy";
            case "119": return "Cloudy";
            case "176": return "Patchy rain nearby";
            default: return "Thunder nearby";
        }
    }

    private static JsonArray valueList(String value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        JsonArray array = new JsonArray();
        array.add(object);
        return array;
    }

    private static int fahrenheit(int celsius) {
        return (int) Math.round(celsius * 9 / 5.0 + 32);
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
