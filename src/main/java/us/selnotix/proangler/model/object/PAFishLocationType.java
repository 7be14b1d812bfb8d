/*
 * Caches fish location types for the current region as id-to-name pairs in static fields, querying
 * fish_location_types again when the cache is empty or the session's region code differs from the
 * cached one.
 */
package us.selnotix.proangler.model.object;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.Serializable;
import java.util.TreeMap;

import us.selnotix.proangler.application.PASession;

public class PAFishLocationType implements Serializable
{
	// Valid fishLocationTypes
	// For every region
	public static TreeMap<String, String> locationTypes = new TreeMap<String, String>();
	public static String regionCode = "";

	public static TreeMap<String, String> getFishLocationTypes()
	{
		// The returned TreeMap is the same static instance that is cleared and refilled here, so
		// callers holding it see the new contents after a reload.
		if (locationTypes.size() == 0 || !regionCode.equals(PASession.getSharedInstance().getCurrentRegion().code))
		{
			locationTypes.clear();
			PASession p = PASession.getSharedInstance();
			Cursor cursor;
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			String tableName = "fish_location_types";
			queryBuilder.setTables(tableName);

			if (!p.db.isOpen())
			{
				p.db = p.versionDataManager.getReadableDatabase();
			}

			cursor = queryBuilder.query(p.db, null, null, null, null, null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String id = cursor.getString(cursor.getColumnIndex("id"));

					locationTypes.put(id, name);
				}
				while (cursor.moveToNext());
			}

			cursor.close();
			// Recorded after filling, so an empty table leaves size 0 and the next call queries
			// again.
			regionCode = PASession.getSharedInstance().getCurrentRegion().code;
		}

		return locationTypes;
	}
}
