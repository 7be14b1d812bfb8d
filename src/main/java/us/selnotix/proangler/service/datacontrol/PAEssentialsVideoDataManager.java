/*
 * Reads the cleaning_prep, knots and releasing_fish tables from the database held in PASession and
 * turns their rows into PAVideo lists. It also makes sure each row's image exists under the app's
 * files/essentials folder. getEssentialsImages resets the session's to-fetch and fetched counters,
 * then scans the three tables in turn. Each image whose local file cannot be opened bumps the
 * to-fetch counter and starts a download through GetImageFromURL. Every success or failure
 * callback bumps the fetched counter and calls checkIfComplete, which posts a per-image
 * notification and, past a threshold, one completion notification.
 */
package us.selnotix.proangler.service.datacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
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
import us.selnotix.proangler.model.object.PAVideo;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.image.GetImageFromURL;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * Built on SQLiteAssetHelper with the bundled database.sqlite at version 1, but every query method
 * below reads through session.db rather than this helper's own getReadableDatabase.
 */
public class PAEssentialsVideoDataManager extends SQLiteAssetHelper {

    private static final String CLASSTAG = "PAEssentialsVideoDataManager";

    private static final String DATABASE_NAME = "database.sqlite";
    private static final int DATABASE_VERSION = 1;

    /**
     * Kept from construction; the methods below build file paths from session.context, not from
     * this field.
     */
    Context context;

    private static PAEssentialsVideoDataManager mInstance = null;

    private PAEssentialsVideoDataManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Lazily creates the single instance on the first call, and any context passed on later calls
     * is ignored; synchronized stops two first callers from each building an instance.
     */
    public static synchronized PAEssentialsVideoDataManager getInstance(Context context)  {

        if (mInstance == null) {
            mInstance = new PAEssentialsVideoDataManager(context);
        }
        return mInstance;
    }

    /**
     * Maps every cleaning_prep row to a PAVideo of type CleaningPrep. Holding the instance lock
     * serializes it with the other synchronized methods on this shared object.
     */
    public synchronized ArrayList<PAVideo> getCleaningPrep() {
        PASession session = PASession.getSharedInstance();

        // session.db may have been closed elsewhere; reopening it from versionDataManager and
        // storing it back lets later callers reuse the same handle.
        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        // If the query throws, for example because the table does not exist, the caller gets an
        // empty list instead of an exception.
        try {
            cursor = session.db.rawQuery("SELECT * " +
                    " FROM cleaning_prep",null);
        } catch (Exception e) {
            return new ArrayList<>();
        }

        ArrayList<PAVideo> videos = new ArrayList<>(0);

        // moveToFirst is false on an empty table, so the loop body never runs and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {

                PAVideo video = new PAVideo();
                video.type = PAVideo.EType.CleaningPrep;
                video.ID = cursor.getInt(cursor.getColumnIndex("id"));
                video.name = cursor.getString(cursor.getColumnIndex("title"));
                video.videoURL = cursor.getString(cursor.getColumnIndex("video_link"));
                video.description = cursor.getString(cursor.getColumnIndex("body_text"));

                String imageFileName = cursor.getString(cursor.getColumnIndex("image"));

                // The path is built whether or not the file is on disk yet; image "a.png" gives
                // <filesDir>/essentials/a.png. A null image leaves imagePath at the PAVideo
                // default.
                if (imageFileName != null) {
                    File path = new File(session.context.getFilesDir() + "/essentials");
                    File file = new File(path, imageFileName);
                    video.imagePath = file.getAbsolutePath();
                }

                videos.add(video);

            } while (cursor.moveToNext());

        }

        // Closed only after every row has been copied into PAVideo objects, since the getters need
        // the cursor open.
        cursor.close();

        return videos;
    }

    /**
     * Same mapping as getCleaningPrep, over the knots table with type Knots; an empty list is
     * returned when the query throws.
     */
    public synchronized ArrayList<PAVideo> getKnots() {
        PASession session = PASession.getSharedInstance();

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        try {
            cursor = session.db.rawQuery("SELECT * " +
                    " FROM knots",null);
        } catch (Exception e) {
            return new ArrayList<>();
        }

        ArrayList<PAVideo> videos = new ArrayList<>(0);

        if (cursor.moveToFirst()) {
            do {

                PAVideo video = new PAVideo();
                video.type = PAVideo.EType.Knots;
                video.ID = cursor.getInt(cursor.getColumnIndex("id"));
                video.name = cursor.getString(cursor.getColumnIndex("title"));
                video.videoURL = cursor.getString(cursor.getColumnIndex("video_link"));
                video.description = cursor.getString(cursor.getColumnIndex("body_text"));

                String imageFileName = cursor.getString(cursor.getColumnIndex("image"));

                if (imageFileName != null) {
                    File path = new File(session.context.getFilesDir() + "/essentials");
                    File file = new File(path, imageFileName);
                    video.imagePath = file.getAbsolutePath();
                }

                videos.add(video);

            } while (cursor.moveToNext());

        }

        cursor.close();

        return videos;
    }

    /**
     * Same mapping as getCleaningPrep, over the releasing_fish table with type ReleasingFish.
     */
    public synchronized ArrayList<PAVideo> getReleasingFish() {
        PASession session = PASession.getSharedInstance();

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        try {
            cursor = session.db.rawQuery("SELECT * " +
                    " FROM releasing_fish",null);
        } catch (Exception e) {
            return new ArrayList<>();
        }

        ArrayList<PAVideo> videos = new ArrayList<>(0);

        if (cursor.moveToFirst()) {
            do {

                PAVideo video = new PAVideo();
                video.type = PAVideo.EType.ReleasingFish;
                video.ID = cursor.getInt(cursor.getColumnIndex("id"));
                video.name = cursor.getString(cursor.getColumnIndex("title"));
                video.videoURL = cursor.getString(cursor.getColumnIndex("video_link"));
                video.description = cursor.getString(cursor.getColumnIndex("body_text"));

                String imageFileName = cursor.getString(cursor.getColumnIndex("image"));

                if (imageFileName != null) {
                    File path = new File(session.context.getFilesDir() + "/essentials");
                    File file = new File(path, imageFileName);
                    video.imagePath = file.getAbsolutePath();
                }

                videos.add(video);

            } while (cursor.moveToNext());

        }

        cursor.close();

        return videos;
    }

    /**
     * The counters are zeroed first because the three scans only add to
     * essentialsVideosImagesToFetch. The callbacks run on other threads and may arrive while a
     * later scan is still counting. This method is not synchronized itself, but each scan takes
     * the instance lock in turn.
     */
    public void getEssentialsImages() {
        PASession.getSharedInstance().essentialsVideosImagesToFetch = 0;
        PASession.getSharedInstance().essentialsVideosImagesFetched = 0;

        getCleaningPrepImages();
        getKnotsImages();
        getReleasingFishImages();
    }

    /**
     * Reads only the image column of cleaning_prep and starts a download for each non-empty name
     * that has no readable local copy. A failing query is logged and nothing is counted.
     */
    public synchronized void getCleaningPrepImages() {
        PASession session = PASession.getSharedInstance();

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String[] columns = new String[]{"image"};
        sqLiteQueryBuilder.setTables("cleaning_prep");

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        try {
            // All selection, grouping and ordering arguments are null, so every row of the table
            // is returned.
            cursor = sqLiteQueryBuilder.query(session.db, columns, null, null, null, null, null);
        } catch (Exception e) {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                String image;

                // A null column is treated like an empty name, and the length check below then
                // skips that row.
                if (cursor.getString(cursor.getColumnIndex("image")) != null) {
                    image = cursor.getString(cursor.getColumnIndex("image"));
                } else {
                    image = "";
                }

                if (image.length() > 0) {
                    // Encode URL path
                    String encodedImage = Uri.encode(image);

                    try {
                        try {
                            // Opening a FileInputStream is the existence probe. If it opens, the
                            // stream is closed at once and no download starts.
                            // FileNotFoundException, an IOException, moves control to the catch
                            // that schedules the download. The probe uses the encoded name, so "my
                            // fish.png" is looked up as "my%20fish.png".
                            File path = new File(session.context.getFilesDir() + "/essentials");
                            File file = new File(path, encodedImage);

                            InputStream inputStream = new FileInputStream(file);
                            inputStream.close();
                        } catch (IOException ie) {
                            // The URL uses the encoded name under the cleaningprep upload folder,
                            // while getVideoImage receives the raw name and saves the file under
                            // it.
                            String urlAddress = PAAppConstants.API_FISHINGGUIDE + "/uploads/images/cleaningprep/" + encodedImage;

                            URL url = new URL(urlAddress);

                            // Counted before the download starts, so this image is already in the
                            // total when its callback bumps the fetched counter.
                            session.essentialsVideosImagesToFetch++;

                            getVideoImage(url, image);
                        }
                    } catch (MalformedURLException e) {
                        AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Same as getCleaningPrepImages over the knots table, downloading from the knot upload folder.
     */
    public synchronized void getKnotsImages() {
        PASession session = PASession.getSharedInstance();

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String[] columns = new String[]{"image"};
        sqLiteQueryBuilder.setTables("knots");

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        try {
            cursor = sqLiteQueryBuilder.query(session.db, columns, null, null, null, null, null);
        } catch (Exception e) {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                String image = "";

                if (cursor.getString(cursor.getColumnIndex("image")) != null) {
                    image = cursor.getString(cursor.getColumnIndex("image"));
                } else {
                    image = "";
                }

                if (image.length() > 0) {
                    // Encode URL path
                    String encodedImage = Uri.encode(image);

                    try {
                        try {
                            File path = new File(session.context.getFilesDir() + "/essentials");
                            File file = new File(path, encodedImage);

                            InputStream inputStream = new FileInputStream(file);
                            inputStream.close();
                        } catch (IOException ie) {
                            String urlAddress = PAAppConstants.API_FISHINGGUIDE + "/uploads/images/knot/" + encodedImage;

                            URL url = new URL(urlAddress);

                            session.essentialsVideosImagesToFetch++;

                            getVideoImage(url, image);
                        }
                    } catch (MalformedURLException e) {
                        AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Same as getCleaningPrepImages over the releasing_fish table, downloading from the
     * releasing_fish upload folder.
     */
    public synchronized void getReleasingFishImages() {
        PASession session = PASession.getSharedInstance();

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String[] columns = new String[]{"image"};
        sqLiteQueryBuilder.setTables("releasing_fish");

        if (!session.db.isOpen()) {
            session.db = session.versionDataManager.getReadableDatabase();
        }

        Cursor cursor;

        try {
            cursor = sqLiteQueryBuilder.query(session.db, columns, null, null, null, null, null);
        } catch (Exception e) {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                String image;

                if (cursor.getString(cursor.getColumnIndex("image")) != null) {
                    image = cursor.getString(cursor.getColumnIndex("image"));
                } else {
                    image = "";
                }

                if (image.length() > 0) {
                    // Encode URL path
                    String encodedImage = Uri.encode(image);

                    try {
                        try {
                            File path = new File(session.context.getFilesDir() + "/essentials");
                            File file = new File(path, encodedImage);

                            InputStream inputStream = new FileInputStream(file);
                            inputStream.close();
                        } catch (IOException ie) {
                            String urlAddress = PAAppConstants.API_FISHINGGUIDE + "/uploads/images/releasing_fish/" + encodedImage;

                            URL url = new URL(urlAddress);

                            session.essentialsVideosImagesToFetch++;

                            getVideoImage(url, image);
                        }
                    } catch (MalformedURLException e) {
                        AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Starts an asynchronous fetch. didFinish and didFailWithErrorCode each count the image as
     * fetched and call checkIfComplete. didStart and didCancel do nothing, so a cancelled fetch
     * never adds to the fetched counter.
     */
    private void getVideoImage(URL url, final String fileName) {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " " + fileName);
        GetImageFromURL.getImage(url, new GetImageFromURL.ImageHandler() {
            @Override
            public void didStart() {

            }

            @Override
            public void didFinish(Bitmap result) {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " downloading " + fileName);

                PASession session = PASession.getSharedInstance();
                synchronized (session) { session.essentialsVideosImagesFetched++; } // callbacks come from the pool's threads

                // The finally runs checkIfComplete for a null bitmap, a caught write error, or an
                // unchecked exception while saving, so every finished download is reported.
                try {
                    if (result != null) {
                        try {
                            File path = new File(session.context.getFilesDir() + "/essentials");

                            File file = new File(path, fileName);

                            // The essentials folder is created on the first save; mkdirs also
                            // creates any missing parent folders.
                            if (!path.exists()) {
                                path.mkdirs();
                            }

                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // FileOutputStream truncates an existing file, so a repeat download
                            // overwrites it. The bitmap is written as PNG whatever the source
                            // format, and the quality of 100 has no effect on lossless PNG.
                            FileOutputStream output = new FileOutputStream(file);

                            result.compress(Bitmap.CompressFormat.PNG, 100, output);

                            output.close();
                        } catch (IOException e) {
                            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
                        }
                    }
                } finally {
                    checkIfComplete();
                }
            }

            @Override
            public void didCancel() {

            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode code, String reason) {
                // A failure still counts as fetched, so the completion threshold can be reached
                // when some images cannot be downloaded.
                PASession session = PASession.getSharedInstance();
                synchronized (session) { session.essentialsVideosImagesFetched++; }
                checkIfComplete();

                AMLog.error(AMLog.CATEGORY_NONE, "Error : Failed downloading essentials video image", CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
            }
        });
    }

    /**
     * Set once the completion notification has been posted, so later callbacks on this shared
     * instance post only the per-image notification.
     */
    private boolean didPostTaskComplete = false;
    private void checkIfComplete() {
        // Posted on every callback, whether the image was saved or not, so listeners can refresh
        // as each image arrives.
        AMNotificationCenter.postNotification(PAAppConstants.DID_GET_IMAGE_FILE, null, null);

        PASession session = PASession.getSharedInstance();
        // Completion fires once fetched reaches ten short of the total. With 25 to fetch, the 15th
        // callback posts it; with 8 to fetch the threshold is -2, so the first callback already
        // meets it. If nothing needs fetching, no callback runs and this check is never reached.
        if (session.essentialsVideosImagesFetched >= (session.essentialsVideosImagesToFetch - 10)) {
            if (!didPostTaskComplete) {
                AMLog.flow(CLASSTAG, "Special Rigs Images Retrieval complete");
                AMNotificationCenter.postNotification(PAAppConstants.ESSENTIALS_GET_IMAGES_COMPLETE, null, null);
                didPostTaskComplete = true;
            }
        }
    }
}
