/*
 * Holds one fish species' details, loaded from the session's SQLite database, and answers display
 * and regulation questions about it. fishFromDbCursor builds an instance from the current row of a
 * fish cursor. It then fills regulation fields from fish_parameters, a state record weight from
 * fishes_state_rating and image URLs from fishs_images. setPropertiesForFishLocationType
 * overwrites the regulation fields later, and setPropertiesForPoolLocationType fills howToFind,
 * rigTypeIds and the two tab maps for the session's current location. Each query runs on
 * PASession's shared db, which is reopened through versionDataManager when closed; the regulation
 * checks read only fields that these loaders have filled.
 */
package us.selnotix.proangler.model.object;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.log.AMLog;

public class PAFish implements Serializable
{
	public Integer ID;
	public String name;
	public String scientificName;
	public String otherName;
	public String description;
	public String avgLength;
	public String avgWeight;
	public String recordWeight;
	public String recordWeightState;
	public String habitatBehavior;
	public String handlingTips;
	public String naturalPrey;
	public Float foodQuality;
	public String closedSeasonStart;
	public String closedSeasonEnd;
	public String dailyRec;
	public String minimumSizeLimits;
	public String remarks;
	public String specialNotes;
	public String federalClosedSeasonStart;
	public String federalClosedSeasonEnd;
	public String federalRegulations;
	public Boolean dangerous;
	public String smallImageURL;
	public String bigImageURL;
	public String otherImageURL;
	public String howToFind;
	/**
	 * Set only by setPropertiesForPoolLocationType to two entries taken from PARig.idsMap; element
	 * 0 feeds fishDetailsFirstTabData and element 1 feeds fishDetailsSecondTabData.
	 */
	public PARig[] rigTypeIds;

	/**
	 * Keys are "Rod Type", "Live Rig", "Rod Length", "Line Type", "Leader", "Trolling Speed" and
	 * "How To Catch" with String values, plus "Bait" and "Lure", each holding an ArrayList of
	 * PABait.
	 */
	public HashMap<String, Object> fishDetailsFirstTabData;
	public HashMap<String, Object> fishDetailsSecondTabData;
	
	private static final String CLASSTAG = "PAFish";

	/**
	 * Prefers big, then small, then other, skipping null and empty strings; for example, an empty
	 * big URL with small "a.jpg" returns "a.jpg". Returns null when all three are unusable.
	 */
	public String biggestImageURL()
	{
		if (bigImageURL != null && bigImageURL.length() > 0)
		{
			return bigImageURL;
		}

		if (smallImageURL != null && smallImageURL.length() > 0)
		{
			return smallImageURL;
		}

		if (otherImageURL != null && otherImageURL.length() > 0)
		{
			return otherImageURL;
		}

		return null;
	}

	/**
	 * Uses the reverse of biggestImageURL's order, trying the other image first, and returns null
	 * when none is set.
	 */
	public String smallestImageURL()
	{
		if (otherImageURL != null && otherImageURL.length() > 0)
		{
			return otherImageURL;
		}

		if (smallImageURL != null && smallImageURL.length() > 0)
		{
			return smallImageURL;
		}

		if (bigImageURL != null && bigImageURL.length() > 0)
		{
			return bigImageURL;
		}

		return null;
	}

	/**
	 * Reflects only the howToFind left by the last setPropertiesForPoolLocationType call, which
	 * looked up the session's currentPoolLocationType; a null or empty value gives false.
	 */
	public Boolean hasAnglingDataAtSelectedPoolLocation()
	{
		if (howToFind != null && howToFind.length() != 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Queries without touching howToFind. Only the location id comes from the argument; the pool
	 * type still comes from the session's current location.
	 */
	public Boolean hasAnglingDataAtPoolLocationType(PAPoolLocationType locationPoolType)
	{
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder;
		String tableName;
		String where;
		String[] columns;

		PASession p = PASession.getSharedInstance();
		queryBuilder = new SQLiteQueryBuilder();
		tableName = "suggestions";
		queryBuilder.setTables(tableName);

		where = "fish_id = " + ID;
		where += " AND pool_type_id = " + p.getCurrentLocation().poolTypeId;
		where += " AND pool_location_id = " + locationPoolType.getValue();

		columns = new String[] { "how_to_find" };

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		cursor = queryBuilder.query(p.db, columns, where, null, null, null, null);
		String howToFindString = null;

		// Each row overwrites howToFindString, so when several rows match, only the last one
		// decides the result.
		if (cursor.moveToFirst())
		{
			int index;
			do
			{
				index = cursor.getColumnIndex("how_to_find");
				howToFindString = cursor.getString(index);
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		if (howToFindString != null && howToFindString.length() != 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * The parameter only chooses which rig pair is used. Every query here filters on the session's
	 * currentPoolLocationType and current location pool type, so the two should agree for the tabs
	 * to match the chosen rigs.
	 */
	public void setPropertiesForPoolLocationType(PAPoolLocationType poolLocationType)
	{
		String query;
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder;
		String tableName;
		String where;
		String[] columns;

		// Runs before the PARig.idsMap lookups below, which read that map's contents.
		PARig.updateRigsIds();

		// InShore takes rigs 4 then 3, and any other value takes 1 then 2; this order decides
		// which rig becomes the first tab and which the second.
		if (poolLocationType == PAPoolLocationType.InShore)
		{
			rigTypeIds = new PARig[] { PARig.idsMap.get(4), PARig.idsMap.get(3) };
		}
		else
		{
			rigTypeIds = new PARig[] { PARig.idsMap.get(1), PARig.idsMap.get(2) };
		}

		PASession p = PASession.getSharedInstance();
		// Reset so that when no suggestions row matches, howToFind ends up null instead of keeping
		// a value from an earlier location.
		howToFind = null;
		queryBuilder = new SQLiteQueryBuilder();
		tableName = "suggestions";
		queryBuilder.setTables(tableName);

		where = "fish_id = " + ID;
		where += " AND pool_type_id = " + p.getCurrentLocation().poolTypeId;
		where += " AND pool_location_id = " + p.currentPoolLocationType.getValue();

		columns = new String[] { "how_to_find" };

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		cursor = queryBuilder.query(p.db, columns, where, null, null, null, null);

		// As in hasAnglingDataAtPoolLocationType, the last matching row's how_to_find wins.
		if (cursor.moveToFirst())
		{
			int index;
			do
			{
				index = cursor.getColumnIndex("how_to_find");
				howToFind = cursor.getString(index);
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		Cursor rigTypeCursor;
		for (int i = 0; i < rigTypeIds.length; i++)
		{
			int rigTypeId = rigTypeIds[i].rigTypeID;
			SQLiteQueryBuilder rigTypeQueryBuilder = new SQLiteQueryBuilder();
			rigTypeQueryBuilder.setTables("suggested_rigs");

			String rigTypeWhere = "fish_id = " + ID;
			rigTypeWhere += " AND rig_type_id = " + rigTypeId;
			rigTypeWhere += " AND pool_type_id = " + p.getCurrentLocation().poolTypeId;
			rigTypeWhere += " AND pool_location_id = " + p.currentPoolLocationType.getValue();

			if (!p.db.isOpen())
			{
				p.db = p.versionDataManager.getReadableDatabase();
			}

			// Stays 0 when no suggested_rigs row matches. The bait and lure queries then still run
			// with id 0, and the map ends up holding only the Bait and Lure lists.
			int suggestedRigId = 0;
			HashMap<String, Object> _rigTypeDetails = new HashMap<String, Object>();
			rigTypeCursor = rigTypeQueryBuilder.query(p.db, null, rigTypeWhere, null, null, null, null);

			// With several matching rows, put overwrites each key, so the details and
			// suggestedRigId both come from the last row.
			if (rigTypeCursor.moveToFirst())
			{
				do
				{
					suggestedRigId = rigTypeCursor.getInt(rigTypeCursor.getColumnIndex("id"));

					_rigTypeDetails.put("Rod Type", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("rod_type")));
					_rigTypeDetails.put("Live Rig", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("live_rig")));
					_rigTypeDetails.put("Rod Length", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("rod_length")));
					_rigTypeDetails.put("Line Type", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("line_type")));
					_rigTypeDetails.put("Leader", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("leader")));
					_rigTypeDetails.put("Trolling Speed", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("trolling_speed")));
					_rigTypeDetails.put("How To Catch", rigTypeCursor.getString(rigTypeCursor.getColumnIndex("how_to_catch")));
				}
				while (rigTypeCursor.moveToNext());
			}

			rigTypeCursor.close();

			// Query baits
			query = "SELECT * FROM baits_suggested_rigs INNER JOIN baits ON baits_suggested_rigs.baits_id=baits.id WHERE baits_suggested_rigs.suggested_rig_id=" + suggestedRigId;
			

			if (!p.db.isOpen())
			{
				p.db = p.versionDataManager.getReadableDatabase();
			}

			cursor = p.db.rawQuery(query, null);
			ArrayList<PABait> baits = new ArrayList<PABait>();

			if (cursor.moveToFirst())
			{
				do
				{
					PABait bait = new PABait();
					bait.ID = cursor.getInt(cursor.getColumnIndex("id"));

					bait.name = cursor.getString(cursor.getColumnIndex("name"));
					bait.description = cursor.getString(cursor.getColumnIndex("description"));

					// A null image leaves imageURL unset. Otherwise the file name is passed
					// through Uri.encode, so "live shrimp.png" becomes "live%20shrimp.png" under
					// the region's images/baits path.
					String image = cursor.getString(cursor.getColumnIndex("image"));

					if (image != null) 
						bait.imageURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/baits/" + Uri.encode(image);

					image = cursor.getString(cursor.getColumnIndex("thumbnail"));
					if (image != null)
						bait.thumbnailURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/baits/thumbnail/" + Uri.encode(image);

					baits.add(bait);
				}
				while (cursor.moveToNext());
			}

			cursor.close();
			// The list is stored even when empty, so "Bait" is always present in the map.
			_rigTypeDetails.put("Bait", baits);

			// Query lures.
			query = "SELECT * FROM lures_suggested_rigs INNER JOIN lures ON lures_suggested_rigs.lures_id=lures.id WHERE lures_suggested_rigs.suggested_rig_id=" + suggestedRigId;
			

			if (!p.db.isOpen())
			{
				p.db = p.versionDataManager.getReadableDatabase();
			}

			cursor = p.db.rawQuery(query, null);
			ArrayList<PABait> lures = new ArrayList<PABait>();

			if (cursor.moveToFirst())
			{
				do
				{
					// Lures are held in PABait objects: ID, name, description and images are filled.
					PABait lure = new PABait();
					lure.ID = cursor.getInt(cursor.getColumnIndex("id"));

					lure.name = cursor.getString(cursor.getColumnIndex("name"));
					lure.description = cursor.getString(cursor.getColumnIndex("description"));

					String image = cursor.getString(cursor.getColumnIndex("image"));

					if (image != null) 
						lure.imageURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/lures/" + Uri.encode(image);

					image = cursor.getString(cursor.getColumnIndex("thumbnail"));
					if (image != null) 
						lure.thumbnailURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/lures/thumbnail/" + Uri.encode(image);

					lures.add(lure);
				}
				while (cursor.moveToNext());
			}

			cursor.close();
			// Like "Bait", "Lure" is always stored, possibly as an empty list.
			_rigTypeDetails.put("Lure", lures);

			// rigTypeIds always has two entries here, so each call replaces both tab maps.
			if (i == 0)
			{
				fishDetailsFirstTabData = _rigTypeDetails;
			}
			else if (i == 1)
			{
				fishDetailsSecondTabData = _rigTypeDetails;
			}
		}

		
	}

	/**
	 * fishLocationTypeId is concatenated into the WHERE clause as is. If no row matches, the nine
	 * regulation fields keep their previous values; if several rows match, the last one wins.
	 */
	public void setPropertiesForFishLocationType(String fishLocationTypeId)
	{
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder;
		String tableName;
		String where;

		PASession p = PASession.getSharedInstance();
		queryBuilder = new SQLiteQueryBuilder();
		tableName = "fish_parameters";
		queryBuilder.setTables(tableName);

		where = "fish_id = " + ID;
		where += " AND location_type = " + fishLocationTypeId;

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		cursor = queryBuilder.query(p.db, null, where, null, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				minimumSizeLimits = cursor.getString(cursor.getColumnIndex("minimum_size_limits"));
				closedSeasonStart = cursor.getString(cursor.getColumnIndex("closed_season_start"));
				closedSeasonEnd = cursor.getString(cursor.getColumnIndex("closed_season_end"));
				dailyRec = cursor.getString(cursor.getColumnIndex("daily_rec"));
				remarks = cursor.getString(cursor.getColumnIndex("remarks"));
				specialNotes = cursor.getString(cursor.getColumnIndex("special_notes"));
				federalClosedSeasonStart = cursor.getString(cursor.getColumnIndex("federal_closed_season_start"));
				federalClosedSeasonEnd = cursor.getString(cursor.getColumnIndex("federal_closed_season_end"));
				federalRegulations = cursor.getString(cursor.getColumnIndex("federal_regulations"));
			} 
			while (cursor.moveToNext());
		}

		cursor.close();
	}

	/**
	 * The prohibited checks sit in an else-if chain, so they run only when a season bound is null.
	 * Example: start null and dailyRec "Prohibited" lowercases to contain "prohibited" and returns
	 * false. With both bounds set, only a start containing "01-01" together with an end containing
	 * "12-31" returns false.
	 */
	public Boolean isAllowedForFishing()
	{
		if (closedSeasonStart != null && closedSeasonEnd != null)
		{
			if (closedSeasonStart.contains("01-01") && closedSeasonEnd.contains("12-31"))
			{
				return false;
			}
		}
		else if (minimumSizeLimits != null && minimumSizeLimits.toLowerCase().contains("prohibited"))
		{
			return false;
		}
		else if (dailyRec != null && dailyRec.toLowerCase().contains("prohibited"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Same chain as isAllowedForFishing, but the season test uses the federal bounds. The
	 * prohibited fallbacks still read the state minimumSizeLimits and dailyRec.
	 */
	public Boolean isAllowedForFishingFederal()
	{
		if (federalClosedSeasonStart != null && federalClosedSeasonEnd != null)
		{
			if (federalClosedSeasonStart.contains("01-01") && federalClosedSeasonEnd.contains("12-31"))
			{
				return false;
			}
		}
		else if (minimumSizeLimits != null && minimumSizeLimits.toLowerCase().contains("prohibited"))
		{
			return false;
		}
		else if (dailyRec != null && dailyRec.toLowerCase().contains("prohibited"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Missing bounds count as in season. Returns false only when now lies strictly between the
	 * parsed start and end.
	 */
	public Boolean isInFishingSeason()
	{
		if (closedSeasonStart == null || closedSeasonEnd == null)
		{
			return true;
		}

		// Bounds are parsed with their stored year, so a season stored with a past year never
		// contains today. Each bound parses to midnight at the start of its day, so the whole end
		// day counts as open.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate;
		Date endDate;

		try
		{
			startDate = sdf.parse(closedSeasonStart);
			endDate = sdf.parse(closedSeasonEnd);

			Date today = new Date();

			if (today.after(startDate) && today.before(endDate))
			{
				return false;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Reads the cursor's current row without moving it, so the caller must have positioned the
	 * cursor first. The remaining queries use the session db, not this cursor.
	 */
	public static PAFish fishFromDbCursor(Cursor cursor)
	{
		PAFish newFish = new PAFish();
		PASession p = PASession.getSharedInstance();

		newFish.ID = cursor.getInt(cursor.getColumnIndex("id"));
		newFish.name = cursor.getString(cursor.getColumnIndex("name"));
		newFish.scientificName = cursor.getString(cursor.getColumnIndex("scientific_name"));
		newFish.otherName = cursor.getString(cursor.getColumnIndex("other_names"));
		newFish.description = cursor.getString(cursor.getColumnIndex("description"));
		newFish.avgLength = cursor.getString(cursor.getColumnIndex("avg_length"));
		newFish.avgWeight = cursor.getString(cursor.getColumnIndex("avg_weight"));
		newFish.recordWeight = cursor.getString(cursor.getColumnIndex("record_weight"));
		newFish.habitatBehavior = cursor.getString(cursor.getColumnIndex("habitat_behavior"));
		newFish.handlingTips = cursor.getString(cursor.getColumnIndex("handling_tips"));
		newFish.naturalPrey = cursor.getString(cursor.getColumnIndex("natural_prey"));
		newFish.foodQuality = cursor.getFloat(cursor.getColumnIndex("food_quality"));
		// dangerous is true only when is_dangerous equals 1; any other value gives false.
		newFish.dangerous = cursor.getInt(cursor.getColumnIndex("is_dangerous")) == 1;

		Cursor tempCursor;
		SQLiteQueryBuilder queryBuilder;
		String tableName;
		String where;

		queryBuilder = new SQLiteQueryBuilder();
		tableName = "fish_parameters";
		queryBuilder.setTables(tableName);

		where = "fish_id = " + newFish.ID;

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		tempCursor = queryBuilder.query(p.db, null, where, null, null, null, null);

		if (tempCursor.moveToFirst())
		{
			do
			{
				newFish.minimumSizeLimits = tempCursor.getString(tempCursor.getColumnIndex("minimum_size_limits"));
				newFish.closedSeasonStart = tempCursor.getString(tempCursor.getColumnIndex("closed_season_start"));
				newFish.closedSeasonEnd = tempCursor.getString(tempCursor.getColumnIndex("closed_season_end"));
				newFish.dailyRec = tempCursor.getString(tempCursor.getColumnIndex("daily_rec"));
				newFish.remarks = tempCursor.getString(tempCursor.getColumnIndex("remarks"));
				newFish.specialNotes = tempCursor.getString(tempCursor.getColumnIndex("special_notes"));
				newFish.federalClosedSeasonStart = tempCursor.getString(tempCursor.getColumnIndex("federal_closed_season_start"));
				newFish.federalClosedSeasonEnd = tempCursor.getString(tempCursor.getColumnIndex("federal_closed_season_end"));
				newFish.federalRegulations = tempCursor.getString(tempCursor.getColumnIndex("federal_regulations"));
			}
			while (tempCursor.moveToNext());
		}

		tempCursor.close();

		queryBuilder = new SQLiteQueryBuilder();
		tableName = "fishes_state_rating";
		queryBuilder.setTables(tableName);

		where = "fish_id = " + newFish.ID;
		String[] columns = new String[] { "record_weight" };

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		tempCursor = queryBuilder.query(p.db, columns, where, null, null, null, null);

		// When several state rows match, the last row's record_weight is kept.
		if (tempCursor.moveToFirst())
		{
			do
			{
				newFish.recordWeightState = tempCursor.getString(tempCursor.getColumnIndex("record_weight"));
			}
			while (tempCursor.moveToNext());
		}

		tempCursor.close();

		queryBuilder = new SQLiteQueryBuilder();
		tableName = "fishs_images";
		queryBuilder.setTables(tableName);

		where = "parent_id = " + newFish.ID;
		columns = new String[] { "image_pos_id", "image" };

		if (!p.db.isOpen())
		{
			p.db = p.versionDataManager.getReadableDatabase();
		}

		tempCursor = queryBuilder.query(p.db, columns, where, null, null, null, null);

		if (tempCursor.moveToFirst())
		{
			do
			{
				int imageType = tempCursor.getInt(tempCursor.getColumnIndex("image_pos_id"));
				String imageId = tempCursor.getString(tempCursor.getColumnIndex("image"));

				// Rows with a null image are skipped whatever their type. Unlike bait and lure
				// images, these names are appended without Uri.encode.
				if (imageId != null)
				{
					// image_pos_id 1 gives the small image and 3 gives the big one. Any other
					// value still fills otherImageURL but also logs an error naming the unknown
					// type.
					if (imageType == 1)
					{
						newFish.smallImageURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/fishes/" + imageId;
					}
					else if (imageType == 3)
					{
						newFish.bigImageURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/fishes/" + imageId;
					}
					else
					{
						newFish.otherImageURL = PAAppConstants.API_TACKLEBOX + "/uploads/" + p.getCurrentRegion().code + "/images/fishes/" + imageId;
						AMLog.error(AMLog.CATEGORY_NONE, "Error : Found image of unknown imageType : " + imageType, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
					}
				}
			}
			while (tempCursor.moveToNext());
		}
		
		tempCursor.close();
		return newFish;
	}
}
