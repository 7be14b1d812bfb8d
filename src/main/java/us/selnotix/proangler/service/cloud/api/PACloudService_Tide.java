/*
 * Downloads tide predictions for a station and merges them into the session-wide cache, which is
 * keyed by station ID and then by a "yyyy-MM-dd" day string. One route asks for a range of days
 * starting from an optional date, using POST fields. The other asks for a single month, with the
 * station and month in the URL path. Both parse the "data" array into PATide objects, build a map
 * keyed by day, and then either add only the missing days to the station's existing map or store
 * the new map whole. Results go to an optional AMGenericRequestHandler; without one, only the
 * range route posts a notification.
 */
package us.selnotix.proangler.service.cloud.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.service.cloud.api.component.AMGenericRequestHandler;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * PACloudService_Tide
 * ProAngler
 */

public class PACloudService_Tide {
    // CONSTANTS
    // =========

    private static final String CLASSTAG = "PACloudService_Tide";

    // CLASS METHODS
    // =============

    /**
     * Route: "getTidesForStationID"
     */

    public static void getTidesForStationID(final Date startingDate, final String stationID, final Integer numberOfDays, final Integer dateToScrollToPosition, final AMGenericRequestHandler requestClosure) {
        // Build url
        String baseUri = PAAppConstants.API_SERVICE + "/api.php/";
        // The entry point takes no path parameters; everything the server needs travels in the
        // POST body.
        String extPoint = "getTidesForStationID";
        String url = baseUri + extPoint;

        // Build POST Dico
        Map<String, String> dicoBody = PACloudService.initDicoBody();
        // String concatenation turns the arguments into text, so a numberOfDays of 7 is sent as
        // "7".
        dicoBody.put("stationId", "" + stationID);
        dicoBody.put("numberOfDays", "" + numberOfDays);

        // Set date
        if (startingDate != null) {
            // SimpleDateFormat uses the device's default time zone, so the day sent is the local
            // calendar day of startingDate; a null date leaves the field out.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dicoBody.put("startingDate", dateFormat.format(startingDate));
        }

        // Launch request
        new PAHttpRequest(null, dicoBody, url)
        .start(new PAHttpRequest.HttpHandler() {
            @Override
            public void didCancel() {
                // The handler is optional, so every forwarding callback checks it for null first.
                if (requestClosure != null) {
                    requestClosure.didCancel();
                }
            }

            @Override
            public void didStartRequest() {
                if (requestClosure != null) {
                    requestClosure.didStart();
                }
            }

            @Override
            public void didFinishRequest(JsonObject response) {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

                // Debug
                Log.d("getTidesForStationID : ", response.toString());

                // Handle error
                boolean success = response.get("code").getAsString().equals("false")
                        ? false
                        : true;

                // Only the literal code "false" counts as failure; "true" or any other value goes
                // on to parsing.
                if (!success) {
                    // The whole response is logged, because a server refusal carries no HTTP error
                    // code.
                    AMLog.error(AMLog.CATEGORY_NONE, "Error : " + response.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    if (requestClosure != null) {
                        // A server refusal is reported as ERROR_CODE_OTHER with the raw response
                        // as its description, so the handler sees it through the same path as a
                        // transport error.
                        requestClosure.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_OTHER, response.toString());
                    }
                    // Returning here leaves the session cache untouched.
                    return;
                }

                // Normal Use Case
                JsonArray dataTides = (JsonArray) response.get("data");

                // Keys are day strings, so if two entries fall on the same day, the later one in
                // the array replaces the earlier.
                HashMap<String, PATide> tideHashFromCloud = new HashMap<String, PATide>();

                for (JsonElement element : dataTides) {
                    PATide tide = PATide.fromJson(element);
                    // Uses the same "yyyy-MM-dd" pattern that the cache lookups rely on.
                    String dateKey = DateTimeFormat.forPattern("yyyy-MM-dd").print(tide.date);
                    tideHashFromCloud.put(dateKey, tide);
                }

                // Update session cache
                PASession session = PASession.getSharedInstance();
                // The inner map is changed in place, so anyone holding a reference to it sees the
                // new days.
                HashMap<String, PATide> tideHashToUpdate = session.tidesMap().get(stationID);
                if (tideHashToUpdate != null) {
                    // Cached entries win, so fetching a day again never replaces the PATide
                    // already stored for it.
                    for (String item : tideHashFromCloud.keySet()) {
                        if (tideHashToUpdate.get(item) == null) {  // Only add days not already cached
                            tideHashToUpdate.put(item, tideHashFromCloud.get(item));
                        }
                    }
                } else {
                    // The first fetch for a station stores the freshly built map itself, and later
                    // fetches merge into it.
                    session.tidesMap().put(stationID, tideHashFromCloud);
                }

                // Callback
                if (requestClosure != null) {
                    // With a handler, no notification is posted and the handler must read the
                    // session cache. Without one, DID_GET_TIDES_FOR_LOCATION carries
                    // dateToScrollToPosition as its object.
                    requestClosure.didFinish();
                } else {
                    // Notify Change
                    AMNotificationCenter.postNotification(PAAppConstants.DID_GET_TIDES_FOR_LOCATION, dateToScrollToPosition, null);
                }
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode code, String description) {
                // Logs the code and description, then passes both to the handler unchanged.
                AMLog.error(AMLog.CATEGORY_NONE, "Error " + code + " : " + description, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                if (requestClosure != null) {
                    requestClosure.didFailWithErrorCode(code, description);
                }
            }
        });
    }

    /**
     * Route: "getTides/{stationId}/{yearMonth}"
     */

    public static void getMonthlyTidesForStationID(final String stationId, final String yearMonth, final AMGenericRequestHandler requestClosure) {
        // Build url
        String baseUri = PAAppConstants.API_SERVICE + "/api.php/";
        String extPoint = "getTides";
        // yearMonth is inserted as given, so a station "S1" produces a URL ending in
        // "getTides/S1/" followed by that text.
        String query = stationId + "/" + yearMonth;
        String url = baseUri + extPoint + "/" + query;

        // Build POST Dico
        Map<String, String> dicoBody = PACloudService.initDicoBody();

        // Launch request
        new PAHttpRequest(null, dicoBody, url)
        .start(new PAHttpRequest.HttpHandler() {
            @Override
            public void didCancel() {
                if (requestClosure != null) {
                    requestClosure.didCancel();
                }
            }

            @Override
            public void didStartRequest() {
                if (requestClosure != null) {
                    requestClosure.didStart();
                }
            }

            @Override
            public void didFinishRequest(JsonObject response) {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

                // Debug
                Log.d("getTidesForStationID : ", response.toString());

                // Handle error
                if (response.get("code").getAsString().equals("false")) {
                    // Uses the same rule as the range route: only a literal "false" code is
                    // treated as failure.
                    AMLog.error(AMLog.CATEGORY_NONE, "Error : " + response.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    if (requestClosure != null) {
                        requestClosure.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_OTHER, response.toString());
                    }
                    return;
                }

                // Normal Use Case
                JsonArray dataTides = (JsonArray) response.get("data");

                // The parsing and merging below follow the range route step for step, so both
                // routes fill the cache in the same shape.
                HashMap<String, PATide> tideHashFromCloud = new HashMap<String, PATide>();

                for (JsonElement element : dataTides) {
                    PATide tide = PATide.fromJson(element);
                    String dateKey = DateTimeFormat.forPattern("yyyy-MM-dd").print(tide.date);
                    tideHashFromCloud.put(dateKey, tide);
                }

                // Update session cache
                PASession session = PASession.getSharedInstance();
                // This merge follows the same rule as the range route: days already cached keep
                // their stored PATide.
                HashMap<String, PATide> tideHashToUpdate = session.tidesMap().get(stationId);
                if (tideHashToUpdate != null) {
                    for (String item : tideHashFromCloud.keySet()) {
                        if (tideHashToUpdate.get(item) == null) {  // Only add days not already cached
                            tideHashToUpdate.put(item, tideHashFromCloud.get(item));
                        }
                    }
                } else {
                    session.tidesMap().put(stationId, tideHashFromCloud);
                }

                // Callback
                if (requestClosure != null) {
                    // This route has no notification fallback, so without a handler the cache is
                    // updated silently.
                    requestClosure.didFinish();
                }
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode code, String description) {
                // A transport failure is logged and forwarded; the cache is not touched.
                AMLog.error(AMLog.CATEGORY_NONE, "Error " + code + " : " + description, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                if (requestClosure != null) {
                    requestClosure.didFailWithErrorCode(code, description);
                }
            }
        });
    }
}
