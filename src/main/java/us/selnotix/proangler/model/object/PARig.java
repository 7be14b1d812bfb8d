/*
 * Holds a fishing rig's database id and name, and keeps a static map of four known rigs loaded
 * from the rigs table. updateRigsIds must run before idsMap is read. It reloads only when the map
 * is empty or the session's region code has changed since the last load.
 */
package us.selnotix.proangler.model.object;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.application.PASession;

public class PARig implements Serializable {
    public String name;
    public Integer rigTypeID;

    /**
     * Keyed by fixed slots 1 to 4 in the order Anchored/Drift, Trolling, Surf/Pier, Cast/Troll,
     * not by database id; each value carries the table id as rigTypeID.
     */
    public static Map<Integer, PARig> idsMap = new HashMap<Integer, PARig>();
    public static String regionCode = "";

    public PARig(Integer rigTypeID, String name) {
        this.rigTypeID = rigTypeID;
        this.name = name;
    }

    public static void updateRigsIds() {
        if (idsMap.size() == 0 || !regionCode.equals(PASession.getSharedInstance().getCurrentRegion().code))
        {
            idsMap.clear();
            PASession session = PASession.getSharedInstance();
            SQLiteQueryBuilder queryBld = new SQLiteQueryBuilder();
            queryBld.setTables("rigs");
            if (!session.db.isOpen()) {
                session.db = session.versionDataManager.getReadableDatabase();
            }
            Cursor c = queryBld.query(session.db, null, null, null, null, null,
                    null);
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(c.getColumnIndex("name"));
                    Integer id = c.getInt(c.getColumnIndex("id"));

                    // Rows whose name matches none of the four are skipped, so a missing rig
                    // leaves its slot empty.
                    if (name.equals("Anchored/Drift")) {
                        idsMap.put(1, new PARig(id, "Anchored/Drift"));
                    } else if (name.equals("Trolling"))
                        idsMap.put(2, new PARig(id, "Trolling"));
                    else if (name.equals("Surf/Pier")) {
                        idsMap.put(3, new PARig(id, "Surf/Pier"));
                    } else if (name.equals("Cast/Troll")) {
                        idsMap.put(4, new PARig(id, "Cast/Troll"));
                    }

                } while (c.moveToNext());
            }
            c.close();
            // The code is recorded only after the load, so a query that throws leaves the old code
            // and an empty map, and the next call retries.
            regionCode = PASession.getSharedInstance().getCurrentRegion().code;
        }
    }

}
