/*
 * Builds the guidance entries shown for a bait, namely the how-to-hook items and the special rigs,
 * from the shared session database. getHowToHooksForBait filters bait_how_hooks by bait_id through
 * SQLiteQueryBuilder. getRigsForBait uses a raw query that joins special_rigs with
 * baits_special_rigs. Both methods map each row into a PABaitCommon in the same way: a full image
 * URL that includes the current region's code and a thumbnail URL with a fixed base, each with the
 * file name URI-encoded. Both reopen session.db through the session's version data manager when it
 * is closed.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;
import us.selnotix.proangler.model.object.PABaitCommon;

public class PARigsDataManager extends SQLiteAssetHelper 
{
    private static final String CLASSTAG = "PARigsDataManager";

    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;

    /**
     * Created on the first getInstance call and reused after that, so later calls ignore the
     * context they pass.
     */
    private static PARigsDataManager mInstance = null;
    Context context = null;

    public static synchronized PARigsDataManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PARigsDataManager(context);
        }
        return mInstance;
    }

    private PARigsDataManager(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns an empty list when the bait has no how-to-hook rows.
     */
    public synchronized ArrayList<PABaitCommon> getHowToHooksForBait(PABait bait)
    {
        PASession session = PASession.getSharedInstance();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String TABLE_NAME = "bait_how_hooks";
        String baitID = Integer.toString(bait.ID);
        String qbq = "bait_id = ";
        // For a bait with ID 42 this gives the selection "bait_id = 42".
        String where = qbq + baitID;
        qb.setTables(TABLE_NAME);

        // Unlike the full image URL, the thumbnail base contains no region code.
        String thumbURL = PAAppConstants.API_FISHING_DATA + "/uploads/images/bait_how_hooks/thumbnail/";

        if (!session.db.isOpen())
        {
            session.db = session.versionDataManager.getReadableDatabase();
        }
        
        // A null projection returns every column of bait_how_hooks.
        Cursor cursor = qb.query(session.db, null, where, null, null, null, null);

        ArrayList<PABaitCommon> results = new ArrayList<>();
        if (cursor.moveToFirst())
        {
            do
            {
                PABaitCommon common = new PABaitCommon();
                common.ID = cursor.getInt(cursor.getColumnIndex("id"));
                common.baitID = cursor.getInt(cursor.getColumnIndex("bait_id"));
                common.title = cursor.getString(cursor.getColumnIndex("title"));
                common.description = cursor.getString(cursor.getColumnIndex("description"));

                String tempStr = cursor.getString(cursor.getColumnIndex("image"));
                // For example, an image value of "my hook.png" is encoded as "my%20hook.png" and
                // appended after "/images/bait_how_hooks/". A null column leaves imageURL unset.
                if (tempStr != null)
                    common.imageURL =  PAAppConstants.API_FISHING_DATA + "/uploads/" + session.getCurrentRegion().code + "/images/bait_how_hooks/" + Uri.encode(tempStr);

                tempStr = cursor.getString(cursor.getColumnIndex("thumbnail"));
                if (tempStr != null)
                    common.thumbnailURL = thumbURL + Uri.encode(tempStr);

                results.add(common);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Returns an empty list when no join rows link special rigs to the bait.
     */
    public synchronized ArrayList<PABaitCommon> getRigsForBait(PABait bait)
    {
        PASession session = PASession.getSharedInstance();

        // Rig thumbnails use the same bait_how_hooks thumbnail path as the how-to-hook entries.
        String thumbURL = PAAppConstants.API_FISHING_DATA + "/uploads/images/bait_how_hooks/thumbnail/";

        String selectQuery = "SELECT * " +
                " FROM special_rigs INNER JOIN " +
                "baits_special_rigs ON baits_special_rigs.special_rigs_id=special_rigs.id " +
                "WHERE baits_special_rigs.baits_id=" + bait.ID;

        if (!session.db.isOpen())
        {
            session.db = session.versionDataManager.getReadableDatabase();
        }
        
        Cursor cursor = session.db.rawQuery(selectQuery, null);

        ArrayList<PABaitCommon> results = new ArrayList<PABaitCommon>();
        if (cursor.moveToFirst())
        {
            do
            {
                PABaitCommon common = new PABaitCommon();
                common.ID = cursor.getInt(cursor.getColumnIndex("id"));
                // The bait id comes from the join table's baits_id column, not from a column of
                // special_rigs.
                common.baitID = cursor.getInt(cursor.getColumnIndex("baits_id"));
                common.title = cursor.getString(cursor.getColumnIndex("title"));
                common.description = cursor.getString(cursor.getColumnIndex("description"));

                String tempStr = cursor.getString(cursor.getColumnIndex("image"));
                if (tempStr != null)
                    common.imageURL =  PAAppConstants.API_FISHING_DATA + "/uploads/" + session.getCurrentRegion().code + "/images/bait_how_hooks/" + Uri.encode(tempStr);

                tempStr = cursor.getString(cursor.getColumnIndex("thumbnail"));
                if (tempStr != null)
                    common.thumbnailURL = thumbURL + Uri.encode(tempStr);

                results.add(common);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

}
