/*
 * Describes a fishing region by code, title, water type, image file, links and rank, and keeps a
 * static list of all regions. createUsingJson builds a region from one entry of a JSON object
 * keyed by region code. getAllRegions fills the static list on first use from PASessionCache.
 * setAllRegions replaces the list and, when given null, flushes that cache so the next read
 * reloads.
 */
package us.selnotix.proangler.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.application.PASessionCache;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMParseUtils;

public class PARegion implements Serializable {

    private static final String CLASSTAG = "PARegion";

    public static enum PAWaterType {
        /**
         * Fixed numeric codes for each constant, read back with getValue.
         */
        SaltWater(0),
        FreshWater(1);

        private int value;

        private PAWaterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Starts empty, so the first getAllRegions call goes to PASessionCache.
     */
    private static ArrayList<PARegion> allRegions = new ArrayList<PARegion>();

    public String name;
    public String code;
    public PAWaterType waterType;
    public String imageFileName;
    public Date liveActionSSTChartsLastUpdate;
    public ArrayList<PASSTChart> sstChartList;
    public String governmentFishingInfo;
    public String billFishFoundationSupport;
    public Integer sortableRank;

    public PARegion(String name, String code, PAWaterType waterType) {
        this.name = name;
        this.code = code;
        this.waterType = waterType;
    }

    public PARegion(String code) {
        this.code = code;
    }

    /**
     * The entry's key becomes the code, and its value must be a JSON object or the cast throws
     * ClassCastException. waterType, the chart list and the update date are not set here and stay
     * null.
     */
    public static PARegion createUsingJson(Map.Entry<String, JsonElement> sRegion) {
        String code = sRegion.getKey();
        PARegion region = new PARegion(code);
        JsonObject json = (JsonObject) sRegion.getValue();
        region.name = AMParseUtils.getStringForKey(json, "title");
        region.imageFileName = AMParseUtils.getStringForKey(json, "image");
        region.governmentFishingInfo = AMParseUtils.getStringForKey(json, "government_fishing_info_link");
        region.billFishFoundationSupport = AMParseUtils.getStringForKey(json, "bill_fish_foundation_support_link");
        region.sortableRank = (Integer) AMParseUtils.getElementForKey(json, "sortable_rank", Integer.class);
        return region;
    }

    public Bitmap getImage() {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try
        {
            PASession session = PASession.getSharedInstance();
            // Images are read by imageFileName from the regions folder under the app's private
            // files directory, so imageFileName must be set before this call.
            File filesDir = new File(session.context.getFilesDir() + "/regions");
            File imgFile = new File(filesDir, imageFileName);
            fis = new FileInputStream(imgFile.getAbsolutePath());
            bis = new BufferedInputStream(fis);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            fis.close();
            return bitmap;
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which lands here; the method logs it
            // and returns null.
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e, CLASSTAG,  new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
        }

        return null;
    }

    public static ArrayList<PARegion> getAllRegions() {
        // An empty list is treated as not yet loaded, so an empty region set goes back to the
        // cache on every call.
        if (allRegions == null || allRegions.size() == 0)
            allRegions = PASessionCache.getAllRegions();

        // Ensures a non-null return even when the cache has nothing.
        if (allRegions == null)
            allRegions = new ArrayList<PARegion>();

        return allRegions;
    }

    public static void setAllRegions(ArrayList<PARegion> allRegions) {
        PARegion.allRegions = allRegions;

        // Passing null clears the in-memory list and flushes the persisted cache, forcing a reload
        // on the next getAllRegions call.
        if (allRegions == null)
            PASessionCache.flushAllRegions();
    }

}
