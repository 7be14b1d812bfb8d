/*
 * Reads the bait, lure and special-rig catalogs from a local SQLite database into lists of PABait,
 * turning stored image file names into catalog download URLs. Each of the three readers follows
 * the same steps: reopen the session's shared database through versionDataManager if it was
 * closed, run SELECT * on its table, map every row, then close the cursor. The readers are
 * synchronized on the single instance, so calls from different threads run one at a time.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PABait;

public class PABaitsLureRigsDataManager extends SQLiteAssetHelper {

  /**
   * SQLiteAssetHelper looks for this database file under the app's assets/databases folder when it
   * first creates it.
   */
  private static final String DATABASE_NAME = "database.sqlite";

  private static final int DATABASE_VERSION = 1;

  // privé static de la classe
  private static PABaitsLureRigsDataManager mInstance = null;

  Context context;

  /*=============================================================================
  * obtient l'instance seule (Singleton)
  ==============================================================================*/
  public synchronized static PABaitsLureRigsDataManager getInstance(Context context) {
    // Lazily creates the one instance. The synchronized static method keeps two threads from both
    // creating it, and later calls ignore their context argument.
    if (mInstance == null) {
      mInstance = new PABaitsLureRigsDataManager(context);
    }
    return mInstance;
  }

  private PABaitsLureRigsDataManager(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;
  }

  public synchronized ArrayList<PABait> getBaits() {
    // obtenir un pointeur sur mainSession Singleton
    PASession mainSession = PASession.getSharedInstance();
    // Open Database puis get Instance si pas ouvert
    if (!mainSession.db.isOpen()) {
      // The query runs on the database held in PASession, not on this helper, so that database is
      // reopened from versionDataManager if another caller closed it.
      mainSession.db = mainSession.versionDataManager.getReadableDatabase();
    }

    String queryString = "SELECT" + " * " + " FROM baits";
    Cursor cursor = mainSession.db.rawQuery(queryString, null);

    ArrayList<PABait> arrayList = new ArrayList<>();

    // An empty table makes moveToFirst return false, so an empty list is returned.
    if (cursor.moveToFirst()) {
      do {
        PABait object = new PABait();

        // getColumnIndex returns -1 for an absent column and the get call then throws, so the
        // table must have id, name, description, image and thumbnail columns.
        object.ID = cursor.getInt(cursor.getColumnIndex("id"));
        object.name = cursor.getString(cursor.getColumnIndex("name"));
        object.description = cursor.getString(cursor.getColumnIndex("description"));
        String imageName = cursor.getString(cursor.getColumnIndex("image"));
        // A null image column leaves imageURL unassigned. Otherwise the name is percent-encoded: a
        // file named red lure.png becomes red%20lure.png, and the URL ends in /uploads/{region
        // code}/images/baits/red%20lure.png.
        if (imageName != null) {
          String escapedImageName = Uri.encode(imageName);
          // The region code is read from the session's current region for each row, so a region
          // change alters the URLs of later calls.
          object.imageURL = PAAppConstants.API_CATALOG_HOST + "/uploads/" + mainSession.getCurrentRegion().code + "/images/baits/" + escapedImageName;
        }
        String thumbnailImageName = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (thumbnailImageName != null) {
          String escapedThumbnailImageName = Uri.encode(thumbnailImageName);
          object.thumbnailURL = PAAppConstants.API_CATALOG_HOST + "/uploads/" + mainSession.getCurrentRegion().code + "/images/baits/thumbnail/" + escapedThumbnailImageName;
        }
        // add the object to the results
        arrayList.add(object);

      } while (cursor.moveToNext());
    }

    // The cursor is closed only after every row is copied into PABait objects, so the returned
    // list does not depend on it.
    cursor.close();

    return arrayList;
  }

  public synchronized ArrayList<PABait> getLures() {
    // obtenir un pointeur sur mainSession Singleton
    PASession mainSession = PASession.getSharedInstance();
    // Open Database puis get Instance si pas ouvert
    if (!mainSession.db.isOpen()) {
      mainSession.db = mainSession.versionDataManager.getReadableDatabase();
    }

    String queryString = "SELECT" + " * " + " FROM lures";
    Cursor cursor = mainSession.db.rawQuery(queryString, null);

    ArrayList<PABait> arrayList = new ArrayList<>();

    if (cursor.moveToFirst()) {
      do {
        PABait object = new PABait();

        object.ID = cursor.getInt(cursor.getColumnIndex("id"));
        object.name = cursor.getString(cursor.getColumnIndex("name"));
        object.description = cursor.getString(cursor.getColumnIndex("description"));
        String imageName = cursor.getString(cursor.getColumnIndex("image"));
        if (imageName != null) {
          String escapedImageName = Uri.encode(imageName);
          // Same URL layout as in getBaits, using the lures folder.
          object.imageURL = PAAppConstants.API_CATALOG_HOST + "/uploads/" + mainSession.getCurrentRegion().code + "/images/lures/" + escapedImageName;
        }
        String thumbnailImageName = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (thumbnailImageName != null) {
          String escapedThumbnailImageName = Uri.encode(thumbnailImageName);
          object.thumbnailURL = PAAppConstants.API_CATALOG_HOST + "/uploads/" + mainSession.getCurrentRegion().code + "/images/lures/thumbnail/" + escapedThumbnailImageName;
        }
        // add the object to the results
        arrayList.add(object);

      } while (cursor.moveToNext());
    }

    cursor.close();

    return arrayList;
  }

  public synchronized ArrayList<PABait> getRigs() {
    // obtenir un pointeur sur mainSession Singleton
    PASession mainSession = PASession.getSharedInstance();
    // Open Database puis get Instance si pas ouvert
    if (!mainSession.db.isOpen()) {
      mainSession.db = mainSession.versionDataManager.getReadableDatabase();
    }

    String queryString = "SELECT" + " * " + " FROM special_rigs";
    Cursor cursor = mainSession.db.rawQuery(queryString, null);

    ArrayList<PABait> arrayList = new ArrayList<>();

    if (cursor.moveToFirst()) {
      do {
        PABait object = new PABait();

        object.ID = cursor.getInt(cursor.getColumnIndex("id"));
        // Rigs store their display name in a title column, not in name.
        object.name = cursor.getString(cursor.getColumnIndex("title"));
        object.description = cursor.getString(cursor.getColumnIndex("description"));
        String imageName = cursor.getString(cursor.getColumnIndex("image"));
        if (imageName != null) {
          String escapedImageName = Uri.encode(imageName);
          // Rig images sit under the bait_how_hooks folder, still with the region segment.
          object.imageURL = PAAppConstants.API_CATALOG_HOST + "/uploads/" + mainSession.getCurrentRegion().code + "/images/bait_how_hooks/" + escapedImageName;
        }
        String thumbnailImageName = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (thumbnailImageName != null) {
          String escapedThumbnailImageName = Uri.encode(thumbnailImageName);
          object.thumbnailURL = PAAppConstants.API_CATALOG_HOST + "/uploads/images/bait_how_hooks/thumbnail/" + escapedThumbnailImageName;
        }
        // add the object to the results
        arrayList.add(object);

      } while (cursor.moveToNext());
    }

    cursor.close();

    return arrayList;
  }
}
