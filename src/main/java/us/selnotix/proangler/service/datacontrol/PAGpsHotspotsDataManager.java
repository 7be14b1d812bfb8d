/*
 * Finds the hotspots of three kinds near a location: artificial reefs, pro spots and fishing
 * chips. Each kind comes from its own table of the SQLite database held in PASession. Each public
 * method converts the radius from nautical miles to kilometres and turns it into a latitude and
 * longitude box around the location's in-coordinates. It then queries its table for rows inside
 * that box and maps each row to a PAHotspot tagged with its kind. The queries run on session.db,
 * which is reopened through session.versionDataManager when closed, and not on this helper's own
 * database.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Arrays;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.model.object.PALocation;

/*
================================================================================================================================
	PAGpsHotspotsDataManager Class
================================================================================================================================
 */

public class PAGpsHotspotsDataManager extends SQLiteAssetHelper {

    /*
    ============================================================================================================================
        Class Variables
    ============================================================================================================================
     */

    private static final String CLASSTAG = "PAGpsHotspotsDataManager";
    /**
     * This uses the same file name and version as PALocationsDataManager. SQLiteAssetHelper looks
     * up the packaged database by this name and version.
     */
    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static PAGpsHotspotsDataManager mInstance = null;
    Context context;

    /*
    ============================================================================================================================
        Methods
    ============================================================================================================================
     */

    // Singleton
    public static synchronized PAGpsHotspotsDataManager getInstance(Context ctx) {
        // getInstance is synchronized, so two threads asking at once cannot both construct an
        // instance. The context from the first call is the one kept, and later contexts are
        // ignored.
        if (mInstance == null) {
            mInstance = new PAGpsHotspotsDataManager(ctx);
        }
        return mInstance;
    }

    // Ctor
    private PAGpsHotspotsDataManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /*
    --------------------------------------------------------------------------------------------------------------------
        Artifical Reefs
    --------------------------------------------------------------------------------------------------------------------
    */

    public ArrayList<PAHotspot> artificialReefsHotspotsForLocationInRadius(PALocation location, float radius) {

        // Locks on the singleton so that the three hotspot queries in this class never interleave
        // their reopening of session.db or their cursor walks.
        synchronized (this) {

            PASession session;
            SQLiteQueryBuilder qb;
            Cursor cursor;
            PAHotspot hotspot;
            ArrayList<PAHotspot> hotspots = new ArrayList<>();

            float latitude = location.inLatitude;
            float longitude = location.inLongtitude;
            // A radius of 10 nautical miles becomes 18.52 km here.
            double radiusKM = nauticalMilesToKilometers(radius);

            // First latitude

            double lat1 = latitude;
            double lon1 = 0;
            // Shifts north by the angle the radius spans on a sphere of mean radius 6371 km. For
            // example, 18.52 / 6371 is about 0.002907 radians, or about 0.1666 degrees, so a
            // location at latitude 30 gets an upper bound near 30.1666.
            lat1 = lat1 + Math.toDegrees(radiusKM / 6371);

            // First longitude

            lon1 = longitude;
            // A degree of longitude shrinks with cos(latitude), so the same distance spans more
            // degrees east-west. At latitude 30 the 0.1666 degrees becomes 0.1666 / 0.866, about
            // 0.1923. As latitude nears plus or minus 90 the cosine nears zero and the box widens
            // without bound.
            lon1 = lon1 + Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            // latitude two

            double lat2 = latitude;
            double lon2 = 0;
            // The lower bounds mirror the upper ones, so lat2 <= lat1 and lon2 <= lon1 hold for
            // any radius of zero or more. A radius of zero collapses the box onto the exact point,
            // and a negative radius inverts the bounds so BETWEEN matches nothing.
            lat2 = lat2 - Math.toDegrees(radiusKM/6371);

            // Second longitude

            lon2 = longitude;
            lon2 = lon2 - Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            qb = new SQLiteQueryBuilder();
            qb.setTables("artificial_reefs");
            String sqlCondition = "";
            // The box is a rectangle and no later step filters by true distance. Rows in its
            // corners, up to about 1.41 times the radius away, are therefore returned too. The
            // bounds go into the SQL text as decimal numbers rather than as bound arguments.
            sqlCondition = sqlCondition + "latitude BETWEEN " + lat2 + " AND " + lat1 + " AND longitude BETWEEN " + lon2 + " AND " + lon1;
            String sqlSort = "name";

            session = PASession.getSharedInstance();

            // MAKE SURE DB IS OPEN BEFORE QUERYING

            if (!session.db.isOpen()) {
                // This replaces the shared handle in PASession, so any later code that reads
                // session.db uses the reopened database.
                session.db = session.versionDataManager.getReadableDatabase();
            }

            // No projection is given, so every column comes back, with rows ordered by name.
            cursor = qb.query(session.db, null, sqlCondition, null, null, null, sqlSort);

            // QUERY HOTSPOTS

            if (cursor.moveToFirst()) {
                // When moveToFirst finds no rows, the loop is skipped and an empty list is
                // returned, never null.
                do {

                    hotspot = new PAHotspot();
                    // Reef-only data goes to the members ending in A. The members for pro spots
                    // and fishing chips stay at their defaults on these objects.
                    hotspot.type = PAHotspot.EType.Artificial;
                    hotspot.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    hotspot.name = cursor.getString(cursor.getColumnIndex("name"));
                    hotspot.depthA = cursor.getString(cursor.getColumnIndex("depth"));
                    hotspot.descriptionA = cursor.getString(cursor.getColumnIndex("description"));
                    hotspot.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    hotspot.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    hotspot.tonsA = cursor.getString(cursor.getColumnIndex("tons"));
                    hotspot.materialA = cursor.getString(cursor.getColumnIndex("material"));
                    hotspot.deployedA = cursor.getString(cursor.getColumnIndex("deployed"));
                    hotspot.region = cursor.getString(cursor.getColumnIndex("region"));

                    hotspots.add(hotspot);

                } while (cursor.moveToNext());
            }

            // Each call returns a new list in name order.
            cursor.close();

            return hotspots;

        }

    }

    /*
   --------------------------------------------------------------------------------------------------------------------
       Pro Spots
   --------------------------------------------------------------------------------------------------------------------
   */

    public ArrayList<PAHotspot> proSpotsHotspotsForLocationInRadius(PALocation location, float radius) {

        // Uses the same locking, box and query as the reef method; only the table, the sort column
        // and the mapped fields differ.
        synchronized (this) {

            PASession session;
            SQLiteQueryBuilder qb;
            Cursor cursor;
            PAHotspot hotspot;
            ArrayList<PAHotspot> hotspots = new ArrayList<>();

            float latitude = location.inLatitude;
            float longitude = location.inLongtitude;
            double radiusKM = nauticalMilesToKilometers(radius);

            // First latitude

            double lat1 = latitude;
            double lon1 = 0;
            lat1 = lat1 + Math.toDegrees(radiusKM / 6371);

            // First longitude

            lon1 = longitude;
            lon1 = lon1 + Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            // latitude two

            double lat2 = latitude;
            double lon2 = 0;
            lat2 = lat2 - Math.toDegrees(radiusKM/6371);

            // Second longitude

            lon2 = longitude;
            lon2 = lon2 - Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            qb = new SQLiteQueryBuilder();
            qb.setTables("pro_spots");
            String sqlCondition = "";
            sqlCondition = sqlCondition + "latitude BETWEEN " + lat2 + " AND " + lat1 + " AND longitude BETWEEN " + lon2 + " AND " + lon1;
            // Sorted by port, which is also the column used as the hotspot's name below, so
            // results appear in name order.
            String sqlSort = "port";

            session = PASession.getSharedInstance();

            // MAKE SURE DB IS OPEN BEFORE QUERYING

            if (!session.db.isOpen()) {
                session.db = session.versionDataManager.getReadableDatabase();
            }

            cursor = qb.query(session.db, null, sqlCondition, null, null, null, sqlSort);

            // QUERY HOTSPOTS

            if (cursor.moveToFirst()) {
                do {

                    hotspot = new PAHotspot();
                    hotspot.type = PAHotspot.EType.ProSpot;
                    hotspot.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    hotspot.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    hotspot.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    hotspot.region = cursor.getString(cursor.getColumnIndex("region"));
                    // Pro spots take their display name from the port column, which is also stored
                    // in portPS.
                    hotspot.name = cursor.getString(cursor.getColumnIndex("port"));
                    hotspot.depthPS = cursor.getString(cursor.getColumnIndex("depth"));
                    hotspot.portPS = cursor.getString(cursor.getColumnIndex("port"));
                    hotspot.distanceToPortPS = cursor.getString(cursor.getColumnIndex("distance_to_port"));

                    // fish_id holds a bracketed, comma-separated list. For example, "[3, 7,12]"
                    // loses its brackets to become "3, 7,12", and the split, which swallows spaces
                    // around each comma, gives the strings "3", "7" and "12". A null or "[]" value
                    // leaves fishIdsPS unassigned.
                    String fishIdsString = cursor.getString(cursor.getColumnIndex("fish_id"));
                    if (fishIdsString != null && !fishIdsString.equals("[]")){
                        fishIdsString = fishIdsString.replace("[","");
                        fishIdsString = fishIdsString.replace("]","");
                        hotspot.fishIdsPS = new ArrayList<>(Arrays.asList(fishIdsString.split("\\s*,\\s*")));
                    }

                    hotspot.techniquePS = cursor.getString(cursor.getColumnIndex("technique"));

                    hotspots.add(hotspot);

                } while (cursor.moveToNext());
            }

            cursor.close();

            return hotspots;

        }

    }

    /*
   --------------------------------------------------------------------------------------------------------------------
       Fishing Chips
   --------------------------------------------------------------------------------------------------------------------
   */

    public ArrayList<PAHotspot> fishingChipsHotspotsForLocationInRadius(PALocation location, float radius) {

        // Uses the same locking, box and query once more, this time against
        // fishing_chips_hotspots.
        synchronized (this) {

            PASession session;
            SQLiteQueryBuilder qb;
            Cursor cursor;
            PAHotspot hotspot;
            ArrayList<PAHotspot> hotspots = new ArrayList<>();

            float latitude = location.inLatitude;
            float longitude = location.inLongtitude;

            double radiusKM = nauticalMilesToKilometers(radius);

            // First latitude

            double lat1 = latitude;
            double lon1 = 0;
            lat1 = lat1 + Math.toDegrees(radiusKM / 6371);

            // First longitude

            lon1 = longitude;
            lon1 = lon1 + Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            // latitude two

            double lat2 = latitude;
            double lon2 = 0;
            lat2 = lat2 - Math.toDegrees(radiusKM/6371);

            // Second longitude

            lon2 = longitude;
            lon2 = lon2 - Math.toDegrees(radiusKM/6371/Math.cos(Math.toRadians(latitude)));

            qb = new SQLiteQueryBuilder();
            qb.setTables("fishing_chips_hotspots");
            String sqlCondition = "";
            sqlCondition = sqlCondition + "latitude BETWEEN " + lat2 + " AND " + lat1 + " AND longitude BETWEEN " + lon2 + " AND " + lon1;
            // Sorted by description, which also serves as the hotspot's name, so results appear in
            // name order.
            String sqlSort = "description";

            session = PASession.getSharedInstance();

            // MAKE SURE DB IS OPEN BEFORE QUERYING

            if (!session.db.isOpen()) {
                session.db = session.versionDataManager.getReadableDatabase();
            }

            cursor = qb.query(session.db, null, sqlCondition, null, null, null, sqlSort);

            // QUERY HOTSPOTS

            if (cursor.moveToFirst()) {
                do {

                    hotspot = new PAHotspot();
                    hotspot.type = PAHotspot.EType.FishingChips;
                    hotspot.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    hotspot.region = cursor.getString(cursor.getColumnIndex("region"));
                    hotspot.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    hotspot.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    // Fishing chips are read with no name column, so description fills both name
                    // and descriptionFC.
                    hotspot.name = cursor.getString(cursor.getColumnIndex("description"));
                    hotspot.descriptionFC = cursor.getString(cursor.getColumnIndex("description"));

                    // Parsed the same way as the pro spots' fish_id, but stored into fishIdsFC.
                    String fishIdsString = cursor.getString(cursor.getColumnIndex("fish_id"));
                    if (fishIdsString != null && !fishIdsString.equals("[]")){
                        fishIdsString = fishIdsString.replace("[","");
                        fishIdsString = fishIdsString.replace("]","");
                        hotspot.fishIdsFC = new ArrayList<>(Arrays.asList(fishIdsString.split("\\s*,\\s*")));
                    }

                    hotspots.add(hotspot);

                } while (cursor.moveToNext());
            }

            cursor.close();

            return hotspots;

        }

    }

    /*
    ============================================================================================================================
        Private Methods
    ============================================================================================================================
     */

    // Aux
    private double nauticalMilesToKilometers(float nauticalMiles) {
        // One nautical mile is exactly 1.852 km, so 10 becomes 18.52. The float is widened to
        // double before the multiplication.
        return 1.852 * nauticalMiles;
    }

}
