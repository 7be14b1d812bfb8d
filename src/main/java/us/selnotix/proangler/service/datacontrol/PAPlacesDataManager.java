/*
 * Reads the places linked to a fishing location from the shared session database and gives each
 * one a category. getPlacesForLocation joins places_locations with places for one location id and
 * builds a PAPlace from each row. For each row it calls typeForPlaceTypeId, which runs a second
 * query on places_types and maps the type name to an EPlaceType by matching substrings. Both
 * methods query PASession's shared db handle rather than this helper's own database. If that
 * handle is closed, they first reopen it through the session's version data manager.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPlace;

public class PAPlacesDataManager extends SQLiteAssetHelper 
{
    
    private static final String CLASSTAG = "PAPlacesDataManager";
    
    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;
    Context context = null;
    
    /**
     * Created on the first getInstance call and returned on every later call, so the context
     * passed to later calls is ignored.
     */
    private static PAPlacesDataManager mInstance = null;
    
    public static synchronized PAPlacesDataManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PAPlacesDataManager(context);
        }
        return mInstance;
    }
    
    private PAPlacesDataManager(Context context)
    {
        // SQLiteAssetHelper opens database.sqlite at schema version 1 with no cursor factory, and
        // the library provides the database from the app's packaged assets.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    
    /**
     * Returns a new list that is empty, never null, when the join table is absent or no rows match
     * the location.
     */
    public synchronized ArrayList<PAPlace> getPlacesForLocation(PALocation location)
    {
        ArrayList<PAPlace> results = new ArrayList<>();
        
        PASession session = PASession.getSharedInstance();
        
        // The location id is joined into the SQL text itself, so each location gives a different
        // query string.
        String selectQuery = "SELECT * FROM places_locations INNER JOIN places ON places_locations.place_id=places.id WHERE location_id=" + location.ID;
        
        // The shared handle may have been closed elsewhere, for example when a region database
        // file is swapped in, so it is reopened before use.
        if (!session.db.isOpen())
        {
            session.db = session.versionDataManager.getReadableDatabase();
        }
        
        // The existence check keeps a database that lacks places_locations from raising a query
        // error, and in that case an empty list is returned.
        if(session.isTableExists("places_locations"))
        {
            Cursor cursor = session.db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do
                {
                    PAPlace place = new PAPlace();
                    place.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    place.name = cursor.getString(cursor.getColumnIndex("name"));
                    place.address = cursor.getString(cursor.getColumnIndex("address"));
                    place.zip = cursor.getString(cursor.getColumnIndex("zip"));
                    place.city = cursor.getString(cursor.getColumnIndex("city"));
                    place.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    place.email = cursor.getString(cursor.getColumnIndex("email"));
                    place.website = cursor.getString(cursor.getColumnIndex("website"));
                    place.placeTypeID = cursor.getInt(cursor.getColumnIndex("place_type_id"));
                    // Runs one extra query per place row on the same shared handle while this
                    // cursor is still open.
                    place.type = typeForPlaceTypeId(place.placeTypeID);
                    place.state = cursor.getString(cursor.getColumnIndex("state"));
                    place.description = cursor.getString(cursor.getColumnIndex("description"));
                    place.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    place.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    
                    results.add(place);
                    
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        
        return results;
    }
    
    /**
     * Returns the generic type when no places_types row exists for the id or when its name
     * contains none of the known keywords.
     */
    private synchronized PAPlace.EPlaceType typeForPlaceTypeId(int placeTypeId)
    {
        PAPlace.EPlaceType eType = PAPlace.EPlaceType.LocationPlaceTypeGeneric;
        String type = null;
        
        String selectQuery = "SELECT name FROM places_types WHERE id == " + placeTypeId;
        
        PASession session = PASession.getSharedInstance();
        
        if (!session.db.isOpen())
        {
            session.db = session.versionDataManager.getReadableDatabase();
        }
    
        Cursor cursor = session.db.rawQuery(selectQuery,null);
        
        // If more than one row matches the id, the name from the last row is the one used.
        if (cursor.moveToFirst()) {
            do
            {
                type = cursor.getString(cursor.getColumnIndex("name"));
                
            }while (cursor.moveToNext());
        }
        cursor.close();
        
        if (type != null) {
            
            // Lowercasing makes the match case-insensitive, for example "Bait & Tackle" becomes
            // "bait & tackle" and maps to BaitShop.
            type = type.toLowerCase();
            
            // Checks run in this order and the first match wins, so a name like "Boat Club"
            // matches "boat" and becomes BoatLaunch, not FishingClub.
            if (type.contains("bait")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeBaitShop;
            }
            else if (type.contains("boat")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch;
            }
            else if (type.contains("weigh")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeWeighStation;
            }
            else if (type.contains("charter")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeCharter;
            }
            else if (type.contains("club")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeFishingClub;
            }
            else if (type.contains("marina")){
                eType = PAPlace.EPlaceType.LocationPlaceTypeMarina;
            }
            
        }
        
        return eType;
    }
}
