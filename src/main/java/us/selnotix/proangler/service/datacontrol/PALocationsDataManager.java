/*
 * Reads fishing locations from the locations table of the SQLite database held in PASession. It
 * resolves each location's image to a file under the app's files directory for the current region,
 * and downloads any images missing there. getLocations builds PALocation objects with their image
 * paths, and getLocationsImages counts the missing images and starts a download for each. The
 * download callbacks and checkIfComplete post progress and a one-time completion notice through
 * AMNotificationCenter, using counters kept in PASession. getHotspotsForLocation gathers nearby
 * hotspots of all three kinds from the session's hotspot manager and keeps each kind in a static
 * list.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.image.GetImageFromURL;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/*
================================================================================================================================
	PALocationsDataManager Class
================================================================================================================================
 */

public class PALocationsDataManager extends SQLiteAssetHelper {

    /*
    ============================================================================================================================
        Class Variables
    ============================================================================================================================
     */

    private static final String CLASSTAG = "PALocationsDataManager";
    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static PALocationsDataManager mInstance = null;
    /**
     * Used to reach getFilesDir when building image paths, both in this class and inside the
     * download callbacks.
     */
    Context context;

    /**
     * getLocationsImages sets this back to false, so LOCATION_GET_IMAGES_COMPLETE is posted at
     * most once per retrieval.
     */
    private boolean didPostLocationsComplete = false;

    /**
     * Replaced with new lists on each getHotspotsForLocation call; each holds that call's results
     * for one kind until the next call.
     */
    public static ArrayList<PAHotspot> hotspotsArtificalReefs = new ArrayList<PAHotspot>();
    public static ArrayList<PAHotspot> hotspotsProSpots = new ArrayList<PAHotspot>();
    public static ArrayList<PAHotspot> hotspotsFishingChips = new ArrayList<PAHotspot>();

    /*
    ============================================================================================================================
        Methods
    ============================================================================================================================
     */

    // Ctor
    private PALocationsDataManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Singleton
    public static synchronized PALocationsDataManager getInstance(Context ctx) {
        // The context from the first call is kept for all later ones.
        if (mInstance == null) {
            mInstance = new PALocationsDataManager(ctx);
        }
        return mInstance;
    }

    /*
    --------------------------------------------------------------------------------------------------------------------
        Locations
    --------------------------------------------------------------------------------------------------------------------
     */

    public synchronized ArrayList<PALocation> getLocations() {

        SQLiteQueryBuilder qb;
        SQLiteQueryBuilder qb2;
        Cursor cursor;
        PALocation location;
        ArrayList<PALocation> locations = new ArrayList<>();

        qb = new SQLiteQueryBuilder();
        qb2 = new SQLiteQueryBuilder();
        PASession session = PASession.getSharedInstance();

        qb.setTables("locations");

        // MAKE SURE DB IS OPEN BEFORE QUERYING

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        try {
            // Any exception from the query yields an empty list. Callers cannot tell this apart
            // from a table with no rows.
            cursor = qb.query(session.db, null, null, null, null, null, "name");
        } catch (Exception e) {
            return locations;
        }

        // QUERY LOCATIONS

        if (cursor.moveToFirst()) {
            do {

                location = new PALocation();
                location.ID = cursor.getInt(cursor.getColumnIndex("id"));
                location.name = cursor.getString(cursor.getColumnIndex("name"));
                // These in-coordinates are what the hotspot queries use as the centre of their
                // search box.
                location.inLatitude = cursor.getFloat(cursor.getColumnIndex("lat"));
                location.inLongtitude = cursor.getFloat(cursor.getColumnIndex("lon"));
                location.nearLatitude = cursor.getFloat(cursor.getColumnIndex("near_lat"));
                location.nearLongtitude = cursor.getFloat(cursor.getColumnIndex("near_lon"));
                location.offLatitude = cursor.getFloat(cursor.getColumnIndex("off_lat"));
                location.offLongtitude = cursor.getFloat(cursor.getColumnIndex("off_lon"));
                location.timezone = cursor.getInt(cursor.getColumnIndex("timezone"));
                location.stationID = cursor.getString(cursor.getColumnIndex("station_id"));
                location.poolTypeId = cursor.getInt(cursor.getColumnIndex("pool_type_id"));
                location.regionCode = cursor.getString(cursor.getColumnIndex("region"));
                location.solunarID = cursor.getInt(cursor.getColumnIndex("location_solunares_id"));

                // Image
                qb2.setTables("locations_images");
                String[] projection = {
                        "image"
                };

                String sqlCondition;
                // parent_id links image rows to this location. The id is an int, so it is written
                // straight into the SQL text.
                sqlCondition = "parent_id == " + location.ID;

                if (!session.db.isOpen()) {
                    session.db = session.versionDataManager.getReadableDatabase();
                }

                // Runs one image query per location. If several rows match, each non-null name
                // overwrites imagePath, so the last row returned wins; with no match, imagePath is
                // not assigned.
                Cursor imageCursor = qb2.query(session.db, projection, sqlCondition, null, null, null, null);
                if (imageCursor.moveToFirst()) {
                    do {
                        String imageFileName = imageCursor.getString(imageCursor.getColumnIndex("image"));
                        if (imageFileName != null){
                            // The path is built whether or not the file exists yet.
                            // getLocationsImages downloads missing files into this same per-region
                            // folder.
                            File dirFiles = new File(context.getFilesDir() + "/" + session.getCurrentRegion().code + "/locations");
                            File localFile = new File(dirFiles, imageFileName);
                            location.imagePath = localFile.getAbsolutePath();
                        }
                    } while (imageCursor.moveToNext());
                }
                imageCursor.close();

                locations.add(location);

            } while (cursor.moveToNext());
        }

        // Returns locations in name order, as a new list each call.
        cursor.close();

        return locations;
    }

    /**
     * Scans every locations_images row and starts a download for each image not yet on disk in the
     * current region's folder. It runs under the instance lock, as do getLocations and
     * checkIfComplete.
     */
    public synchronized void getLocationsImages(){

        SQLiteQueryBuilder qb;
        Cursor cursor = null;
        qb = new SQLiteQueryBuilder();
        PASession session = PASession.getSharedInstance();
        // The counters and the completion flag are reset before counting, so progress restarts on
        // each call.
        session.locationImagesToFetch = 0;
        session.locationImagesFetched = 0;
        didPostLocationsComplete = false;

        qb.setTables("locations_images");

        String[] projection = {
                "image"
        };

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        try {
            // On failure the error is logged and cursor stays null. The method then returns below
            // without calling checkIfComplete, so no completion notice is posted for this run.
            cursor = qb.query(session.db, projection, null, null, null, null, null);
        } catch (Exception e) {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }

        if (cursor == null) {
            return;
        }

        // Inside this do-while, continue jumps to the moveToNext condition, so a skipped row still
        // advances the cursor.
        if (cursor.moveToFirst()) {
            do {

                String imageFile = cursor.getString(cursor.getColumnIndex("image"));
                // A row without an image has nothing to fetch, as in getLocations.
                if (imageFile == null) continue;

                try {
                    // Opening the file only probes whether it exists. A missing file throws
                    // FileNotFoundException, which is an IOException and sends the row to the
                    // download branch. A file that opens is closed at once and left alone.
                    try{
                        File dirFiles = new File(context.getFilesDir() + "/" + session.getCurrentRegion().code + "/locations");
                        File localFile = new File(dirFiles, imageFile);
                        FileInputStream imageStream = new FileInputStream(localFile);
                        imageStream.close();
                    } catch (IOException readerr) {
                        String urlString =
                                PAAppConstants.API_FISHING_APP + "/uploads/" + session.getCurrentRegion().code + "/images/location/" + imageFile;
                        // The URL is built before the counter is raised. A malformed URL is
                        // therefore logged by the outer catch without being counted as an image to
                        // fetch.
                        URL url = new URL(urlString);
                        session.locationImagesToFetch++;
                        // The download runs asynchronously; its callbacks count the finished
                        // images.
                        getLocationImage(url, imageFile);
                    }
                } catch (MalformedURLException mue) {
                    AMLog.error(AMLog.CATEGORY_NONE, "Error : " + mue, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        // Checked once every row is counted; the downloads' own checks wait for this method's
        // lock, so none of them runs before the count is known either.
        checkIfComplete();

    }

    // Start loading file
    private void getLocationImage(URL url, final String fileName) {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " " + fileName);
        // Both didFinish and didFailWithErrorCode increment locationImagesFetched and call
        // checkIfComplete. didStart and didCancel do nothing, so a cancelled download is never
        // counted as fetched.
        GetImageFromURL.getImage(url, new GetImageFromURL.ImageHandler() {

            public void didStart() {
            }

            // Loaded file
            public void didFinish(Bitmap image) {			Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " downloading " + fileName);
                PASession session = PASession.getSharedInstance();
                synchronized (session) { session.locationImagesFetched++; } // callbacks come from the pool's threads
                // Notify images loading progress
                AMNotificationCenter.postNotification(PAAppConstants.DID_GET_IMAGE_FILE, null, null);
                // A null bitmap still counts as fetched but writes no file.
                if (image != null) {
                    try {
                        File dirFiles = new File(context.getFilesDir() + "/" + session.getCurrentRegion().code + "/locations");
                        File file = new File(dirFiles, fileName);
                        if(!dirFiles.exists()){
                            dirFiles.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // Whatever its source format, the bitmap is saved PNG-encoded under the
                        // original file name. That is where getLocations and the probe in
                        // getLocationsImages look for it.
                        image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (IOException oe) {
                        AMLog.error(AMLog.CATEGORY_NONE,"Error : " + oe,CLASSTAG,new Exception().getStackTrace()[0].getMethodName(),AMLog.getLineNumber());
                    } finally {
                        // Placed in finally, so a failed write still reaches the completion check.
                        checkIfComplete();
                    }
                } else {
                    checkIfComplete();
                }
            }

            public void didCancel() {
            }

            public void didFailWithErrorCode(AMHttpCode.ECode code, String message) {
                PASession session = PASession.getSharedInstance();
                // Failures count as fetched, so a failed image does not hold back completion.
                synchronized (session) { session.locationImagesFetched++; } // callbacks come from the pool's threads
                checkIfComplete();
                AMLog.error(AMLog.CATEGORY_NONE,"Error : Failed downloading location image",CLASSTAG,new Exception().getStackTrace()[0].getMethodName(),AMLog.getLineNumber());

            }
        });
    }

    /**
     * Posts a progress notice on every call and the completion notice at most once per run. The
     * test allows a margin of 10 images: with 25 images to fetch it passes once 15 have finished.
     * With 10 or fewer, including none, it already passes at the call at the end of
     * getLocationsImages, before any download finishes.
     */
    private synchronized void checkIfComplete(){
        AMNotificationCenter.postNotification(PAAppConstants.DID_GET_IMAGE_FILE, null, null);

        PASession session = PASession.getSharedInstance();
        if (session.locationImagesFetched >= (session.locationImagesToFetch - 10) && !didPostLocationsComplete){
            AMLog.flow(CLASSTAG, "Location Images Retrieval complete");
            AMNotificationCenter.postNotification(PAAppConstants.LOCATION_GET_IMAGES_COMPLETE, null, null);
            didPostLocationsComplete = true;
        }

    }

    /**
     * Not synchronized. It reads the three hotspot kinds in turn from the session's
     * PAGpsHotspotsDataManager, each already sorted by its own column, and concatenates them. The
     * combined list is therefore grouped by kind rather than sorted overall.
     */
    public ArrayList<PAHotspot> getHotspotsForLocation(PALocation location) {

        // Empties the lists from the previous call before they are replaced, so a caller still
        // holding one of those lists sees it emptied.
        hotspotsArtificalReefs.clear();
        hotspotsProSpots.clear();
        hotspotsFishingChips.clear();

        PASession session = PASession.getSharedInstance();

        // HOTSPOT_RADIUS_MILES goes to methods that convert their radius as nautical miles.
        hotspotsArtificalReefs = session.gpsHotspotsDataManager.artificialReefsHotspotsForLocationInRadius(location, PAAppConstants.HOTSPOT_RADIUS_MILES);
        hotspotsProSpots = session.gpsHotspotsDataManager.proSpotsHotspotsForLocationInRadius(location, PAAppConstants.HOTSPOT_RADIUS_MILES);
        hotspotsFishingChips = session.gpsHotspotsDataManager.fishingChipsHotspotsForLocationInRadius(location, PAAppConstants.HOTSPOT_RADIUS_MILES);

        ArrayList<PAHotspot> allHotspots = new ArrayList<>();
        allHotspots.addAll(hotspotsArtificalReefs);
        allHotspots.addAll(hotspotsProSpots);
        allHotspots.addAll(hotspotsFishingChips);

        return allHotspots;
    }

}
