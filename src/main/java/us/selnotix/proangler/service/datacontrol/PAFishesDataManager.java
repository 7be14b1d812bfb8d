/*
 * Reads fish rows from the database held in PASession and turns them into PAFish objects through
 * PAFish.fishFromDbCursor. It returns either all fishes keyed by ID or the fishes linked to one
 * location through fish_location_coordinates. Both readers reopen session.db from
 * versionDataManager when it is closed, and drop repeated fish IDs, keeping the first row in name
 * order. getRigsForFish walks the Bait and Lure lists in a fish's two detail-tab maps and calls
 * getRigs on each bait.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.model.object.PALocation;

public class PAFishesDataManager extends SQLiteAssetHelper {

    private static final String CLASSTAG = "PAFishesDataManager";

    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;

    Context context;

    private static PAFishesDataManager mInstance = null;

    /**
     * Lazily creates the single instance on the first call; the context passed on later calls is
     * ignored.
     */
    public static synchronized PAFishesDataManager getInstance(Context context)  {

        if (mInstance == null) {
            mInstance = new PAFishesDataManager(context);
        }
        return mInstance;
    }

    private PAFishesDataManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Get all fishes, keyed by ID
    public synchronized HashMap<String, PAFish> getAllFishes() {

        // Keys are the ID as a decimal string, so ID 42 is stored under "42". The ID list is the
        // duplicate check, and a repeated ID keeps the first fish seen.
        HashMap<String, PAFish> fishList = new HashMap<>();
        ArrayList<Integer> fishIDList = new ArrayList<>();

        PASession session = PASession.getSharedInstance();

        // open database if it is not open
        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        // Fetch all the fishes ordered by name
        Cursor cursor = session.db.rawQuery("SELECT * " +
                                            "FROM fishes " +
                                            "ORDER BY name", null);

        // Unlike getAllFishesForLocation, a failing query here is not caught and reaches the
        // caller.
        if (cursor.moveToFirst()) {
            do {
                PAFish fish = PAFish.fishFromDbCursor(cursor);

                if (!fishIDList.contains(fish.ID)) {
                    fishList.put("" + fish.ID, fish);
                    fishIDList.add(fish.ID);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return fishList;
    }

    // Get All fish for a location
    public synchronized ArrayList<PAFish> getAllFishesForLocation(PALocation location) {

        ArrayList<PAFish> fishList = new ArrayList<>(0);
        ArrayList<Integer> fishIDList = new ArrayList<>();

        PASession session = PASession.getSharedInstance();

        // The location ID is inlined into the WHERE clause. DISTINCT applies to all joined
        // columns, so a fish with several coordinate rows still appears more than once, and the
        // loop below keeps one per ID.
        String queryString = "SELECT DISTINCT * " +
                "FROM fish_location_coordinates " +
                "INNER JOIN fishes ON fishes.id=fish_location_coordinates.fish_id "+
                "WHERE fish_location_coordinates.location_id=" +
                location.ID +
                " ORDER BY name";

        // open database if it is not open
        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        // Fetch all the fishes for location
        Cursor cursor;
        // Any exception is printed, and the fishes gathered before it are returned; a query
        // failure yields an empty list.
        try {
            cursor = session.db.rawQuery(queryString, null);

            if (cursor.moveToFirst()) {
                do {
                    PAFish fish = PAFish.fishFromDbCursor(cursor);

                    if (!fishIDList.contains(fish.ID)) {
                        fishList.add(fish);
                        fishIDList.add(fish.ID);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return fishList;
    }

    /**
     * Each of the four lists is skipped when its key is absent or maps to null. The casts require
     * the Bait and Lure values to be ArrayList<PABait>; any other type throws ClassCastException.
     */
    public void getRigsForFish(PAFish fish) {
        if (fish.fishDetailsFirstTabData.get("Bait") != null) {
            for (PABait bait : (ArrayList<PABait>) fish.fishDetailsFirstTabData.get("Bait")) {
                bait.getRigs();
            }
        }

        if (fish.fishDetailsFirstTabData.get("Lure") != null) {
            for (PABait bait : (ArrayList<PABait>) fish.fishDetailsFirstTabData.get("Lure")) {
                bait.getRigs();
            }
        }

        if (fish.fishDetailsSecondTabData.get("Bait") != null) {
            for (PABait bait : (ArrayList<PABait>) fish.fishDetailsSecondTabData.get("Bait")) {
                bait.getRigs();
            }
        }

        if (fish.fishDetailsSecondTabData.get("Lure") != null) {
            for (PABait bait : (ArrayList<PABait>) fish.fishDetailsSecondTabData.get("Lure")) {
                bait.getRigs();
            }
        }
    }
}
