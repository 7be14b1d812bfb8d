/*
 * Makes sure each region has a local image file and announces when the set of region images is
 * done. getRegionsImages resets a session-wide counter and this instance's flags, then counts each
 * region whose PNG already exists under files/regions. For each region without a file it builds a
 * download URL and passes it to getRegionImage. getRegionImage downloads asynchronously through
 * GetImageFromURL, and its callbacks raise the same session counter, save the bitmap and call
 * checkIfComplete. Both completion paths post REGION_GET_IMAGES_COMPLETE only after checking
 * didPostRegionsComplete and then setting it, and they mark session.regionImagesLoaded at the same
 * time.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.image.GetImageFromURL;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class PARegionsDataManager extends SQLiteAssetHelper 
{
    private static final String CLASSTAG = "PARegionsDataManager";

    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;
    Context context = null;

    private static PARegionsDataManager mInstance = null;
    
    /**
     * Shared by the loop and the download callbacks, so a later completion check does not post the
     * completion notice again during the same run.
     */
    private boolean didPostRegionsComplete = false;
    /**
     * The region count for the current run, which both completion checks compare with the session
     * counter.
     */
    private int nbRegionsToFetch = 0;

    public static synchronized PARegionsDataManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PARegionsDataManager(context);
        }
        return mInstance;
    }

    private PARegionsDataManager(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void getRegionsImages(ArrayList<PARegion> regionsIn)
    {
        PASession session = PASession.getSharedInstance();
        // The counter and flag are reset at the start of each run, so counts from an earlier run
        // cannot complete this one.
        session.regionImagesFetched = 0;
        didPostRegionsComplete = false;
        nbRegionsToFetch = regionsIn.size();
        
        for (PARegion region: regionsIn) 
        {
            try
            {
                // Use the cached image when present, otherwise download it
                try 
                {
                    File dir = new File(session.context.getFilesDir() + "/regions");
                    File file = new File(dir, region.imageFileName);
                    // Opening a stream is the existence test: a missing file throws
                    // FileNotFoundException, which is an IOException, and sends the region to the
                    // download branch.
                    InputStream in = new FileInputStream(file);

                    in.close();

                    // A region with a cached file counts as fetched at once, with no network call.
                    session.regionImagesFetched++;
                }
                catch (IOException exception)
                {

                    // Builds a URL such as API_FISHING_DATA + "/uploads/" + code +
                    // "/images/regions/" + file name, so each region's image sits under its own
                    // code.
                    String path = PAAppConstants.API_FISHING_DATA + "/uploads/" + region.code + "/images/regions/" + region.imageFileName;
                    
                    try
                    {
                        URL url = new URL(path);
                        getRegionImage(url, region);
                    }
                    catch (MalformedURLException e)
                    {
                        // When the URL is malformed, the error is logged and nothing is fetched,
                        // and the counter is not raised for this region.
                        AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    }
                }
            }
            finally
            {
                // Runs after every region. For example, with 3 regions that are all cached, the
                // counter reaches 3 after the third region and the notice is posted. If
                // regionImagesLoaded is already true from an earlier run, the notice is posted
                // after the first region.
                if (session.regionImagesFetched == nbRegionsToFetch || session.regionImagesLoaded)
                {
                    if (!didPostRegionsComplete)
                    {
                        AMLog.flow(CLASSTAG, "Regions Images Retrieval complete");
                        AMNotificationCenter.postNotification(PAAppConstants.REGION_GET_IMAGES_COMPLETE, null, null);
                        session.regionImagesLoaded = true;
                        didPostRegionsComplete = true;
                    }
                }
            }
        }
    }

    private void getRegionImage(URL url, final PARegion region)
    {
        Log.d("[" + CLASSTAG + "]" , new Exception().getStackTrace()[0].getMethodName() + " " + region.imageFileName);
        GetImageFromURL.getImage(url, new GetImageFromURL.ImageHandler()
        {
            @Override
            public void didFinish(Bitmap bmp)
            {
                Log.d("[" + CLASSTAG + "]" , new Exception().getStackTrace()[0].getMethodName() + " " + region.imageFileName);
                
                PASession session = PASession.getSharedInstance();
                // The counter goes up for every finished download, including one that returns a
                // null bitmap.
                session.regionImagesFetched++;

                AMNotificationCenter.postNotification(PAAppConstants.DID_GET_IMAGE_FILE, null, null);

                if (bmp != null)
                {
                    try
                    {
                        File dir = new File(session.context.getFilesDir() + "/regions");
                        File file = new File(dir, region.imageFileName);

                        // The directory is created before the file, because creating a file inside
                        // a missing directory fails.
                        if (!dir.exists())
                        {
                            dir.mkdirs();
                        }
                        if (!file.exists())
                        {
                            file.createNewFile();
                        }

                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is a lossless format, so Android ignores the quality value of 100
                        // here.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                        out.close();
                    }
                    catch (IOException e)
                    {
                        AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    }
                    finally
                    {
                        // The completion check runs even when writing the file throws.
                        checkIfComplete();
                    }
                }
                else
                {
                    // A null bitmap is counted but nothing is saved, so the region will be
                    // downloaded again on the next run.
                    checkIfComplete();
                }
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode code, String message)
            {
                PASession session = PASession.getSharedInstance();
                // Failed downloads still count as fetched, so errors do not stop the run from
                // reaching its threshold.
                session.regionImagesFetched++;
                checkIfComplete();
            }

            // A cancelled download does not raise the counter.
            @Override
            public void didCancel()
            {

            }

            @Override
            public void didStart()
            {

            }
        });
    }

    private void checkIfComplete()
    {
        AMNotificationCenter.postNotification(PAAppConstants.DID_GET_IMAGE_FILE, null, null);

        // For example, with 20 regions the threshold is 15. With 5 or fewer regions the threshold
        // is zero or below, so the first call reports completion.
        PASession session = PASession.getSharedInstance();
        
        // Completion is reported once all but five of the images have been fetched
        if((session.regionImagesFetched >= (nbRegionsToFetch-5)) && (!didPostRegionsComplete))
        {
            AMLog.flow(CLASSTAG, "Regions Images Retrieval complete");
            AMNotificationCenter.postNotification(PAAppConstants.REGION_GET_IMAGES_COMPLETE, null, null);
            session.regionImagesLoaded = true;
            didPostRegionsComplete = true;
        }
    }
}
