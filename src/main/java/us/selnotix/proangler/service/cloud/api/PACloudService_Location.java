/*
 * Requests location data from the catch-log API (location lists, weather, nearby tide stations and
 * monthly solunar tables), stores results on the given location and announces each with a
 * notification. Weather is cached per pool location type in two maps on the location, one for
 * lists and one for fetch times, and is served from there for an hour. The other calls go to the
 * network every time. Callers learn of results only through the notifications, and transport
 * errors are only logged.
 */
package us.selnotix.proangler.service.cloud.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPoolLocationType;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PATideStation;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class PACloudService_Location
{


    private static final String CLASSTAG = "PACloudService_Location";



    public static void getAllLocationsForAllStates(PARegion region)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getAllLocationsForAllStates";
        Map dico = PACloudService.initDicoBody();
        // The state key is added only for a non-null region; the body may still carry the
        // session's region code from initDicoBody.
        if(null != region)
        {
            dico.put("state", "" + region.code);
        }
        PAHttpRequest request = new PAHttpRequest(null, dico, url);

        request.start(new PAHttpRequest.HttpHandler()
        {
            @Override
            public void didStartRequest()
            {
            }

            @Override
            public void didFinishRequest(JsonObject jsonObject)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                AMLog.info("JsonObject : " , jsonObject.toString());

                //// Get List
                JsonObject listObject= jsonObject.get("data").getAsJsonObject();
                // The list is read from the "FL" key of the data object, and each element is cast
                // to JsonObject and parsed into a location.
                JsonElement inlandElem = listObject.get("FL");
                JsonArray inlandList = inlandElem.getAsJsonArray();
                if(null != inlandList)
                {
                    int palcCount = inlandList.size();
                    ArrayList<PALocation> palcList = new ArrayList<PALocation>();
                    for(int i = 0; i < palcCount; i++)
                    {
                        JsonObject palcObj = (JsonObject)inlandList.get(i);
                        PALocation palc = PALocation.createUsingJson(palcObj);
                        palcList.add(palc);
                    }

                }
                // The notification is posted whether or not the list was present.
                AMNotificationCenter.postNotification(PAAppConstants.DID_GET_NEARBY_STATIONS_FOR_LOCATION, null, null);
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode errCode, String errMessage)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errCode.name() + " MESSAGE " + errMessage );
            }

            @Override
            public void didCancel()
            {
            }
        });
    }

    //// GET WEATHER FOR LOCATION
    public static void getWeatherForLocation(final PALocation location)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        PASession session = PASession.getSharedInstance();
        // Both the cached list and its fetch time are looked up by the session's current pool
        // location type, so each type has its own cache.
        ArrayList<PAWeather> weatherList = location.weatherMap.get(session.currentPoolLocationType);
        Boolean needupdate = true;
        Date lastUpdate = location.weatherUpdateMap.get(session.currentPoolLocationType);
        if(null != lastUpdate)
        {
            // cached weather stays valid for one hour
            Date today = new Date();
            Long diff = (today.getTime() - lastUpdate.getTime());
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            // An age of 0 to 59 minutes keeps the cache; toMinutes truncates, so 59 minutes 59
            // seconds still counts, while 60 minutes or a future timestamp with a negative age
            // forces a fetch.
            if(diffMinutes >= 0 && diffMinutes < 60)
            {
                needupdate = false;
            }
        }
        // Both a cached list and a fresh time are needed; a stored null list, as written after a
        // response without data, always leads to a new fetch.
        if(null != weatherList && !needupdate)
        {
            location.weatherList = weatherList;
            AMNotificationCenter.postNotification(PAAppConstants.DID_GET_WEATHER_FOR_LOCATION, null, null);
        }
        else
        {
            // Cleared before the request so the previous list is not shown while the new one
            // loads; it stays null if the request fails.
            location.weatherList = null;
            String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getWeatherForLocation";
            Map dico = PACloudService.initDicoBody();
            dico.put("location_id", "" + location.ID);
            // Declared final so the anonymous handler below can capture it.
            final PAPoolLocationType requestedType = session.currentPoolLocationType;
            String typeDescription= PAPoolLocationType.stringNameMap.get(requestedType);
            dico.put("type", typeDescription);
            PAHttpRequest request = new PAHttpRequest(null, dico, url);

            request.start(new PAHttpRequest.HttpHandler()
            {
                @Override
                public void didStartRequest()
                {
                }

                @Override
                public void didFinishRequest(JsonObject jsonObject)
                {
                    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                    Log.i("getWeatherForLocation : ", jsonObject.toString());
                    // get returns null for a missing "data" key, which takes the no-data branch
                    // below.
                    JsonObject dataObj = (JsonObject) jsonObject.get("data");
                    // A missing "data" object is logged as a call limit; the fetch time is not
                    // updated, so with a null list stored the next call fetches again.
                    if(null == dataObj)
                    {
                        // Results go under the type that was requested; the shown list is the
                        // cached one of the type current when the response arrives.
                        location.weatherMap.put(requestedType, null);
                        // Example: a request made for one type that returns after the user
                        // switches to another stores null under the first type and shows the
                        // second type's cached list, which may itself be null.
                        location.weatherList = location.weatherMap.get(session.currentPoolLocationType);
                        Log.w("Weather API Error : ", "Call limit");
                    }
                    else
                    {
                        // Each element of the "weather" array becomes one PAWeather, kept in
                        // server order.
                        JsonArray weatherJsonList = dataObj.get("weather").getAsJsonArray();
                        int count = weatherJsonList.size();
                        ArrayList<PAWeather> weatherList = new ArrayList<PAWeather>();
                        for(int i = 0 ; i < count;i++)
                        {
                            JsonObject weatherJson = (JsonObject) weatherJsonList.get(i);
                            PAWeather weather = PAWeather.createUsingJson(weatherJson);
                            weatherList.add(weather);
                        }
                        location.weatherMap.put(requestedType, weatherList);
                        // The list and its time are written together, so the one-hour check at the
                        // top applies only to data that arrived.
                        location.weatherUpdateMap.put(requestedType, new Date());
                        location.weatherList = location.weatherMap.get(session.currentPoolLocationType);
                    }
                    // Posted after both the data and the no-data branch; only transport errors
                    // skip it.
                    AMNotificationCenter.postNotification(PAAppConstants.DID_GET_WEATHER_FOR_LOCATION, null, null);
                }

                @Override
                public void didFailWithErrorCode(AMHttpCode.ECode errCode, String errMessage)
                {
                    Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errCode.name() + " MESSAGE " + errMessage );
                }

                @Override
                public void didCancel()
                {
                }
            });
        }
    }


    //// GET NEAREST TIDE STATIONS
    public static void getNearestStationsForLocation(final PALocation location)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getNearestStationsForLocationId";
        Map dico = PACloudService.initDicoBody();
        dico.put("location_id", "" + location.ID);
        PAHttpRequest request = new PAHttpRequest(null, dico, url);

        request.start(new PAHttpRequest.HttpHandler()
        {
            @Override
            public void didStartRequest()
            {
            }

            @Override
            public void didFinishRequest(JsonObject jsonObject)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                Log.d("JsonObject : ", jsonObject.toString());

                // A "data" value that is not an array, or a missing key, leaves nearbyTideStations
                // untouched; the notification below is posted either way.
                JsonArray stationInfoArray = jsonObject.get("data") instanceof JsonArray ? jsonObject.get("data").getAsJsonArray() : null;
                if(null != stationInfoArray)
                {
                    int count = stationInfoArray.size();
                    ArrayList<PATideStation> stationList = new ArrayList<PATideStation>();
                    for(int i = 0 ; i< count;i++)
                    {
                        JsonObject stationObj = (JsonObject) stationInfoArray.get(i);
                        PATideStation station = PATideStation.createUsingJson(stationObj);
                        stationList.add(station);

                    }
                    location.nearbyTideStations = stationList;
                }
                AMNotificationCenter.postNotification(PAAppConstants.DID_GET_NEARBY_STATIONS_FOR_LOCATION, null, null);
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode errCode, String errMessage)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errCode.name() + " MESSAGE " + errMessage );
            }

            @Override
            public void didCancel()
            {
            }
        });
    }

    //// GET SOLUNAR INFO
    public static void getMonthlySolunarForLocation(final PALocation location, int month)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getSolunarForLocation";
        Map dico = PACloudService.initDicoBody();
        dico.put("location_id", "" + location.ID);
        // The month is sent as decimal text exactly as given; no range check is made here.
        dico.put("month", String.format("%d", month));
        PAHttpRequest request = new PAHttpRequest(null, dico, url);

        request.start(new PAHttpRequest.HttpHandler()
        {
            @Override
            public void didStartRequest()
            {
            }

            @Override
            public void didFinishRequest(JsonObject jsonObject)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                Log.d("JsonObject : ", jsonObject.toString());
                // The map is emptied before parsing, so it holds only the days of this response;
                // an exception partway through leaves it partly filled.
                location.solunarMap.clear();

                // each key is a day in dd-MM-yyyy form
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet())
                {
                    // Every top-level key of the response is parsed as a day, and DateTime.parse
                    // throws on a key not in that pattern. The parsed date goes to the solunar
                    // object while the map keeps the raw key string, so lookups must use the same
                    // text form.
                    DateTime key_datetime= DateTime.parse(entry.getKey(), DateTimeFormat.forPattern("dd-MM-yyyy"));
                    PASolunarEx solunar = PASolunarEx.createUsingJson(entry.getValue().getAsJsonObject(), key_datetime);
                    location.solunarMap.put(entry.getKey(), solunar);

                }
                AMNotificationCenter.postNotification(PAAppConstants.DID_GET_SOLUNAR_FOR_LOCATION, null, null);
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode errCode, String errMessage)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errCode.name() + " MESSAGE " + errMessage );
            }

            @Override
            public void didCancel()
            {
            }
        });
    }

}
