/*
 * Keeps the local SQLite database up to date and loads the list of regions. remoteDatabaseUpdate
 * asks the server whether a version newer than the given one exists. If the reply carries a URL,
 * getNewDatabaseFromUrl downloads a zip to a temp folder, unzips it over the file of the open
 * session database, copies that file into the current region's folder, deletes the temp files and
 * reopens session.db. The check and download paths report progress through SQLDB_UPDATE_START and
 * SQLDB_UPDATE_COMPLETE notifications. getRegions fetches the region list, sorts it by
 * sortableRank, stores it through PARegion and asks the regions data manager for the images.
 */
package us.selnotix.proangler.service.cloud.api;

import android.os.StrictMode;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.service.unzip.Unzip;

/**
 * PACloudService_Update
 * ProAngler
 */

public class PACloudService_Update {

	/**
	 * Tag used for both Log.d and AMLog.error entries in this class.
	 */
	private static final String CLASSTAG = "PACloudService_Update";

	// CLASS METHODS
	// =============
	
	
	// remoteDatabaseUpdate
	
	public static void remoteDatabaseUpdate(int current)
	{	
		// Link to route "checkUpdate/{version}"
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		// No local version: report completion, the check still runs
		if (current == -1)
		{
			AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);	
		}		
		
		// Build POST Dico
        Map<String, String> dicoBody = PACloudService.initDicoBody();
		// The version is sent both as a POST field and as a path segment.
		dicoBody.put("version", current+"");
	
		// Build URL
        String entryPoint = "checkUpdate";
        String query = "" + current;
        // A current value of 12 produces a URL ending in "checkUpdate/12".
        String url = PAAppConstants.API_SERVICE + "/api.php/" + entryPoint + "/" + query;

		// Launch request
        new PAHttpRequest(null, dicoBody, url)
		.start(new PAHttpRequest.HttpHandler() {
			@Override
			public void didCancel() {
			}

			@Override
			public void didStartRequest() {
			}

			@Override
			public void didFinishRequest(JsonObject response)
			{
				// Debug
				Log.d("JsonObject", "checkUpdate/ : "+ response.toString());

				// Normal Use Case
				if (response.get("code").getAsBoolean())
				{
					// The code field is read as a boolean here, while the other routes compare it
					// as a string; a "url" key means a newer database is available.
					JsonElement dataURL = response.get("url");
					if (dataURL != null)
					{
						String urlString = dataURL.getAsString();
						// The download, unzip and copy all run synchronously inside this callback.
						PACloudService_Update.getNewDatabaseFromUrl(urlString);
					}
					else
					{
						// no update needed
						AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);
					}
				}
				else
				{
					// no update needed
					AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);
				}
			}

			@Override
			public void didFailWithErrorCode(AMHttpCode.ECode code, String description)
			{
				// A failed check still posts COMPLETE, so anyone waiting for it is released.
				AMLog.error(AMLog.CATEGORY_NONE, "Error : " + description, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
				// no update to be had
				AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);
			}
		});	
	}
	
	
	/**
	 * Posts START, then replaces and reopens the database; the order of the steps below matters.
	 */
	public static void getNewDatabaseFromUrl(String urlString)
	{	
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		
		AMLog.info(AMLog.CATEGORY_NONE, "Getting DB from URL : " + urlString);
		
		// Tell we started ...
		AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_START, null, null);
		
	    URL url;
		try {
			// Fetch online url into a temp zip file
			url = new URL(urlString);
			// An empty map means the fetch hit an IOException, which leaves no usable temp file.
			HashMap<String, File> files = PACloudService_Update.fetchRemoteFileToTemp(url);
			// A failed download leaves the current database in place
			if (files.isEmpty())
			{
				AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);
				return;
			}
			
			// Temp to '/database', Unzip name to database.sqlite
			new Unzip(files.get( "tmpFile"), files.get( "dbPathFile")).unzip();
			
			// From '/database.sqlite' to 'rootPath'
			PACloudService_Update.copyDatabaseFileToStorage();
			
			// Clean Up
			files.get( "tmpFile").delete();
			// Deleting a directory succeeds only when it is empty, which is why tmpFile is removed
			// first.
			files.get( "tmpPath").delete();
			
			// Refresh VersionDataManager : reload last DB
			PASession session = PASession.getSharedInstance();  
			// The old handle is closed before a new one is opened, so the session reads the
			// replaced file rather than a stale connection.
			session.db.close();
			session.db = session.versionDataManager.getReadableDatabase();
			// Tell we finished
			AMNotificationCenter.postNotification(PAAppConstants.SQLDB_UPDATE_COMPLETE, null, null);	
			
		} catch (MalformedURLException e) {
			// Only a malformed URL is caught here; the log is the only sign of that failure.
			AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
		}
	    
	}
	
	// PACloudService_Update
	
	private static HashMap<String, File> fetchRemoteFileToTemp(URL ahref) 
	{	
		// Filled only once the download finishes, so callers can treat an empty map as failure.
		HashMap<String, File> dico = new HashMap<String, File>();

		
		// permitAll lifts StrictMode checks for the calling thread so network and disk I/O can run
		// on it, and the policy stays in force after this method returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 	    
	    
		try {
			
			PASession session = PASession.getSharedInstance();  
			// The unzip later writes to this path, which is the file of the currently open
			// database.
			String currentPath = session.db.getPath();
			File dbPathFile = new File(currentPath);	
			
	        // Path Documents / tmp for Zip
	        File tmpPath = new File((session.context.getFilesDir()+"/tmp"));
	        // java.io.File joins parent and child with a separator, so the leading slash still
	        // places the zip inside tmpPath.
	        File tmpFile = new File(tmpPath, "/database.sqlite.zip");
	        
			// Create path if not exist
	        if (!tmpPath.exists()) 
	        {
	        	tmpPath.mkdirs();
	        }

	        // Create file if not exist
	        if (!tmpFile.exists())
	        {
	        	// Create file 
	        	tmpFile.createNewFile();
	        }        

	        // Open connection to remote file and store it in a temp file
			  try {
			        // Copies the stream in 1024-byte chunks until read returns -1 at end of
			        // stream.
			        InputStream input = new BufferedInputStream(ahref.openStream());
			        OutputStream output = new FileOutputStream(tmpFile);

			        byte data[] = new byte[1024];
			        int count;
			        while ((count = input.read(data)) > 0) {
			            output.write(data, 0, count);
			        }

			        output.close();
			        input.close();
			    } catch (IllegalStateException e) {
			    	AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
			    }
			  
			  // The keys must match the ones getNewDatabaseFromUrl reads: tmpFile, tmpPath and
			  // dbPathFile.
			  dico.put("tmpFile", tmpFile);
			  dico.put("tmpPath", tmpPath);
			  dico.put("dbPathFile", dbPathFile);

	    } catch (IOException e) {
	    	AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
	    }
		
		return dico;
	}
	
	/**
	 * Copies the file at session.db's path to filesDir/<current region
	 * code>/database/database.sqlite.
	 */
	private static void copyDatabaseFileToStorage()
	{
		PASession session = PASession.getSharedInstance();
		
		// Current database file
		String currentPath = session.db.getPath();
		File dbPathFile = new File(currentPath);
		
	    try {
			// destPath
	        File destPath = new File((session.context.getFilesDir()+"/"+session.getCurrentRegion().code+"/database"));
	        // File to store file        
	        File destFile = new File(destPath, "/database.sqlite");
	        
			// Create path if not exist
	        if (!destPath.exists()) 
	        {
	        	destPath.mkdirs();
	        }

	        // Create file if not exist
	        if (!destFile.exists()) 
	        {
	        	// create file
	        	destFile.createNewFile();
	        }
	        
	        // Copy file to destFile
	        InputStream in = new FileInputStream(dbPathFile);        
	        // FileOutputStream truncates destFile, so the createNewFile call above only makes sure
	        // the file exists.
	        OutputStream out = new FileOutputStream(destFile);

	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }

	        out.close();
	        in.close();

	    } catch (IOException e) {
	    	// The caller is not told when the copy fails and goes on to reopen the database.
	    	AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
	    }
	}
	
	// Route: "getRegions"
	
	public static void getRegions()
	{	
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
		
		// Build POST DICO
		Map<String, String> dicoBody = new HashMap<String, String>();        
        // Builds the login fields directly instead of calling PACloudService.initDicoBody.
        dicoBody.put("login", "app_user");
        dicoBody.put("password", "YOUR_API_PASSWORD");
		
		// Build url
        String baseUri = PAAppConstants.API_SERVICE + "/api.php/";
		String entryPoint = "getRegions";
		String url = baseUri + entryPoint;

		// Launch request
        new PAHttpRequest(null, dicoBody, url)
		.start(new PAHttpRequest.HttpHandler() {
			@Override
			public void didCancel() {
			}

			@Override
			public void didStartRequest() {
			}

			@Override
			public void didFinishRequest(JsonObject response)
			{
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
				
				// Debug
				Log.d("getRegions : ", response.toString());
				
				// Handle error
				JsonElement jsonElement = response.get("code");
				// A missing code or any value other than "true" is ignored, and the stored regions
				// stay as they were.
				if (jsonElement == null || !(jsonElement.getAsString().equals("true")))
				{
					// Error 
				} 
				else
				{
					// Normal Use Case
					JsonObject dataRegions = (JsonObject) response.get("regions");
								
					// Handle regions data
					ArrayList<PARegion> regionsDico = new ArrayList<PARegion>();
		
					// Each key and value pair of the "regions" object is passed whole to
					// PARegion.createUsingJson.
					Set<Map.Entry<String, JsonElement>> entrySet = dataRegions.entrySet();
		
					for (Map.Entry<String, JsonElement> entry :entrySet)
					{
						PARegion region = PARegion.createUsingJson(entry);
						regionsDico.add(region);
					}
					
					// Sort
					Collections.sort(regionsDico, new SortTableItemsBySortableRank());
								
					// Update
					if (regionsDico.size() > 0)
					{
						// Update PARegion
						PARegion.setAllRegions(regionsDico);
						
						// Only a non-empty sorted list replaces the stored regions, so an empty
						// "regions" object keeps the old list.
						PASession session = PASession.getSharedInstance();
						session.regionsDataManager.getRegionsImages(regionsDico);
					}
				}
			}

			@Override
			public void didFailWithErrorCode(AMHttpCode.ECode code, String description)
			{
				// Only logged; the regions are not changed.
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName()+  " ERROR : " + code.name() + " MESSAGE " + description);
			}
		});	
	}
	
	// SORT FUNCTIONS
	// ==============
	
	@SuppressWarnings("rawtypes")
	public static class SortTableItemsBySortableRank implements Comparator{ 
	    /**
	     * Ranks are compared by subtraction, giving ascending order: ranks 3 and 1 return 2, so
	     * the rank-1 region sorts first.
	     */
	    @Override
	    public int compare(Object firstTableItem, Object secondTableItem) {
	    	Integer dSortableRank1 = 0;
	    	Integer dSortableRank2 = 0;
	    	// The class must match exactly, so anything other than a PARegion, including a
	    	// subclass, keeps rank 0.
	    	if (firstTableItem.getClass() == PARegion.class)
	    	{
	    		dSortableRank1 = ((PARegion)firstTableItem).sortableRank;
	    	}
	    	if (secondTableItem.getClass() ==  PARegion.class)
	    	{
	    		dSortableRank2 = ((PARegion)secondTableItem).sortableRank;
	    	}
	    	return dSortableRank1 - dSortableRank2 ;
	    }
	}
}
