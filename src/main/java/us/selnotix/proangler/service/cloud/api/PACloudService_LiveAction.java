/*
 * Fetches live-action data from the catch-log API, stores it on the shared session's current
 * region or on a given location, and posts a notification so screens can reload. SST charts are
 * cached on the current region for two hours, while reports and biting fishes are fetched on every
 * call. Each handler's success branch acts only when the response "code" is the text "true".
 * Errors are only logged and post nothing, so a listener gets no notification on failure.
 */
package us.selnotix.proangler.service.cloud.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PACaptainReport;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PASSTChart;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.datacontrol.PABaitsLureRigsDataManager;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class PACloudService_LiveAction
{
    private static final String CLASSTAG = "PACloudService_LiveAction";

    //=========================================================================
    // Live Action
    //=========================================================================
    //// UPDATE THE SST CHARTS FOR REGION
    public static void UpdateSstCharts()
    {
        // The logged name comes from the first stack frame of a new exception, which is the
        // enclosing method; inside the handlers it is the callback's name, such as
        // didFinishRequest.
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        PASession session = PASession.getSharedInstance();
        PARegion region = session.getCurrentRegion();
        // With no current region there is nothing to cache against, so the method returns without
        // a request or a notification.
        if (null == region)
        {
            return;
        }
        Boolean needupdate = true;
        Date lastUpdate = region.liveActionSSTChartsLastUpdate;
        if (null != lastUpdate)
        {
            // cached charts stay valid for two hours
            Date today = new Date();
            long diff = today.getTime() - lastUpdate.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            // toMinutes truncates, so an age of 119 minutes 59 seconds counts as 119 and stays
            // cached, while 120 minutes triggers a refresh; a negative age, from a last-update
            // time later than now, also forces a refresh.
            if(diffMinutes >= 0 && diffMinutes < 120)
            {
                needupdate = false;
            }
        }
        // A missing chart list forces a fetch even inside the two-hour window; otherwise the
        // cached list is kept and only the notification is sent.
        if (null == session.getCurrentRegion().sstChartList || needupdate)
        {
            String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "sstCharts";
            Map<String, String> dico = PACloudService.initDicoBody();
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

                    JsonElement codeElem = jsonObject.get("code");
                    if(codeElem.getAsString().equals("true"))
                    {
                        // Get the chart list
                        JsonElement dataElem = jsonObject.get("data");
                        JsonArray chartJsonList = dataElem.getAsJsonArray();
                        int count = chartJsonList.size();
                        ArrayList<PASSTChart> chartList = new ArrayList<PASSTChart>();
                        for(int i = 0 ; i< count;i++)
                        {
                            JsonObject chartJson = (JsonObject) chartJsonList.get(i);
                            PASSTChart chart = PASSTChart.createUsingJson(chartJson);
                            chartList.add(chart);
                        }
                        // The region is looked up again when the response arrives, so the charts
                        // and timestamp go to whatever region is current then, which may differ
                        // from the one checked before the request.
                        PASession session = PASession.getSharedInstance();
                        PARegion region = session.getCurrentRegion();
                        if (null != region)
                        {
                            region.sstChartList = chartList;
                            // Only a successful response moves the timestamp, so after a failure
                            // the next call decides from the previous time.
                            region.liveActionSSTChartsLastUpdate = new Date();
                            AMNotificationCenter.postNotification(PAAppConstants.DID_GET_SST_CHARTS_FOR_LOCATION, null, null);
                        }
                    }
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
        else
        {
            // Cache hit: listeners get the same notification as after a fetch and read the charts
            // already on the region.
            AMNotificationCenter.postNotification(PAAppConstants.DID_GET_SST_CHARTS_FOR_LOCATION, null, null);
        }
    }

    //// GET REPORTS LIST LOCATION
    public static void getLiveReports(final PALocation location, Integer offset, Integer limit)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
        // The list is replaced with an empty one before the request, so readers see no reports
        // until a successful response arrives; on failure or a non-"true" code it stays empty.
        location.reportsList = new ArrayList<PACaptainReport>();
        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getLiveReports";
        Map dico = PACloudService.initDicoBody();
        dico.put("location_id", "" + location.ID);
        // offset and limit are sent as decimal text; a null Integer would be sent as the string
        // "null".
        dico.put("offset", "" + offset);
        dico.put("limit", "" + limit);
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
                JsonElement codeElem = jsonObject.get("code");
                if (codeElem.getAsString().equals("true"))
                {
                    // Get the reports list
                    JsonElement dataElem = jsonObject.get("data");
                    JsonArray reportJsonList = dataElem.getAsJsonArray();
                    int count = reportJsonList.size();
                    ArrayList<PACaptainReport> reportList = new ArrayList<PACaptainReport>();
                    HashMap<String, PAFish> fishMap = PASession.getSharedInstance().fishesDataManager.getAllFishes();
                    // Baits & Lures & Rigs map;
                    HashMap<String, PABait> mapBaits = new HashMap<String, PABait>();
                    ArrayList<PABait> baits = PABaitsLureRigsDataManager.getInstance(PASession.getSharedInstance().context).getBaits();
                    for (PABait bait : baits)
                    {
                        mapBaits.put(bait.ID + "", bait);
                    }
                    ArrayList<PABait> lures = PABaitsLureRigsDataManager.getInstance(PASession.getSharedInstance().context).getLures();
                    for (PABait lure : lures)
                    {
                        mapBaits.put(lure.ID + "", lure);
                    }
                    ArrayList<PABait> rigs = PABaitsLureRigsDataManager.getInstance(PASession.getSharedInstance().context).getRigs();
                    for (PABait rig : rigs)
                    {
                        mapBaits.put(rig.ID + "", rig);
                    }
                    for (int i = 0; i < count; i++)
                    {
                        JsonObject reportJson = (JsonObject) reportJsonList.get(i);
                        PACaptainReport report = PACaptainReport.createUsingJson(reportJson, fishMap, mapBaits);
                        reportList.add(report);
                    }
                    // The list is swapped in whole after parsing, and the notification then tells
                    // listeners it is ready.
                    location.reportsList = reportList;
                    AMNotificationCenter.postNotification(PAAppConstants.DID_GET_REPORTS_FOR_LOCATION, null, null);

                }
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

    /**
     * Uses the same live-report endpoint with offset 0 and limit 1, so it reads at most the first
     * report the server returns and collects that report's inshore and offshore fishes.
     */
    public static void getBitingFishes(final PALocation location)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "getLiveReports";
        Map dico = PACloudService.initDicoBody();
        dico.put("location_id", "" + location.ID);
        dico.put("offset", "" + 0);
        dico.put("limit", "" + 1);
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
                JsonElement codeElem = jsonObject.get("code");
                if (codeElem.getAsString().equals("true"))
                {
                    // Get the reports list
                    JsonElement dataElem = jsonObject.get("data");
                    JsonArray reportJsonList = dataElem.getAsJsonArray();
                    int count = reportJsonList.size();
                    ArrayList<PAFish> fishList = new ArrayList<PAFish>();
                    HashMap<String, PAFish> fishMap = PASession.getSharedInstance().fishesDataManager.getAllFishes();
                    for (int i = 0; i < count; i++)
                    {
                        JsonObject reportJson = (JsonObject) reportJsonList.get(i);
                        // No bait map is passed because only the report's fish lists are read
                        // here.
                        PACaptainReport report = PACaptainReport.createUsingJson(reportJson, fishMap, null);
                        for (PAFish fish : report.inshoreFishes)
                        {
                            // contains uses equals, so a fish that appears in both lists or in
                            // several reports is added once, in first-seen order with inshore
                            // before offshore; inshore [A, B] and offshore [B, C] give [A, B, C].
                            if(!fishList.contains(fish))
                            {
                                fishList.add(fish);
                            }
                        }
                        for (PAFish fish : report.offshoreFishes)
                        {
                            if(!fishList.contains(fish))
                            {
                                fishList.add(fish);
                            }
                        }
                    }
                    // Unlike getLiveReports, the old list stays on the location until a successful
                    // response replaces it.
                    location.bitingFishes = fishList;
                    AMNotificationCenter.postNotification(PAAppConstants.DID_GET_BITING_FISHES_FOR_LOCATION, null, null);
                }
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
