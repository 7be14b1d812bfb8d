/*
 * Holds one map option row: its kind, whether it is ticked, and a display title derived from the
 * kind. The checked flag is public and mutable, so the list adapter can flip it on a tap and the
 * options activity can read it when applying layers.
 */
package us.selnotix.proangler.activity.live_action.radar;

public class LiveRadarMap_Options_ArrayItem {

    public boolean checked;
    public EItemType type;

    public LiveRadarMap_Options_ArrayItem(EItemType type, boolean checked) {
        this.checked = checked;
        this.type=type;
    }

    /**
     * Every current constant has a case, so the default applies only to a constant added later;
     * Humidity and WaterHumidity share the title "Humidity".
     */
    public String getTitle() {
        switch (type) {
            case Radar:     return "Radar";
            case InfraredSatellite:     return "Infrared Satellite (B/W)";
            case ForecastPrecipAccum:     return "Forecast Precip Accum";
            case ForecastPressureIsobars:     return "Forecast Pressure Isobars";
            case ForecastVisibility:     return "Forecast Visibility";
            case Advisories:     return "Advisories";
            case Warnings:     return "Warnings";
            case StormCells:     return "Storm Cells";
            case TropicalCyclones:     return "Tropical Cyclones";
            case LightningStrikeIcons15m:     return "Lightning Strike Icons 15m";
            case Temperatures:     return "Temperatures";
            case WindSpeed:     return "Wind Speed";
            case WindDirection:     return "Wind Direction";
            case WindGusts:     return "Wind Gusts";
            case Humidity:
            case WaterHumidity:
                return "Humidity";
            case Rivers:     return "Rivers";
            case SeaSurfaceTemps:     return "Sea Surface Temps";
            case ChlorophyII:     return "ChlorophyII";

            default: return "";
        }
    }

    /**
     * The numbers run from 0 to 18 in declaration order, matching ordinal(), and getValue returns
     * them.
     */
    public enum EItemType{
        Radar(0),
        InfraredSatellite(1),
        ForecastPrecipAccum(2),
        ForecastPressureIsobars(3),
        ForecastVisibility(4),

        Advisories(5),
        Warnings(6),
        StormCells(7),
        TropicalCyclones(8),
        LightningStrikeIcons15m(9),

        Temperatures(10),
        WindSpeed(11),
        WindDirection(12),
        WindGusts(13),
        Humidity(14),

        Rivers(15),
        SeaSurfaceTemps(16),
        ChlorophyII(17),
        WaterHumidity(18)
        ;

        private int value;

        private EItemType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
}
