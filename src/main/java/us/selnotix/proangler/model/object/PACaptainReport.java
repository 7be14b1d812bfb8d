/*
 * Builds a captain's fishing report from one JSON object. Text fields are copied through
 * AMParseUtils, the report date is parsed from a year-month-day string, and lists of mentioned
 * fish and bait IDs are resolved into objects through maps the caller supplies. IDs with no match
 * in their map are dropped, so each list keeps only the known items, in JSON order.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import us.selnotix.proangler.utils.AMParseUtils;

public class PACaptainReport implements Serializable {
    public String captainName;
    public String websiteURL;
    public String phone;
    public String avatarURL;
    public String inshoreReport;
    public ArrayList<PAFish> inshoreFishes = new ArrayList<PAFish>();
    public String offshoreReport;
    public ArrayList<PAFish> offshoreFishes = new ArrayList<PAFish>();
    public String baitsReport;
    public ArrayList<PABait> mentionedBaits = new ArrayList<PABait>();

    public String locationID;
    /**
     * Defaults to the time the object is created and keeps that value when report_date fails to
     * parse.
     */
    public Date date = new Date();

    public static PACaptainReport createUsingJson(JsonObject jsonReport, HashMap<String, PAFish> fishesMap, HashMap<String, PABait> baitsMap)
    {
        PACaptainReport captainReport = new PACaptainReport();

        JsonArray jsonArray;

        captainReport.captainName = AMParseUtils.getStringForKey(jsonReport, "name");
        captainReport.websiteURL = AMParseUtils.getStringForKey(jsonReport, "website");
        captainReport.phone = AMParseUtils.getStringForKey(jsonReport, "phone");
        captainReport.avatarURL = AMParseUtils.getStringForKey(jsonReport, "avatar_url");

        captainReport.locationID = AMParseUtils.getStringForKey(jsonReport, "location_id");

        captainReport.inshoreReport = AMParseUtils.getStringForKey(jsonReport,"inshore_report");
        captainReport.offshoreReport = AMParseUtils.getStringForKey(jsonReport,"offshore_report");
        captainReport.baitsReport = AMParseUtils.getStringForKey(jsonReport,"bait");
        try {
            // Expects a "yyyy-MM-dd" string; a ParseException is only printed, leaving date at its
            // creation-time default.
            captainReport.date = new SimpleDateFormat("yyyy-MM-dd").parse(AMParseUtils.getStringForKey(jsonReport,"report_date"));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // An absent key returns null and skips the block; a present value must be a JSON array, or
        // getAsJsonArray throws.
        JsonElement mentionedFishesJson = jsonReport.get("inshore_mentioned_fishes");
        if (mentionedFishesJson != null )
        {
            jsonArray = mentionedFishesJson.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {

                // Each ID is read as a string, so a numeric element such as 12 looks up the key
                // "12".
                String fishID = jsonArray.get(i).getAsString();

                // fishesMap is dereferenced for both fish lists without a null check, so callers
                // must always pass a map.
                PAFish fish = fishesMap.get(fishID);
                if (fish != null)
                    captainReport.inshoreFishes.add(fish);
            }
        }

        // Reuses the same variable for the offshore list; the loop mirrors the inshore one.
        mentionedFishesJson = jsonReport.get("offshore_mentioned_fishes");
        if (mentionedFishesJson != null )
        {
            jsonArray = mentionedFishesJson.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {

                String fishID = jsonArray.get(i).getAsString();

                PAFish fish = fishesMap.get(fishID);
                if (fish != null)
                    captainReport.offshoreFishes.add(fish);
            }
        }

        // baitsMap may be null, in which case mentionedBaits stays empty and mentioned_bait_ids is
        // not read.
        if (baitsMap != null)
        {
            JsonElement mentionedBaitsJson = jsonReport.get("mentioned_bait_ids");
            if (mentionedBaitsJson != null )
            {
                jsonArray = mentionedBaitsJson.getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {

                    String baitID = jsonArray.get(i).getAsString();

                    PABait bait = baitsMap.get(baitID);
                    if (bait != null)
                        captainReport.mentionedBaits.add(bait);
                }
            }
        }


        return captainReport;
    }

}
