/*
 * Decides which database version to send to the update service, first loading a stored copy of the
 * region's database when one exists. checkForUpdate looks for files/<region
 * code>/database/database.sqlite. If that file exists, it copies it over the file of the open
 * session database, reopens that database, reads the version from db_version and passes it to
 * PACloudService_Update.remoteDatabaseUpdate. Without a stored copy it passes version 1. The order
 * matters: the copy must finish before the version is read, or the version would come from the
 * database that was replaced.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.cloud.api.PACloudService_Update;
import us.selnotix.proangler.service.log.AMLog;

public class PAVersionDataManager extends SQLiteAssetHelper 
{
    private static final String CLASSTAG = "PAVersionDataManager";
    
    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;
    Context context = null;

    private static PAVersionDataManager mInstance = null;
    
    /**
     * Starts at -1 and keeps the last value read across calls, so a failed or empty read reports
     * whatever value was held before.
     */
    private int currentVersion = -1;
    
    private PAVersionDataManager(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized PAVersionDataManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PAVersionDataManager(context);
        }
        return mInstance;
    }

    public void checkForUpdate()
    {
        if(checkForExistingDatabaseFile())
        {
            copyExistingDatabaseFile();
            readCurrentVersion();
            PACloudService_Update.remoteDatabaseUpdate(currentVersion);
        }
        else
        {
            Log.d("No database present", "Downlaoding a new one");
            // A fixed version of 1 is requested when this region has no stored database copy.
            PACloudService_Update.remoteDatabaseUpdate(1);
        }
    }

    private boolean checkForExistingDatabaseFile()
    {
        boolean status = false;
        
        PASession session = PASession.getSharedInstance();
        
        try
        {
            File dir = new File(context.getFilesDir() + "/" + session.getCurrentRegion().code + "/database");
            File file = new File(dir, DATABASE_NAME);
            // Opening a stream tests whether the file exists. A missing file throws
            // FileNotFoundException, and the method then returns false.
            InputStream in = new FileInputStream(file);

            in.close();
            
            status = true;
        }
        catch (IOException e)
        {
            status = false;
        }

        return status;
    }

    private void copyExistingDatabaseFile()
    {
        PASession session = PASession.getSharedInstance();
        File dir = new File(context.getFilesDir() + "/" + session.getCurrentRegion().code + "/database");
        File dbFile = new File(dir, DATABASE_NAME);
        
        // Close the open database and overwrite its file with the stored region copy
        String fullDBPath = session.db.getPath();

        // The path is taken before closing, and the copy then writes over the file at that same
        // path.
        session.db.close();

        File newDBFile = new File(fullDBPath);

        try
        {

            InputStream in = new FileInputStream(dbFile);
            OutputStream out = new FileOutputStream(newDBFile);

            byte[] buf = new byte[1024];
            int len;
            // The file is copied in 1 KB chunks, and the loop stops when read returns -1 at end of
            // file.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        }
        catch (IOException e)
        {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }
        finally
        {
            // Runs in finally, so session.db is reopened through this helper even when the copy
            // fails.
            session.db = getReadableDatabase();
        }
    }
    
    public synchronized void readCurrentVersion()
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] columns = {"version", "app_version", "updated_at" };
        String tableName = "db_version";
        // Only the db_version row named 'all' is read. If several rows match, the last one's
        // version is kept.
        String qbq = "name == 'all'";
        PASession session = PASession.getSharedInstance();
        
        qb.setTables(tableName);

        if (!session.db.isOpen())
        {
            session.db = session.versionDataManager.getReadableDatabase();
        }
        try
        {
            Cursor cursor = qb.query(session.db, columns, qbq, null, null, null, null);

            if (cursor.moveToFirst()) {
                do
                {
                    currentVersion = cursor.getInt(cursor.getColumnIndex("version"));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (SQLiteException se)
        {
            // Read errors are logged and currentVersion keeps its earlier value, which is then
            // sent as the version to update from.
            Log.i("SQLiteException", "SQLiteException : error reading db");
            se.printStackTrace();
        }
        catch ( Exception e) 
        {
            e.printStackTrace();
        }
        AMLog.flow(CLASSTAG, "Current DB Version: " + currentVersion);
    }
}
