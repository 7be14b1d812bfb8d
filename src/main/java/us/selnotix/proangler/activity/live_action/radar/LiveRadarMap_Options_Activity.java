/*
 * Lets the user pick which weather map layers are shown, working on the map options object that
 * FlowManager holds. onCreate reads that object's active layers into five titled sections of
 * checkable items. It then hands the same section list to LiveRadarMap_Options_ListAdapter, which
 * flattens it into rows and flips an item's checked flag when tapped. Because the adapter and this
 * activity hold the same item objects, startClose sees those toggles: setMapLayers removes every
 * active layer, adds one layer per checked item and saves the preferences before the activity
 * finishes. The layer id strings appear in both buildListViewItems and setMapLayers and must match
 * between them.
 */
package us.selnotix.proangler.activity.live_action.radar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aerisweather.aeris.maps.AerisMapOptions;
import com.aerisweather.aeris.tiles.AerisAmp;
import com.aerisweather.aeris.tiles.AerisAmpLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.selnotix.proangler.R;
import us.selnotix.proangler.service.flow.FlowManager;

public class LiveRadarMap_Options_Activity extends Activity {
    private static final String CLASSTAG = LiveRadarMap_Options_Activity.class.getSimpleName();

    //sidebar
    private ListView m_ListView;
    private LiveRadarMap_Options_ListAdapter adapter;

    //map
    private AerisMapOptions mapOptions;
    /**
     * Replaced wholesale in buildListViewItems; the adapter and setMapLayers both work from the
     * list built there, so they share the same item objects.
     */
    private ArrayList<LiveRadarMap_Options_ArraySection> sections = new ArrayList<>();

    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_radar_map_options);

        // Assigns a reference, not a copy, so the layer changes made in setMapLayers land on the
        // same options object that FlowManager holds.
        mapOptions=FlowManager.mapOptions;
        m_ListView = (ListView) findViewById(R.id.a_card_table);

        TextView headerText = (TextView) findViewById(R.id.tooltop_basic_title);
        String titleString = "Map Options";
        headerText.setText(titleString);

        // Must run before the adapter is built, since the adapter flattens the sections once in
        // its constructor; building the adapter first would leave it with the empty initial list.
        buildListViewItems();

        adapter = new LiveRadarMap_Options_ListAdapter(this, sections);
        m_ListView.setAdapter(adapter);
        // Forwards the tapped row view and its flat position to the adapter, which ignores header
        // rows and toggles item rows.
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick (AdapterView<?> parent, View view,  int position, long id){
                adapter.onItemClick(view, position);
            }
        });
    }

    /**
     * Turns the currently active layer ids into one checked flag per menu item, then builds the
     * five sections in display order with 2, 3, 5, 5 and 4 items, 19 in total, one per EItemType
     * constant.
     */
    private void buildListViewItems() {
        // All flags start false, so any layer that is not active leaves its item unchecked.
        boolean isRadarChecked = false,
                isInfraredSatelliteChecked = false,
                isForecastPrecipAccumChecked = false,
                isForecastPressureIsobarsChecked = false,
                isForecastVisibilityChecked = false,
                isAdvisoriesChecked = false,
                isWarningsChecked = false,
                isStormCellsChecked = false,
                isTropicalCyclonesChecked = false,
                isLightningStrikeIcons15mChecked = false,
                isTemperaturesChecked = false,
                isWindSpeedChecked = false,
                isWindDirectionChecked = false,
                isWindGustsChecked = false,
                isHumidityChecked = false,
                isRiversChecked = false,
                isSeaSurfaceTempsChecked = false,
                isChlorophyIIChecked = false
                        ;


        ArrayList<AerisAmpLayer> al = mapOptions.getActiveAmpLayers();
        // Ids that match no branch are skipped, and a repeated id only sets the same flag again.
        // Example: active layers "radar" and "wind-dir" give Radar and Wind Direction checked and
        // every other item unchecked.
        for (AerisAmpLayer mlayer : al) {
            String layerId = mlayer.getLayerId();
            if (layerId.equals("radar"))
                isRadarChecked = true;
            else if(layerId.equals("satellite"))
                isInfraredSatelliteChecked = true;
            else if(layerId.equals("fqpf-accum"))
                isForecastPrecipAccumChecked = true;
            else if(layerId.equals("fpressure-msl-isobars"))
                isForecastPressureIsobarsChecked = true;
            else if(layerId.equals("fvisibility"))
                isForecastVisibilityChecked = true;
            else if(layerId.equals("alerts"))
                isAdvisoriesChecked = true;
            else if(layerId.equals("warnings"))
                isWarningsChecked = true;
            else if(layerId.equals("stormcells"))
                isStormCellsChecked = true;
            else if(layerId.equals("tropical-cyclones"))
                isTropicalCyclonesChecked = true;
            else if(layerId.equals("lightning-strikes-15m-icons"))
                isLightningStrikeIcons15mChecked = true;
            else if(layerId.equals("temperatures"))
                isTemperaturesChecked = true;
            else if(layerId.equals("wind-speeds"))
                isWindSpeedChecked = true;
            else if(layerId.equals("wind-dir"))
                isWindDirectionChecked = true;
            else if(layerId.equals("wind-gusts"))
                isWindGustsChecked = true;
            else if(layerId.equals("humidity"))
                isHumidityChecked = true;
            else if(layerId.equals("rivers"))
                isRiversChecked = true;
            else if(layerId.equals("sst-modis"))
                isSeaSurfaceTempsChecked = true;
            else if(layerId.equals("chlo-modis"))
                isChlorophyIIChecked = true;

        }


        // The section order here is the order shown on screen and the order in which setMapLayers
        // adds layers.
        LiveRadarMap_Options_ArraySection[]  sectionArray = new LiveRadarMap_Options_ArraySection[5];
        LiveRadarMap_Options_ArrayItem[] arrayOfRadarAndSats = {
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Radar, isRadarChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.InfraredSatellite, isInfraredSatelliteChecked)
        };
        // Arrays.asList gives a fixed-size view of the array; wrapping it in a new ArrayList gives
        // the section its own resizable list, and the same pattern repeats for each section below.
        List<LiveRadarMap_Options_ArrayItem> listOfRadarAndSats = Arrays.asList(arrayOfRadarAndSats);
        sectionArray[0] = new LiveRadarMap_Options_ArraySection("RADAR & SAT", new ArrayList<>(listOfRadarAndSats));


        LiveRadarMap_Options_ArrayItem[] arrayOfForecast = {
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.ForecastPrecipAccum, isForecastPrecipAccumChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.ForecastPressureIsobars, isForecastPressureIsobarsChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.ForecastVisibility, isForecastVisibilityChecked)
        };
        List<LiveRadarMap_Options_ArrayItem> listOfForecast = Arrays.asList(arrayOfForecast);
        sectionArray[1] = new LiveRadarMap_Options_ArraySection("FORECAST", new ArrayList<>(listOfForecast));


        LiveRadarMap_Options_ArrayItem[] arrayOfServerWx = {
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Advisories, isAdvisoriesChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Warnings, isWarningsChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.StormCells, isStormCellsChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.TropicalCyclones, isTropicalCyclonesChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.LightningStrikeIcons15m, isLightningStrikeIcons15mChecked)
        };
        List<LiveRadarMap_Options_ArrayItem> listOfServerWx = Arrays.asList(arrayOfServerWx);
        sectionArray[2] = new LiveRadarMap_Options_ArraySection("SERVER WEATHER", new ArrayList<>(listOfServerWx));


        LiveRadarMap_Options_ArrayItem[] arrayOfCurrentWx = {
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Temperatures, isTemperaturesChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.WindSpeed, isWindSpeedChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.WindDirection, isWindDirectionChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.WindGusts, isWindGustsChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Humidity, isHumidityChecked)
        };
        List<LiveRadarMap_Options_ArrayItem> listOfCurrentWx = Arrays.asList(arrayOfCurrentWx);
        sectionArray[3] = new LiveRadarMap_Options_ArraySection("CURRENT WEATHER", new ArrayList<>(listOfCurrentWx));


        // WaterHumidity takes its initial state from the same humidity flag as the Humidity item
        // in the current weather section, so both start checked or both start unchecked.
        LiveRadarMap_Options_ArrayItem[] arrayOfWater = {
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.Rivers, isRiversChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.SeaSurfaceTemps, isSeaSurfaceTempsChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.ChlorophyII, isChlorophyIIChecked),
                    new LiveRadarMap_Options_ArrayItem(LiveRadarMap_Options_ArrayItem.EItemType.WaterHumidity, isHumidityChecked)
        };
        List<LiveRadarMap_Options_ArrayItem> listOfWater = Arrays.asList(arrayOfWater);
        sectionArray[4] = new LiveRadarMap_Options_ArraySection("WATER", new ArrayList<>(listOfWater));


        List<LiveRadarMap_Options_ArraySection> listOfArrays = Arrays.asList(sectionArray);

        sections = new ArrayList<>(listOfArrays);
    }

    /**
     * Applies the current choices to the map options and closes; the View parameter is not read.
     */
    public void startClose(View view) {
        setMapLayers();

        // Runs after setMapLayers, so the layers and saved preferences are updated before the
        // activity goes away.
        finish();

    }

    /**
     * Rebuilds the active layer set from scratch: every active map layer is removed, then one
     * layer is added per checked item, walking sections and items in display order. Example: with
     * radar shown, unchecking Radar and checking Infrared Satellite removes radar and adds a
     * "satellite" layer.
     */
    private void setMapLayers() {
        AerisAmp aerisAMP = mapOptions.getAerisAMP();


        //create a list of what's currently displayed so that we can remove those that didn't come over/aren't getting checked in amp
        ArrayList<AerisAmpLayer> ampLayers =new ArrayList<>();
        // The removal loop below walks this copy, so it does not depend on whatever removeLayer
        // does to the collection returned by getActiveMapLayers.
        ampLayers.addAll(aerisAMP.getActiveMapLayers());
        //clear what's coming into this method as active amp layers
        for (AerisAmpLayer  aal: ampLayers)
            aerisAMP.removeLayer(aal);

        for (LiveRadarMap_Options_ArraySection arraySection: sections) {
            for (LiveRadarMap_Options_ArrayItem  item: arraySection.items) {
                // Unchecked items add nothing, and together with the removal above this is what
                // turns a layer off.
                if (item.checked) {
                    // Stays null only if an item type has no case below, in which case the item is
                    // skipped.
                    String itemAmpID=null;

                    switch (item.type) {
                        case Radar:
                            itemAmpID = "radar";
                            break;
                        case InfraredSatellite:
                            itemAmpID = "satellite";
                            break;
                        case ForecastPrecipAccum:
                            itemAmpID = "fqpf-accum";
                            break;
                        case ForecastPressureIsobars:
                            itemAmpID = "fpressure-msl-isobars";
                            break;
                        case ForecastVisibility:
                            itemAmpID = "fvisibility";
                            break;
                        case Advisories:
                            itemAmpID = "alerts";
                            break;
                        case Warnings:
                            itemAmpID = "warnings";
                            break;
                        case StormCells:
                            itemAmpID = "stormcells";
                            break;
                        case TropicalCyclones:
                            itemAmpID = "tropical-cyclones";
                            break;
                        case LightningStrikeIcons15m:
                            itemAmpID = "lightning-strikes-15m-icons";
                            break;
                        case Temperatures:
                            itemAmpID = "temperatures";
                            break;
                        case WindSpeed:
                            itemAmpID = "wind-speeds";
                            break;
                        case WindDirection:
                            itemAmpID = "wind-dir";
                            break;
                        case WindGusts:
                            itemAmpID = "wind-gusts";
                            break;
                        case Humidity:
                            itemAmpID = "humidity";
                            break;
                        case Rivers:
                            itemAmpID = "rivers";
                            break;
                        case SeaSurfaceTemps:
                            itemAmpID = "sst-modis";
                            break;
                        case ChlorophyII:
                            itemAmpID = "chlo-modis";
                            break;

                        // Uses the same id as Humidity, so with both items checked, setLayer is
                        // called twice with a "humidity" layer.
                        case WaterHumidity:
                            itemAmpID = "humidity";
                            break;
                    }
                    // Each new layer uses the id for both of its string arguments and a fixed 80
                    // for the third.
                    if (itemAmpID!=null)
                        aerisAMP.setLayer(new AerisAmpLayer(itemAmpID, itemAmpID, 80));
                }
            }
        }

        // Called only after every checked layer is set, passing this activity, so the preferences
        // are saved from the final layer set.
        mapOptions.saveMapPreferences(this);
    }
}
