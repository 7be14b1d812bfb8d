/*
 * Identifies the three water zones and resolves each to its id in the pool_locations table of the
 * session database. The ids live in a static map shared by all three constants. The map is
 * reloaded whenever the session's current region code differs from the code last loaded, so the
 * ids follow the active region.
 */
package us.selnotix.proangler.model.object;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.selnotix.proangler.application.PASession;

public enum PAPoolLocationType {

    InShore,
    OffShore,
    NearShore;

    public static Map<PAPoolLocationType, Integer> idsMap = new HashMap<PAPoolLocationType, Integer>();
    public static String regionCode = "";

    public static final Map<PAPoolLocationType, String> stringNameMap;
    static {
        Map<PAPoolLocationType, String> aMap = new HashMap<PAPoolLocationType, String>();
        // These keys are lower case, unlike the capitalised names matched against the table below.
        aMap.put(InShore, "inshore");
        aMap.put(OffShore, "offshore");
        aMap.put(NearShore, "nearshore");
        stringNameMap = Collections.unmodifiableMap(aMap);
    }

    public Integer getValue() {
        // The region code is stored only after the reload, so it always names the region whose ids
        // are in the map.
        if (idsMap.size() == 0 || !regionCode.equals(PASession.getSharedInstance().getCurrentRegion().code)) {
            updatePoolLocationIds();
            regionCode = PASession.getSharedInstance().getCurrentRegion().code;
        }

        // Returns null when the table had no row with the matching name.
        return idsMap.get(this);
    }

    public static void updatePoolLocationIds() {
        idsMap.clear();
        PASession session = PASession.getSharedInstance();
        SQLiteQueryBuilder queryBld = new SQLiteQueryBuilder();
        queryBld.setTables("pool_locations");
        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }
        Cursor c = queryBld.query(session.db, null, null, null, null, null,
                null);
        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("name"));
                Integer id = c.getInt(c.getColumnIndex("id"));

                // Names are matched exactly and case-sensitively, and other rows are skipped. A
                // repeated name keeps the id of its last row.
                if (name.equals("Inshore")) {
                    idsMap.put(InShore, id);
                } else if (name.equals("Offshore"))
                    idsMap.put(OffShore, id);
                else if (name.equals("Nearshore")) {
                    idsMap.put(NearShore, id);
                }

            } while (c.moveToNext());
        }
        c.close();
    }

}
