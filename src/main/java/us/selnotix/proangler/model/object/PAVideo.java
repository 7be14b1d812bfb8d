/*
 * Describes one instructional video in an EType category, with a title, URL and local thumbnail
 * path. getImage decodes that file into a Bitmap on demand and returns null when no path is set or
 * the file can't be read.
 */
package us.selnotix.proangler.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import us.selnotix.proangler.service.log.AMLog;

public class PAVideo implements Serializable {

    public enum EType {
        CleaningPrep,
        Knots,
        ReleasingFish
    }
    private static final String CLASSTAG = "PAVideo";

    public EType type;
    public String title;
    public String name;
    public String description;
    public String videoURL;
    public String imagePath;
    public Integer ID;

    public Bitmap getImage()
    {
        // A missing path is logged at info level and returns null without touching the file
        // system.
        if (this.imagePath == null)
        {
            AMLog.info(CLASSTAG, "Missing getImage path for PAVideo");
            return null;
        }

        Bitmap bitmapImage = null ;

        try {
            FileInputStream fis = new FileInputStream(this.imagePath);
            BufferedInputStream buf=new BufferedInputStream(fis);
            // decodeStream returns null for data it can't decode, so null can come from here as
            // well as from an IOException.
            bitmapImage = BitmapFactory.decodeStream(buf);
            buf.close();
            fis.close();
        } catch (IOException e) {
            // The log's method name comes from the top frame of a new Exception's stack trace,
            // which is getImage.
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }

        return bitmapImage ;
    }
}
